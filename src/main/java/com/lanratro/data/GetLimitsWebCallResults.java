/*
 * Collects deposit limits from a web call and works out how much may still be deposited. Each
 * Limits entry holds a currency, a limit type, a limit amount and the total already deposited
 * against it; addLimit builds one from plain values and appends it. getLimit takes the smallest
 * remaining headroom across all entries, floors it at zero, rounds it to cents, and returns 0 when
 * no entry is usable. Both the outer results and each Limits entry travel through Parcels, with
 * the outer object writing the superclass data before the list.
 */
package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * Web call results for getting the limits
 */
public class GetLimitsWebCallResults extends WebCallResults
{

    /*
     * Structure to encapsulate the various limits
     */
    public static class Limits implements Parcelable
    {
        /*
         * Members
         */

        private String mCurrency;
        private double mLimitAmount;
        private String mLimitType;
        private double mTotalDepositAmount;

        /*
		 * Creator Stuff
		 */
        public static final Parcelable.Creator<Limits> CREATOR = new Parcelable.Creator<Limits>()
        {
            public Limits createFromParcel(Parcel in)
            {
                return new Limits(in);
            }

            public Limits[] newArray(int size)
            {
                return new Limits[size];
            }
        };

        /*
		 * Constructor
		 */
        public Limits()
        {
            mCurrency = "";
            mLimitAmount = 0.00d;
            mLimitType = "";
            mTotalDepositAmount = 0.00d;
        }

        /*
		 * Constructor when coming off the parcel
		 */
        protected Limits(Parcel in)
        {

            // A null parcel leaves the strings null and the amounts 0, not the empty strings set
            // by the public constructor.
            if (in != null)
            {
                // Order is string, double, string, double and must match writeToParcel below.
                mCurrency = in.readString();
                mLimitAmount = in.readDouble();
                mLimitType = in.readString();
                mTotalDepositAmount = in.readDouble();
            }
        }

        /*
		 * Getters and setters
		 */

        public String getCurrency()
        {
            return mCurrency;
        }

        public void setCurrency(String value)
        {
            mCurrency = value;
        }

        public double getLimitAmount()
        {
            return mLimitAmount;
        }

        public void setLimitAmount(double value)
        {
            mLimitAmount = value;
        }

        public String getLimitType()
        {
            return mLimitType;
        }

        public void setLimitType(String value)
        {
            mLimitType = value;
        }

        public double getTotalDepositAmount()
        {
            return mTotalDepositAmount;
        }

        public void setTotalDepositAmount(double value)
        {
            mTotalDepositAmount = value;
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
        public void writeToParcel(Parcel out, int flags)
        {

            // A null destination writes nothing, and a later read of this entry would then be out
            // of step.
            if (out != null)
            {
                out.writeString(mCurrency);
                out.writeDouble(mLimitAmount);
                out.writeString(mLimitType);
                out.writeDouble(mTotalDepositAmount);
            }
        }

    }

    /*
	 * Members
	 */
    private ArrayList<Limits> mLimits;

    /*
	 * Creator stuff
	 */
    public static final Parcelable.Creator<GetLimitsWebCallResults> CREATOR = new Parcelable.Creator<GetLimitsWebCallResults>()
    {
        public GetLimitsWebCallResults createFromParcel(Parcel in)
        {
            return new GetLimitsWebCallResults(in);
        }

        public GetLimitsWebCallResults[] newArray(int size)
        {
            return new GetLimitsWebCallResults[size];
        }
    };

    /*
	 * Constructor
	 */
    public GetLimitsWebCallResults()
    {
        mLimits = new ArrayList<Limits>();
    }

    /*
	 * Constructor when coming back off the parcel
	 */
    protected GetLimitsWebCallResults(Parcel in)
    {
        super(in);

        if (in != null)
        {
            // Uses the Limits class loader so the Parcelable entries written by writeList can be
            // rebuilt; the list read here replaces the field. With a null parcel mLimits stays
            // null.
            mLimits = in.readArrayList(Limits.class.getClassLoader());
        }
    }

    /*
	 * Add a limit
	 */
    public void addLimit(String currency, double limitAmount, String limitType, double totalDepositAmount)
    {
        Limits limits = new Limits();

        limits.setCurrency(currency);
        limits.setLimitAmount(limitAmount);
        limits.setLimitType(limitType);
        limits.setTotalDepositAmount(totalDepositAmount);

        // When the list is null, as after a null parcel, the new entry is built but dropped.
        if (mLimits != null)
        {
            mLimits.add(limits);
        }
    }

    /*
	 * Return the amount available to deposit. The available amount is the
	 * minimum of all the limits less any prior deposits.
	 */
    public double getLimit()
    {
        // Double.MAX_VALUE is a sentinel so the first real entry always becomes the minimum.
        // Example: entries (500, 120.456) and (1000, 200) give headroom 379.544 and 800; the first
        // becomes the minimum and is rounded to floor(37954.4 + 0.5) / 100 = 379.54, and 800 is
        // not smaller, so the result is 379.54.
        double limit = Double.MAX_VALUE;
        double trialLimit;

        if (mLimits != null)
        {
            for (GetLimitsWebCallResults.Limits eachLimit : mLimits)
            {
                if (eachLimit != null)
                {
                    //Remove the portion of the deposit limit which was consumed by past deposits
                    trialLimit = eachLimit.getLimitAmount() - eachLimit.getTotalDepositAmount();
                    // Deposits beyond the limit clamp to zero, so limit 100 with 150 deposited
                    // gives 0, not -50.
                    if (trialLimit < 0.00d)
                    {
                        trialLimit = 0.00d;
                    }

                    // Only a strictly smaller headroom replaces the minimum, and rounding is
                    // applied only when it does.
                    if (trialLimit < limit)
                    {
                        limit = trialLimit;

                        //Round to two places
                        limit = (Math.floor((limit * 100) + 0.50d) / 100);
                    }
                }
            }
        }

        // Still at the sentinel means the list was null or empty or held only null entries, and
        // the result is then 0.
        if (limit == Double.MAX_VALUE)
        {
            limit = 0.00d;
        }

        return limit;
    }

    /*
	 * These are required by the parcelable interface
	 */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The superclass writes first, matching the order of reads in the parcel constructor.
        super.writeToParcel(out, flags);

        if (out != null)
        {
            out.writeList(mLimits);
        }
    }
}
