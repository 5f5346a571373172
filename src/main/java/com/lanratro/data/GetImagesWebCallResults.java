/*
 * Holds a deposit's amount and amount type, check date, currency, MIME type and the front and back
 * check strings from a web call, and moves them through a Parcel. A new instance starts with empty
 * strings and zero numbers, and each value is changed only through its setter. The parcel
 * constructor and writeToParcel handle the superclass data first and then these seven fields in
 * one fixed order: string, double, string, long, string, string, string.
 */
package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Web call results for getting the images and other information for a deposit
 */
public class GetImagesWebCallResults extends WebCallResults
{
    /*
     * Members
     */
    private String mAmountType;
    private double mAmountValue;
    private String mCheckBack;
    private long   mCheckDate;
    private String mCheckFront;
    private String mCurrency;
    private String mMIMEType;

    /*
     * Creator stuff
     */
    public static final Parcelable.Creator<GetImagesWebCallResults> CREATOR = new Parcelable.Creator<GetImagesWebCallResults>()
    {
        public GetImagesWebCallResults createFromParcel(Parcel in)
        {
            return new GetImagesWebCallResults(in);
        }

        public GetImagesWebCallResults[] newArray(int size)
        {
            return new GetImagesWebCallResults[size];
        }
    };

    /*
     * Constructor
     */
    public GetImagesWebCallResults()
    {
        // Defaults are empty strings and zeros rather than null, so getters on a fresh instance
        // return no null unless a setter is given one.
        mAmountType  = "";
        mAmountValue = 0.00d;
        mCheckBack   = "";
        mCheckDate   = 0L;
        mCheckFront  = "";
        mCurrency    = "";
        mMIMEType    = "";
    }

    /*
     * Constructor when coming back off the parcel
     */
    protected GetImagesWebCallResults(Parcel in)
    {
        // Superclass fields come first because writeToParcel writes them first; reading out of
        // step would shift every later field.
        super(in);

        // With a null parcel every field keeps its Java default, so strings are null and numbers
        // 0, unlike the public constructor.
        if(in != null)
        {
            // Each read must match the type and position of the matching write in writeToParcel;
            // adding a field means inserting it at the same point in both.
            mAmountType  = in.readString();
            mAmountValue = in.readDouble();
            mCheckBack   = in.readString();
            mCheckDate   = in.readLong();
            mCheckFront  = in.readString();
            mCurrency    = in.readString();
            mMIMEType    = in.readString();
        }
    }

    /*
     * Getters and setters
     */
    public String getAmountType()
    {
        return mAmountType;
    }
    public void setAmountType(String value)
    {
        mAmountType = value;
    }

    public double getAmountValue()
    {
        return mAmountValue;
    }
    public void setAmountValue(double value)
    {
        mAmountValue = value;
    }

    public String getCheckBack()
    {
        return mCheckBack;
    }
    public void setCheckBack(String value)
    {
        mCheckBack = value;
    }

    public long getCheckDate()
    {
        return mCheckDate;
    }
    public void setCheckDate(long value)
    {
        mCheckDate = value;
    }

    public String getCheckFront()
    {
        return mCheckFront;
    }
    public void setCheckFront(String value)
    {
        mCheckFront = value;
    }

    public String getCurrency()
    {
        return mCurrency;
    }
    public void setCurrency(String value)
    {
        mCurrency = value;
    }

    public String getMIMEType()
    {
        return mMIMEType;
    }
    public void setMIMEType(String value)
    {
        mMIMEType = value;
    }

    /*
     * These are required by the parcelable interface
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // A null destination writes only what the superclass writes, and none of this class's
        // fields.
        if(dest != null)
        {
            dest.writeString(mAmountType);
            dest.writeDouble(mAmountValue);
            dest.writeString(mCheckBack);
            dest.writeLong(mCheckDate);
            dest.writeString(mCheckFront);
            dest.writeString(mCurrency);
            dest.writeString(mMIMEType);
        }
    }

}
