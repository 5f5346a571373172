/*
 * Holds three strings from a terms-and-conditions web call: a content-usage value, a date kept as
 * text, and encoded document data. It carries them through a Parcel after the superclass's fields.
 * The encoded data is stored and returned exactly as given, and nothing here decodes it.
 */
package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GetTermsAndConditionsWebCallResults extends WebCallResults
{
    /*
     * Members
     */
    private String mDocumentContentUsage;
    private String mDocumentDate;
    private String mEncodedDocumentData;

    /*
     * Creator stuff
     */
    public static final Parcelable.Creator<GetTermsAndConditionsWebCallResults> CREATOR = new Parcelable.Creator<GetTermsAndConditionsWebCallResults>()
    {
        public GetTermsAndConditionsWebCallResults createFromParcel(Parcel in)
        {
            return new GetTermsAndConditionsWebCallResults(in);
        }

        public GetTermsAndConditionsWebCallResults[] newArray(int size)
        {
            return new GetTermsAndConditionsWebCallResults[size];
        }
    };

    /*
     * Constructor
     */
    public GetTermsAndConditionsWebCallResults()
    {
        // Empty strings rather than null, so a fresh instance returns no null from its getters.
        mDocumentContentUsage   = "";
        mDocumentDate     = "";
        mEncodedDocumentData = "";
    }

    /*
     * Constructor when coming back off the parcel
     */
    protected GetTermsAndConditionsWebCallResults(Parcel in)
    {
        super(in);

        // A null parcel leaves all three strings null.
        if(in != null)
        {
            // Read order of usage, date, then data must match writeToParcel, which writes them
            // after the superclass in that order.
            mDocumentContentUsage = in.readString();
            mDocumentDate         = in.readString();
            mEncodedDocumentData  = in.readString();
        }
    }

    /*
     * Getters and setters
     */
    public String getDocumentContentUsage()
    {
        return mDocumentContentUsage;
    }
    public void setDocumentContentUsage(String value)
    {
        mDocumentContentUsage = value;
    }

    public String getDocumentDate()
    {
        return mDocumentDate;
    }
    public void setDocumentDate(String value)
    {
        mDocumentDate = value;
    }

    /**
     * Getter and setter names say content while the field they use is mEncodedDocumentData.
     */
    public String getEncodedDocumentContent()
    {
        return mEncodedDocumentData;
    }
    public void setEncodedDocumentContent(String value)
    {
        mEncodedDocumentData = value;
    }

    /*
     * These are required by the parcelable interface
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        if(out != null)
        {
            out.writeString(mDocumentContentUsage);
            out.writeString(mDocumentDate);
            out.writeString(mEncodedDocumentData);

        }
    }

}
