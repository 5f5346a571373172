package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Parcelable account record. Fields start as empty Strings, except that after a Parcel restore
 * they hold whatever was written, which may be null.
 */
public class AccountData implements Parcelable {

    // Creator object that re-constructs a new Account object from a Parcel.
    public static final Parcelable.Creator<AccountData> CREATOR = new Parcelable.Creator<AccountData>()
    {
        @Override
        public AccountData createFromParcel(Parcel inParcel)
        {
            return new AccountData(inParcel);
        }

        @Override
        public AccountData[] newArray(int inSize)
        {
            return new AccountData[inSize];
        }
    };

    private String mAccountBalance;
    private String mAccountBalanceCurrency;
    private String mAccountBalanceType;
    private ArrayList<Location> mAccountLocationList;
    private String mAccountName;
    private String mAccountNickName;
    // This is the FULL (account ID) account number.
    private String mAccountNumber;
    private String mAccountProductType;
    private String mFinancialInstitution;
    private String mSourceApplication;


    /**
     * Default constructor used to initialize an AccountData object.
     */
    public AccountData()
    {
        mAccountBalance = "";
        mAccountBalanceCurrency = "";
        mAccountBalanceType = "";
        mAccountLocationList = new ArrayList<Location>();
        mAccountName = "";
        mAccountNickName = "";
        mAccountNumber = "";
        mAccountProductType = "";
        mFinancialInstitution = "";
        mSourceApplication = "";
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side breaks
     * every field after the change.
     */
    protected AccountData(Parcel inParcel)
    {
        // With a null Parcel every field, including the location list, stays null.
        if (inParcel != null)
        {
            mAccountBalance = inParcel.readString();
            mAccountBalanceCurrency = inParcel.readString();
            mAccountBalanceType = inParcel.readString();
            // Location's class loader lets the list items come back as Location objects. A null
            // list written by writeToParcel reads back as null.
            mAccountLocationList = (ArrayList<Location>) inParcel.readArrayList(Location.class.getClassLoader());
            mAccountName = inParcel.readString();
            mAccountNickName = inParcel.readString();
            mAccountNumber = inParcel.readString();
            mAccountProductType = inParcel.readString();
            mFinancialInstitution = inParcel.readString();
            mSourceApplication = inParcel.readString();
        }
    }


    /**
     * Adds a new Account Location to this object.
     *
     * @param inAccountLocationType The type of the new location.
     * @param inAccountLocationUsage The usage of the new location.
     */
    public void addAccountLocation(String inAccountLocationType, String inAccountLocationUsage)
    {
        // The list can be null after a Parcel restore; then the new location is silently dropped.
        if (mAccountLocationList != null)
        {
            Location newLocation = new Location();
            newLocation.setLocationType(inAccountLocationType);
            newLocation.setLocationUsage(inAccountLocationUsage);
            mAccountLocationList.add(newLocation);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public boolean equals(Object inObject)
    {
        boolean theyAreEqual = false;

        // Equality depends only on the full account number; balance, names and locations are
        // ignored.
        if ((inObject != null) && (inObject instanceof AccountData))
        {
            AccountData theOtherOne = (AccountData)inObject;
            theyAreEqual = theOtherOne.getAccountNumber().equals(getAccountNumber());
        }
        return (theyAreEqual);
    }


    /**
     * Equal accounts have equal account numbers, so the hash comes from the account number alone.
     */
    @Override
    public int hashCode()
    {
        return (getAccountNumber() == null ? 0 : getAccountNumber().hashCode());
    }


    /**
     * Returns the balance of the account as a string in money format.
     *
     * @return The balance of the account as a string in money format.
     */
    public String getAccountBalance()
    {
        String balanceString;

        // A null or empty balance is returned unchanged, with no formatting.
        if ((mAccountBalance == null) || (mAccountBalance.length() == 0))
        {
            balanceString = mAccountBalance;
        }
        else
        {
            // The stored balance must be a plain number. A formatted value such as the output of
            // this getter, "$1,234.50", makes Double.valueOf throw NumberFormatException.
            Double curValue = Double.valueOf(mAccountBalance);
            // Always formats in US currency style, whatever the currency field says. For example,
            // "1234.5" becomes "$1,234.50".
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
            balanceString = currencyFormat.format(curValue);
        }
        return (balanceString);
    }


    /**
     * Sets the balance of the account as a string.
     *
     * @param inAccountBalance The balance of the account as a string.
     */
    public void setAccountBalance(String inAccountBalance)
    {
        mAccountBalance = inAccountBalance;
    }


    /**
     * Returns the currency the account balance is maintained in.
     *
     * @return The currency the account balance is maintained in.
     */
    public String getAccountBalanceCurrency()
    {
        return mAccountBalanceCurrency;
    }


    /**
     * Saves the currency the account balance is maintained in.
     *
     * @param inAccountBalanceCurrency The currency the account balance is maintained in.
     */
    public void setAccountBalanceCurrency(String inAccountBalanceCurrency)
    {
        mAccountBalanceCurrency = inAccountBalanceCurrency;
    }


    /**
     * Returns the balance type.
     *
     * @return The type of balance.
     */
    public String getAccountBalanceType()
    {
        return mAccountBalanceType;
    }


    /**
     * Saves the balance type.
     *
     * @param inAccountBalanceType The type of balance.
     */
    public void setAccountBalanceType(String inAccountBalanceType)
    {
        mAccountBalanceType = inAccountBalanceType;
    }


    /**
     * Returns an ArrayList of locations for this account.
     * @return The ArrayList of locations for this account.
     */
    public ArrayList<Location> getAccountLocationList()
    {
        return mAccountLocationList;
    }


    /**
     * Returns the name of the account. This will be the mAccountNickName if it is not empty,
     * otherwise the mAccountName.
     *
     * @return The name of the account.
     */
    public String getAccountName()
    {
        // A null or empty nickname falls back to the account name.
        if ((mAccountNickName != null) && (mAccountNickName.length() > 0))
        {
            return mAccountNickName;
        }
        else
        {
            return mAccountName;
        }
    }


    /**
     * Saves the name of the account.
     *
     * @param inAccountName The name of the account.
     */
    public void setAccountName(String inAccountName)
    {
        mAccountName = inAccountName;
    }


    /**
     * Returns the account nickname.
     *
     * @return The account nickname.
     */
    public String getAccountNickName()
    {
        return mAccountNickName;
    }


    /**
     * Saves the account nickname or empty String.
     *
     * @param inAccountNickName The account nickname, or empty String.
     */
    public void setAccountNickName(String inAccountNickName)
    {
        mAccountNickName = inAccountNickName;
    }


    /**
     * Returns the account number.
     *
     * @return The account number.
     */
    public String getAccountNumber()
    {
        return mAccountNumber;
    }


    /**
     * Saves the account number.
     *
     * @param inAccountNumber The account number.
     */
    public void setAccountNumber(String inAccountNumber)
    {
        mAccountNumber = inAccountNumber;
    }


    /**
     * Returns the last four digits of the account number preceded by an 'x', in this
     * format:
     * "x1234"
     * Shorter account numbers are padded with leading zeros.
     *
     * @return The last four digits of the account number preceded by an 'x'.
     */
    public String getAccountPartialNumber()
    {
        String partialNumber;

        // A null or empty account number is returned as is, without the 'x' prefix.
        if ((mAccountNumber == null) || (mAccountNumber.length() == 0))
        {
            partialNumber = mAccountNumber;
        }
        else if (mAccountNumber.length() < 4)
        {
            // Pads to four digits: "12" becomes "x0012".
            StringBuilder builder = new StringBuilder();

            builder.append('x');
            for (int index = 0; index < 4 - mAccountNumber.length(); index++)
            {
                builder.append('0');
            }
            builder.append(mAccountNumber);
            partialNumber = builder.toString();
        }
        else
        {
            // Keeps the last four characters: "123456789" becomes "x6789".
            partialNumber = "x" + mAccountNumber.substring(mAccountNumber.length() - 4);
        }
        return (partialNumber);
    }


    /**
     * Returns the ProductType of the account.
     *
     * @return The product type of the account.
     */
    public String getAccountProductType()
    {
        return mAccountProductType;
    }


    /**
     * Saves the ProductType of the account.
     *
     * @param inAccountProductType The product type of the account.
     */
    public void setAccountProductType(String inAccountProductType)
    {
        mAccountProductType = inAccountProductType;
    }


    /**
     * Returns the Financial Institution that manages the account.
     *
     * @return The Financial Institution that manages the account.
     */
    public String getFinancialInstitution()
    {
        return mFinancialInstitution;
    }


    /**
     * Saves the Financial Institution that manages the account.
     *
     * @param inFinancialInstitution The Financial Institution that manages the account.
     */
    public void setFinancialInstitution(String inFinancialInstitution)
    {
        mFinancialInstitution = inFinancialInstitution;
    }


    /**
     * Returns the Source Application that manages this account.
     *
     * @return The Source Application that manages this account.
     */
    public String getSourceApplication()
    {
        return mSourceApplication;
    }


    /**
     * Saves the Source Application that manages this account.
     *
     * @param inSourceApplication The Source Application that manages this account.
     */
    public void setSourceApplication(String inSourceApplication)
    {
        mSourceApplication = inSourceApplication;
    }


    @Override
    public void writeToParcel(Parcel outParcel, int flags)
    {
        if (outParcel != null)
        {
            // Order must match the Parcel constructor field for field.
            outParcel.writeString(mAccountBalance);
            outParcel.writeString(mAccountBalanceCurrency);
            outParcel.writeString(mAccountBalanceType);
            // Each Location is written through its own writeToParcel.
            outParcel.writeList(mAccountLocationList);
            outParcel.writeString(mAccountName);
            outParcel.writeString(mAccountNickName);
            outParcel.writeString(mAccountNumber);
            outParcel.writeString(mAccountProductType);
            outParcel.writeString(mFinancialInstitution);
            outParcel.writeString(mSourceApplication);
        }
    }


    /**
     * Internal class used to hold information on an Account Location.
     *
     */
    public static class Location implements Parcelable {
        // Creator object that re-constructs a new Location object from a Parcel.
        public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>()
        {
            @Override
            public Location createFromParcel(Parcel inParcel)
            {
                return new Location(inParcel);
            }

            @Override
            public Location[] newArray(int inSize)
            {
                return new Location[inSize];
            }
        };

        private String mLocationType;
        private String mLocationUsage;


        /**
         * Holds a type and usage pair for the account. Both start empty.
         */
        public Location()
        {
            mLocationType = "";
            mLocationUsage = "";
        }


        /**
         * Reads type then usage, the order writeToParcel uses. A null Parcel leaves both null.
         */
        protected Location(Parcel inParcel)
        {
            if (inParcel != null)
            {
                mLocationType = inParcel.readString();
                mLocationUsage = inParcel.readString();
            }
        }


        @Override
        public int describeContents()
        {
            return 0;
        }


        public String getLocationType()
        {
            return mLocationType;
        }


        public void setLocationType(String inLocationType)
        {
            mLocationType = inLocationType;
        }


        public String getLocationUsage()
        {
            return mLocationUsage;
        }


        public void setLocationUsage(String inLocationUsage)
        {
            mLocationUsage = inLocationUsage;
        }


        @Override
        public void writeToParcel(Parcel outParcel, int inFlags)
        {
            if (outParcel != null)
            {
                outParcel.writeString(mLocationType);
                outParcel.writeString(mLocationUsage);
            }
        }
    }
}
