package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Web call result reporting whether Terms and Conditions were accepted, and when. The Parcel holds
 * the base data, then the flag, then the date.
 */
public class AcceptedTermsAndConditionsCheckWebCallResults extends WebCallResults {

    public static final Parcelable.Creator<AcceptedTermsAndConditionsCheckWebCallResults> CREATOR = new Parcelable.Creator<AcceptedTermsAndConditionsCheckWebCallResults>()
    {
        @Override
        public AcceptedTermsAndConditionsCheckWebCallResults createFromParcel(Parcel inParcel)
        {
            return new AcceptedTermsAndConditionsCheckWebCallResults(inParcel);
        }

        @Override
        public AcceptedTermsAndConditionsCheckWebCallResults[] newArray(int inSize)
        {
            return new AcceptedTermsAndConditionsCheckWebCallResults[inSize];
        }
    };

    /**
     * Set to true if the user has accepted the Terms and Conditions
     */
    private boolean mAcceptedTermsAndConditions;

    /**
     * If present, this String identifies the date Terms and Conditions were accepted
     */
    private String mDateAccepted;


    /**
     * Default constructor, initializes the accepted flag to false and the date to an empty String.
     */
    public AcceptedTermsAndConditionsCheckWebCallResults()
    {
        mAcceptedTermsAndConditions = false;
        mDateAccepted = "";
    }


    /**
     * Constructor used when reconstructing the object from a Parcel.  Used to restore the super
     * class data, then restore this class' data.
     *
     * @param inParcel The Parcel data to expand this object from.
     */
    protected AcceptedTermsAndConditionsCheckWebCallResults(Parcel inParcel)
    {
        super(inParcel);
        // With a null Parcel the flag stays false and the date stays null, not empty.
        if (inParcel != null)
        {
            // The flag travels as a one-element boolean array. The array passed in must have that
            // same length of one, or the read fails.
            boolean[] dataArray = new boolean[1];
            inParcel.readBooleanArray(dataArray);
            mAcceptedTermsAndConditions = dataArray[0];
            mDateAccepted = inParcel.readString();
        }
    }


    /**
     * Returns the date Terms and Conditions were accepted, if present
     *
     * @return The date Terms and Conditions were accepted, if present
     */
    public String getDateAccepted()
    {
        return mDateAccepted;
    }


    /**
     * Sets the date Terms and Conditions were accepted, if present
     *
     * @param inDate The new date Terms and Conditions were accepted, if present
     */
    public void setDateAccepted(String inDate)
    {
        mDateAccepted = inDate;
    }


    /**
     * Indicates whether Terms and Conditions have been accepted.
     *
     * @return true if Terms and Conditions have been accepted, or false if they have not yet been
     * accepted.
     */
    public boolean getHasAccepted()
    {
        return mAcceptedTermsAndConditions;
    }


    /**
     * Sets the flag indicating to the app that the Terms and Conditions were accepted (or not).
     *
     * @param inHasAccepted Set to true if Terms and Conditions has been accepted, and false if they
     *                      have not yet been accepted.
     */
    public void setHasAccepted(boolean inHasAccepted)
    {
        mAcceptedTermsAndConditions = inHasAccepted;
    }


    /**
     * Writes the super class data, then this class' data, to the Parcel.
     */
    @Override
    public void writeToParcel(Parcel outParcel, int flags)
    {
        super.writeToParcel(outParcel, flags);
        if (outParcel != null)
        {
            // Written as a one-element array to mirror the constructor's read. The flag must come
            // before the date.
            boolean[] dataArray = new boolean[1];
            dataArray[0] = mAcceptedTermsAndConditions;
            outParcel.writeBooleanArray(dataArray);
            outParcel.writeString(mDateAccepted);
        }
    }
}
