package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable receipt of a finished deposit: the target account, event details, amount, processing
 * time and reference. The Parcel layout is the account, then the fields in declaration order.
 */
public class DepositReceipt implements Parcelable {

    public static final Parcelable.Creator<DepositReceipt> CREATOR = new Parcelable.Creator<DepositReceipt>()
    {
        @Override
        public DepositReceipt createFromParcel(Parcel inParcel)
        {
            return new DepositReceipt(inParcel);
        }

        @Override
        public DepositReceipt[] newArray(int inSize)
        {
            return new DepositReceipt[inSize];
        }
    };

    /**
     * A DepositReceipt result includes the Account the deposit was applied to within the Account
     * object.
     */
    private AccountData mAccount;

    /**
     * The Deposit Event Activity Type.
     */
    private String mEventActivityType;

    /**
     * The Deposit Event Activity Type Description.
     */
    private String mEventActivityTypeDescription;

    /**
     * The Deposit Event Activity Type Language.
     */
    private String mEventActivityTypeLanguage;

    /**
     * The Deposit Event Amount currency.
     */
    private String mEventAmountCurrency;

    /**
     * The Deposit Event Amount Type.
     */
    private String mEventAmountType;

    /**
     * The Deposit Event value, as a double.
     */
    private double mEventAmountTypeValue;

    /**
     * The time processed in milliseconds since the Unix Epoch in GMT time.
     */
    private long mReferenceProcessingTimeStamp;

    /**
     * The Deposit reference type.
     */
    private String mReferenceType;

    /**
     * The Deposit Reference Value.
     */
    private String mReferenceValue;

    /**
     * The Deposit Result when a Deposit is finished.
     */
    private String mResult;


    /**
     * Default constructor
     */
    public DepositReceipt()
    {
        // Starts with an empty AccountData so getAccount never returns null until a Parcel restore
        // or setAccount changes that.
        mAccount = new AccountData();
        mEventActivityType = "";
        mEventActivityTypeDescription = "";
        mEventActivityTypeLanguage = "";
        mEventAmountCurrency = "";
        mEventAmountType = "";
        // The amount is kept as a double, unlike the String balance in AccountData.
        mEventAmountTypeValue = 0.0;
        mReferenceProcessingTimeStamp = 0L;
        mReferenceType = "";
        mReferenceValue = "";
        mResult = "";
    }


    /**
     * Constructor used when the object is reconstructed from a Parcel.  This will restore the
     * DepositReceipt states.
     *
     * @param inParcel The Parcel to reconstruct a DepositReceipt object from.
     */
    protected DepositReceipt(Parcel inParcel)
    {
        // With a null Parcel every field stays at its Java default, so mAccount is null and the
        // Strings are null.
        if (inParcel != null)
        {
            // AccountData's class loader is needed so the nested object is rebuilt as AccountData.
            // A null account written earlier reads back as null.
            mAccount = (AccountData) inParcel.readParcelable(AccountData.class.getClassLoader());
            mEventActivityType = inParcel.readString();
            mEventActivityTypeDescription = inParcel.readString();
            mEventActivityTypeLanguage = inParcel.readString();
            mEventAmountCurrency = inParcel.readString();
            mEventAmountType = inParcel.readString();
            // The amount and the time stamp are primitives read by type. Their position must match
            // writeDouble and writeLong in writeToParcel.
            mEventAmountTypeValue = inParcel.readDouble();
            mReferenceProcessingTimeStamp = inParcel.readLong();
            mReferenceType = inParcel.readString();
            mReferenceValue = inParcel.readString();
            mResult = inParcel.readString();
        }
    }


    /**
     * Returns 0 because nothing written holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel outParcel, int inFlags)
    {
       if (outParcel != null)
       {
           // writeParcelable records the class name before the account data, which the
           // readParcelable call in the constructor depends on.
           outParcel.writeParcelable(mAccount, inFlags);
           outParcel.writeString(mEventActivityType);
           outParcel.writeString(mEventActivityTypeDescription);
           outParcel.writeString(mEventActivityTypeLanguage);
           outParcel.writeString(mEventAmountCurrency);
           outParcel.writeString(mEventAmountType);
           outParcel.writeDouble(mEventAmountTypeValue);
           outParcel.writeLong(mReferenceProcessingTimeStamp);
           outParcel.writeString(mReferenceType);
           outParcel.writeString(mReferenceValue);
           outParcel.writeString(mResult);
       }
    }


    /**
     * Returns the AccountData object holding the account information where the funds were
     * deposited.
     *
     * @return The AccountData object holding the account information where the funds were
     * deposited.
     */
    public AccountData getAccount()
    {
        // Returns the held object itself, so changes made through it alter this receipt.
        return mAccount;
    }


    /**
     * Saves the AccountData object holding the account information where the funds were deposited.
     *
     * @param inAccount The AccountData object holding the account information where the funds were
     *                  deposited.
     */
    public void setAccount(AccountData inAccount)
    {
        // Stores the given reference without copying it, and may store null.
        mAccount = inAccount;
    }


    /**
     * Returns the DepositEventActivityType which identifies what type of deposit this is.
     *
     * @return The DepositEventActivityType which identifies what type of deposit this is.
     */
    public String getEventActivityType()
    {
        return mEventActivityType;
    }


