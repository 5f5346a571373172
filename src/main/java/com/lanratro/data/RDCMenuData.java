/*
 * Tracks five boolean flags for a menu: whether the terms-and-conditions buttons are disabled,
 * whether the terms were accepted, whether that acceptance was checked, whether eligibility was
 * checked, and whether the user is eligible. All flags start false, and each setter changes only
 * its own flag. For parceling the flags are packed into one boolean array. The parcel constructor
 * and writeToParcel share the index order, so adding a flag means changing the array size and both
 * orders together.
 */
package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RDCMenuData implements Parcelable
{
    //Members
    private boolean mDisableTermsAndConditionsButtons;
    private boolean mHasAcceptedTermsAndConditions;
    private boolean mHasPerformedCheckForAcceptedTermsAndConditions;
    private boolean mHasPerformedEligibilityCheck;
    private boolean mIsEligible;

    //Creator stuff for parcel
    public static final Parcelable.Creator<RDCMenuData> CREATOR = new Parcelable.Creator<RDCMenuData>()
    {
        public RDCMenuData createFromParcel(Parcel in)
        {
            return new RDCMenuData(in);
        }

        public RDCMenuData[] newArray(int size)
        {
            return new RDCMenuData[size];
        }
    };

    /*
     * Constructor
     */
    public RDCMenuData()
    {
        mDisableTermsAndConditionsButtons            = false;
        mHasAcceptedTermsAndConditions               = false;
        mHasPerformedCheckForAcceptedTermsAndConditions = false;
        mHasPerformedEligibilityCheck                = false;
        mIsEligible                                  = false;
    }

    /*
     * Constructor when coming back off the parcel
     */
    protected RDCMenuData(Parcel parcel)
    {
        // A null parcel gives the same all-false state as the public constructor.
        if (parcel == null)
        {
            mDisableTermsAndConditionsButtons            = false;
            mHasAcceptedTermsAndConditions               = false;
            mHasPerformedCheckForAcceptedTermsAndConditions = false;
            mHasPerformedEligibilityCheck                = false;
            mIsEligible                                  = false;
        }
        else
        {
            //Read in the booleans
            int BOOLEAN_ARRAY_SIZE = 5;
            boolean[] bool = new boolean[BOOLEAN_ARRAY_SIZE];
            parcel.readBooleanArray(bool);
            if (bool.length == BOOLEAN_ARRAY_SIZE)
            {
                // Index mapping matches the order of the array literal in writeToParcel; swapping
                // two entries on only one side would silently exchange those flags.
                mDisableTermsAndConditionsButtons            = bool[0];
                mHasAcceptedTermsAndConditions               = bool[1];
                mHasPerformedCheckForAcceptedTermsAndConditions = bool[2];
                mHasPerformedEligibilityCheck                = bool[3];
                mIsEligible                                  = bool[4];
            }
        }
    }

    /*
     * These are required by the parcelable interface
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null destination writes nothing.
        if(dest != null)
        {
            //Write out the booleans
            boolean[] bool = new boolean[]
            {
                mDisableTermsAndConditionsButtons,
                mHasAcceptedTermsAndConditions,
                mHasPerformedCheckForAcceptedTermsAndConditions,
                mHasPerformedEligibilityCheck,
                mIsEligible
            };
            // The array is written with its length in front, and the parcel constructor relies on
            // that length.
            dest.writeBooleanArray(bool);
        }
    }

    /*
     * Getters and setters
     */
    public boolean getDisableTermsAndConditionsButtons()
    {
        return mDisableTermsAndConditionsButtons;
    }
    public void setDisableTermsAndConditionsButtons(boolean value)
    {
        mDisableTermsAndConditionsButtons = value;
    }

    public boolean getHasAcceptedTermsAndConditions()
    {
        return mHasAcceptedTermsAndConditions;
    }
    public void setHasAcceptedTermsAndConditions(boolean value)
    {
        mHasAcceptedTermsAndConditions = value;
    }

    public boolean getHasPerformedCheckForAcceptedTermsAndConditions()
    {
        return mHasPerformedCheckForAcceptedTermsAndConditions;
    }
    public void setHasPerformedCheckForAcceptedTermsAndConditions(boolean value)
    {
        mHasPerformedCheckForAcceptedTermsAndConditions = value;
    }

    public boolean getHasPerformedEligibilityCheck()
    {
        return mHasPerformedEligibilityCheck;
    }
    public void setHasPerformedEligibilityCheck(boolean value)
    {
        mHasPerformedEligibilityCheck = value;
    }

    public boolean getIsEligible()
    {
        return mIsEligible;
    }
    public void setIsEligible(boolean value)
    {
        mIsEligible = value;
    }

}
