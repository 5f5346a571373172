package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Web call result of a check deposit. The Parcel holds the base data, then result, reference ID,
 * sequence ID and time stamp, in that order.
 */
public class DepositCheckWebCallResults extends WebCallResults {

    public static final Parcelable.Creator<DepositCheckWebCallResults> CREATOR = new Parcelable.Creator<DepositCheckWebCallResults>()
    {
        @Override
        public DepositCheckWebCallResults createFromParcel(Parcel inParcel)
        {
            return new DepositCheckWebCallResults(inParcel);
        }

        @Override
        public DepositCheckWebCallResults[] newArray(int inSize)
        {
            return new DepositCheckWebCallResults[inSize];
        }
    };

    /**
     * The results of the Check Deposit operation.
     */
    private String mDepositResult;

    /**
     * The reference ID of the deposit.
     */
    private String mReferenceID;

    /**
     * The sequence ID of the deposit.
     */
    private String mSequenceID;

    /**
     * The time processed in milliseconds since the Unix Epoch in GMT time.
     */
    private long mTimeStamp;


    /**
     * Default constructor, initializes the Strings to empty and the time stamp to 0.
     */
    public DepositCheckWebCallResults()
    {
        mDepositResult = "";
        mReferenceID = "";
        mSequenceID = "";
        // Zero until a time stamp is set, since 0 is the epoch itself rather than a real
        // processing time.
        mTimeStamp = 0;
    }


    /**
     * Constructor used when reconstructing the object from a Parcel.  Used to restore the super
     * class data, then restore this class' data.
     *
     * @param inParcel The Parcel data to expand this object from.
     */
    protected DepositCheckWebCallResults(Parcel inParcel)
    {
        // The base class data must be read first, matching the order in writeToParcel.
        super(inParcel);
        // With a null Parcel the Strings stay null instead of empty, and the time stamp stays 0.
        if (inParcel != null)
        {
            mDepositResult = inParcel.readString();
            mReferenceID = inParcel.readString();
            mSequenceID = inParcel.readString();
            // The time stamp is the last item, written with writeLong as milliseconds since the
            // Unix epoch.
            mTimeStamp = inParcel.readLong();
        }
    }


    /**
     * Returns the result code from the attempted check deposit.
     *
     * @return The check deposit result code.
     */
    public String getDepositResult()
    {
        return mDepositResult;
    }


    /**
     * Saves the result code from the attempted check deposit.
     *
     * @param inCheckDepositResult The check deposit result code.
     */
    public void setDepositResult(String inCheckDepositResult)
    {
        mDepositResult = inCheckDepositResult;
    }


    /**
     * Returns the reference code of the check deposit.
     *
     * @return The process reference ID.
     */
    public String getReferenceID()
    {
        return mReferenceID;
    }


    /**
     * Saves the reference code of the check deposit.
     *
     * @param inReferenceID The reference code from the check deposit processing.
     */
    public void setReferenceID(String inReferenceID)
    {
        mReferenceID = inReferenceID;
    }


    /**
     * Returns the sequence ID of the check deposit.
     *
     * @return The deposit sequence ID.
     */
    public String getSequenceID()
    {
        return mSequenceID;
    }


    /**
     * Saves the sequence ID of the check deposit.
     *
     * @param inSequenceID The sequence ID from the check deposit processing.
     */
    public void setSequenceID(String inSequenceID)
    {
        mSequenceID = inSequenceID;
    }


    /**
     * Returns the time mark of the check deposit in milliseconds since the Unix epoch in GMT time.
     *
     * @return The time mark of the check deposit in milliseconds since the Unix epoch in GMT time.
     */
    public long getTimeStamp()
    {
        return mTimeStamp;
    }


    /**
     * Saves the time mark of the check deposit in milliseconds since the Unix epoch in GMT time.
     *
     * @param inTimeStamp The time mark of the check deposit in milliseconds since the Unix epoch in
     *                    GMT time.
     */
    public void setTimeStamp(long inTimeStamp)
    {
        mTimeStamp = inTimeStamp;
    }


    @Override
    public void writeToParcel(Parcel outParcel, int flags)
    {
        // Base class data first, then this class' fields in the same order the Parcel constructor
        // reads them.
        super.writeToParcel(outParcel, flags);
        if (outParcel != null)
        {
            outParcel.writeString(mDepositResult);
            outParcel.writeString(mReferenceID);
            outParcel.writeString(mSequenceID);
            outParcel.writeLong(mTimeStamp);
        }
    }
}
