/*
 * Holds one deposit in progress: the target account, amount, attempt count, front and back check
 * image bytes, completion and limits-check flags, and a timestamp. It carries the deposit through
 * a Parcel. addAttempt counts tries, and marking the deposit complete swaps both image arrays for
 * empty ones. Fields are written and read in one fixed order, with the two flags packed into a
 * single boolean array.
 */
package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteDepositData implements Parcelable
{
    //Members
    private AccountData mAccount;
    private double mAmount;
    private int mAttempts;
    private byte[] mBackCheckData;
    private byte[] mFrontCheckData;
    private boolean mIsComplete;
    private boolean mPerformedLimitsCheck;
    private long mTimeStamp;

    //Creator stuff for parcel
    public static final Parcelable.Creator<RemoteDepositData> CREATOR = new Parcelable.Creator<RemoteDepositData>()
    {
        public RemoteDepositData createFromParcel(Parcel in)
        {
            return new RemoteDepositData(in);
        }

        public RemoteDepositData[] newArray(int size)
        {
            return new RemoteDepositData[size];
        }
    };

    /*
     * Constructor
     */
    public RemoteDepositData()
    {
        // A fresh deposit has no account and no image data, and both stay null until set.
        mAccount              = null;
        mAmount               = 0.00d;
        mAttempts             = 0;
        mBackCheckData        = null;
        mFrontCheckData       = null;
        mIsComplete           = false;
        mPerformedLimitsCheck = false;
        mTimeStamp            = 0L;
    }

    /*
     * Constructor when coming back off the parcel
     */
    protected RemoteDepositData(Parcel in)
    {
        if (in != null)
        {
            // Reads with AccountData's class loader so the Parcelable written by writeParcelable
            // can be rebuilt; a null account comes back null.
            mAccount = in.readParcelable(AccountData.class.getClassLoader());
            mAmount = in.readDouble();
            mAttempts = in.readInt();
            // Back image is read before front, matching the write order; an array written as null
            // is read back as null.
            mBackCheckData = in.createByteArray();
            mFrontCheckData = in.createByteArray();

            //Read in the booleans
            boolean[] bool = new boolean[2];
            in.readBooleanArray(bool);
            mIsComplete           = bool[0];
            mPerformedLimitsCheck = bool[1];

            mTimeStamp = in.readLong();
        }
    }

    /*
     * Actions
     */
    public void addAttempt()
    {
        // No upper bound is applied here, and no method shown resets the count.
        mAttempts++;
    }

    /*
     * These are required by the parcelable interface
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /*
     * These are required by the parcelable interface
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
         // A null destination writes nothing.
         if(dest != null)
         {
             dest.writeParcelable(mAccount, flags);
             dest.writeDouble(mAmount);
             dest.writeInt(mAttempts);
             dest.writeByteArray(mBackCheckData);
             dest.writeByteArray(mFrontCheckData);

             //Write out the booleans
             boolean[] bool = new boolean[]{mIsComplete, mPerformedLimitsCheck};
             dest.writeBooleanArray(bool);

             dest.writeLong(mTimeStamp);
         }
    }

    /*
     * Getters and setters
     */
    public AccountData getAccount()
    {
        return mAccount;
    }
    public void setAccount(AccountData account)
    {
        mAccount = account;
    }

    public double getAmount()
    {
        return mAmount;
    }
    public void setAmount(double amount)
    {
        mAmount = amount;
    }

    /**
     * Has no setter, so the count changes only through addAttempt or when read from a parcel.
     */
    public int getAttempts()
    {
        return mAttempts;
    }

    public byte[] getBackCheckData()
    {
        return mBackCheckData;
    }
    public void setBackCheckData(byte[] data)
    {
        mBackCheckData = data;
    }

    public byte[] getFrontCheckData()
    {
        return mFrontCheckData;
    }
    public void setFrontCheckData(byte[] data)
    {
        mFrontCheckData = data;
    }

    public boolean getIsComplete()
    {
        return mIsComplete;
    }
    public void setIsComplete(boolean value)
    {
        mIsComplete = value;
        // Completing replaces the images with empty, non-null arrays, so later getters return
        // length-0 arrays; setting false afterwards does not bring the image data back.
        if(value == true)
        {
            //Clear the image data once the deposit is complete
            mFrontCheckData = new byte[0];
            mBackCheckData  = new byte[0];
        }
    }

    public boolean getPerformedLimitsCheck()
    {
        return mPerformedLimitsCheck;
    }
    public void setPerformedLimitsCheck(boolean value)
    {
        mPerformedLimitsCheck = value;
    }

    public long getTimeStamp()
    {
        return mTimeStamp;
    }
    public void setTimeStamp(long value)
    {
        mTimeStamp = value;
    }

}
