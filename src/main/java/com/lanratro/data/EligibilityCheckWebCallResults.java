/*
 * Holds the result of an eligibility check (customer first and last name, rule name and an
 * eligible flag) on top of the shared WebCallResults data, and carries it across a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: superclass
 * data, first name, eligible flag, last name, rule name.
 */
package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EligibilityCheckWebCallResults extends WebCallResults {

    /**
     * Android rebuilds parcelled instances through this Creator, which delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<EligibilityCheckWebCallResults> CREATOR = new Parcelable.Creator<EligibilityCheckWebCallResults>()
    {
        @Override
        public EligibilityCheckWebCallResults createFromParcel(Parcel inParcel)
        {
            return new EligibilityCheckWebCallResults(inParcel);
        }

        @Override
        public EligibilityCheckWebCallResults[] newArray(int inSize)
        {
            return new EligibilityCheckWebCallResults[inSize];
        }
    };

    /**
     * The first name of the customer.
     */
    private String mFirstName;

    /**
     * True if the customer is eligible, or false if the customer is not eligible.
     */
    private boolean mIsEligible;

    /**
     * The last name of the customer.
     */
    private String mLastName;

    /**
     * The name of the rule being tested.
     */
    private String mRuleName;


    public EligibilityCheckWebCallResults()
    {
        mFirstName = "";
        mIsEligible = false;
        mLastName = "";
        mRuleName = "";
    }


    protected EligibilityCheckWebCallResults(Parcel inParcel)
    {
        // The superclass reads first because writeToParcel writes the superclass data first.
        super(inParcel);
        // With a null Parcel the fields stay null and false, not the empty strings the default
        // constructor sets.
        if (inParcel != null)
        {
            mFirstName = inParcel.readString();
            // The flag travels as a one-element boolean array, so the array read back here must
            // have the same length as the one written.
            boolean dataArray[] = new boolean[1];
            inParcel.readBooleanArray(dataArray);
            mIsEligible = dataArray[0];
            mLastName = inParcel.readString();
            mRuleName = inParcel.readString();
        }
    }


    public String getFirstName()
    {
        return mFirstName;
    }


    public void setFirstName(String inFirstName)
    {
        mFirstName = inFirstName;
    }


    public String getLastName()
    {
        return mLastName;
    }


    public void setLastName(String inLastName)
    {
        mLastName = inLastName;
    }


    public String getRuleName()
    {
        return mRuleName;
    }


    public void setRuleName(String inRuleName)
    {
        mRuleName = inRuleName;
    }


    public boolean isEligible()
    {
        return mIsEligible;
    }


    public void setEligibility(boolean inIsEligible)
    {
        mIsEligible = inIsEligible;
    }


    @Override
    public void writeToParcel(Parcel outParcel, int flags)
    {
        super.writeToParcel(outParcel, flags);
        if (outParcel != null)
        {
            outParcel.writeString(mFirstName);
            // This write order mirrors the reads in the Parcel constructor; reordering either side
            // mismatches the fields.
            boolean dataArray[] = new boolean[1];
            dataArray[0] = mIsEligible;
            outParcel.writeBooleanArray(dataArray);
            outParcel.writeString(mLastName);
            outParcel.writeString(mRuleName);
        }
    }
}