    /**
     * Saves the DepositEventActivityType which identifies what type of deposit this was.
     *
     * @param inEventActivityType The DepositEventActivityType which identifies what type of deposit
     *                            this was.
     */
    public void setEventActivityType(String inEventActivityType)
    {
        mEventActivityType = inEventActivityType;
    }


    /**
     * Returns the DepositEventActivityTypeDescription which identifies what type of deposit this is
     * in human-readable form.
     *
     * @return The DepositEventActivityTypeDescription which identifies what type of deposit this is
     * in human-readable form.
     */
    public String getEventActivityTypeDescription()
    {
        return mEventActivityTypeDescription;
    }


    /**
     * Saves the DepositEventActivityTypeDescription which identifies what type of deposit this is
     * in human-readable form.
     *
     * @param inEventActivityTypeDescription The DepositEventActivityTypeDescription which
     *                                       identifies what type of deposit this was.
     */
    public void setEventActivityTypeDescription(String inEventActivityTypeDescription)
    {
        mEventActivityTypeDescription = inEventActivityTypeDescription;
    }


    /**
     * Returns the DepositEventActivityTypeLanguage.
     *
     * @return The DepositEventActivityTypeLanguage.
     */
    public String getEventActivityTypeLanguage()
    {
        return mEventActivityTypeLanguage;
    }


    /**
     * Saves the DepositEventActivityTypeLanguage.
     *
     * @param inEventActivityTypeLanguage The DepositEventActivityTypeLanguage.
     */
    public void setEventActivityTypeLanguage(String inEventActivityTypeLanguage)
    {
        mEventActivityTypeLanguage = inEventActivityTypeLanguage;
    }


    /**
     * Returns the EventAmountCurrency used during the deposit.
     *
     * @return The EventAmountCurrency used during the deposit.
     */
    public String getEventAmountCurrency()
    {
        return mEventAmountCurrency;
    }


    /**
     * Saves the EventAmountCurrency used during the deposit.
     *
     * @param inEventAmountCurrency The EventAmountCurrency used during the deposit.
     */
    public void setEventAmountCurrency(String inEventAmountCurrency)
    {
        mEventAmountCurrency = inEventAmountCurrency;
    }


    /**
     * Returns the EventAmountType of the deposit.
     *
     * @return The EventAmountType of the deposit.
     */
    public String getEventAmountType()
    {
        return mEventAmountType;
    }


    /**
     * Saves the EventAmountType of the deposit.
     *
     * @param inEventAmountType The EventAmountType of the deposit.
     */
    public void setEventAmountType(String inEventAmountType)
    {
        mEventAmountType = inEventAmountType;
    }


    /**
     * Returns the EventAmountTypeValue of the deposit in double format.
     *
     * @return The EventAmountTypeValue of the deposit in double format.
     */
    public double getEventAmountTypeValue()
    {
        return mEventAmountTypeValue;
    }


    /**
     * Saves the EventAmountTypeValue of the deposit in double format.
     *
     * @param inEventAmountTypeValue The EventAmountTypeValue of the deposit in double format.
     */
    public void setEventAmountTypeValue(double inEventAmountTypeValue)
    {
        mEventAmountTypeValue = inEventAmountTypeValue;
    }


    /**
     * Returns the ReferenceProcessingTimeStamp in milliseconds since the Unix epoch in GMT time.
     *
     * @return The ReferenceProcessingTimeStamp in milliseconds since the Unix epoch in GMT time.
     */
    public long getReferenceProcessingTimeStamp()
    {
        return mReferenceProcessingTimeStamp;
    }


    /**
     * Saves the ReferenceProcessingTimeStamp in milliseconds since the Unix epoch in GMT time.
     *
     * @param inReferenceProcessingTimeStamp The ReferenceProcessingTimeStamp in milliseconds since
     * the Unix epoch in GMT time.
     */
    public void setReferenceProcessingTimeStamp(long inReferenceProcessingTimeStamp)
    {
        mReferenceProcessingTimeStamp = inReferenceProcessingTimeStamp;
    }


    /**
     * Returns the ReferenceType of the deposit.
     *
     * @return The ReferenceType of the deposit.
     */
    public String getReferenceType()
    {
        return mReferenceType;
    }


    /**
     * Saves the ReferenceType of the deposit.
     *
     * @param inReferenceType The ReferenceType of the deposit.
     */
    public void setReferenceType(String inReferenceType)
    {
        mReferenceType = inReferenceType;
    }


    /**
     * Returns the ReferenceValue of the deposit.
     *
     * @return The ReferenceValue of the deposit.
     */
    public String getReferenceValue()
    {
        return mReferenceValue;
    }


    /**
     * Saves the ReferenceValue of the deposit.
     *
     * @param inReferenceValue The ReferenceValue of the deposit.
     */
    public void setReferenceValue(String inReferenceValue)
    {
        mReferenceValue = inReferenceValue;
    }


    /**
     * Returns the Result code of the deposit.
     *
     * @return The Result code of the deposit.
     */
    public String getResult()
    {
        return mResult;
    }


    /**
     * Saves the Result code of the deposit.
     *
     * @param inResult The Result code of the deposit.
     */
    public void setResult(String inResult)
    {
        mResult = inResult;
    }
}
