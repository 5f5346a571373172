package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Web call result carrying the identifier of the accepted Terms and Conditions agreement. The
 * Parcel holds the base WebCallResults data first, then the identifier.
 */
public class AcceptTermsAndConditionsWebCallResults extends WebCallResults {

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AcceptTermsAndConditionsWebCallResults> CREATOR = new Parcelable.Creator<AcceptTermsAndConditionsWebCallResults>()
    {
        @Override
        public AcceptTermsAndConditionsWebCallResults createFromParcel(Parcel inParcel)
        {
            return new AcceptTermsAndConditionsWebCallResults(inParcel);
        }

        @Override
        public AcceptTermsAndConditionsWebCallResults[] newArray(int inSize)
        {
            return new AcceptTermsAndConditionsWebCallResults[inSize];
        }
    };

    /**
     * The String identifier for the agreement to accept the Terms and Conditions
     */
    private String mAgreementID;


    /**
     * Default constructor, initializes the agreement identifier to an empty String.
     */
    public AcceptTermsAndConditionsWebCallResults()
    {
        mAgreementID = "";
    }


    /**
     * Constructor used when reconstructing the object from a Parcel.  Used to restore the super
     * class data, then restore this class' data.
     *
     * @param inParcel The Parcel data to expand this object from.
     */
    protected AcceptTermsAndConditionsWebCallResults(Parcel inParcel)
    {
        // The base class data comes first in the Parcel, so it must be read before this class'
        // field, matching writeToParcel.
        super(inParcel);
        // With a null Parcel the identifier stays null rather than the empty default.
        if (inParcel != null)
        {
            mAgreementID = inParcel.readString();
        }
    }


    /**
     * Returns the String identifying the Terms and Conditions agreement that was accepted
     *
     * @return The String identifying the Terms and Conditions agreement that was accepted
     */
    public String getAgreementID()
    {
        return mAgreementID;
    }


    /**
     * Sets the String identifying the Terms and Conditions agreement that was accepted
     *
     * @param inAgreementID The String identifying the Terms and Conditions agreement that was
     *                      accepted
     */
    public void setAgreementID(String inAgreementID)
    {
        mAgreementID = inAgreementID;
    }


    /**
     * Writes the super class data, then this class' data, to the Parcel.
     */
    @Override
    public void writeToParcel(Parcel outParcel, int flags)
    {
        // Must stay in the same order as the Parcel constructor reads.
        super.writeToParcel(outParcel, flags);
        if (outParcel != null)
        {
            outParcel.writeString(mAgreementID);
        }
    }
}
