/*
 * Holds the deposit receipts returned for check review and carries them across an Android Parcel.
 * The public constructor starts with an empty list that addDeposit appends to. The parcel
 * constructor lets the superclass read its own fields first and then reads the list, mirroring
 * writeToParcel, which writes the superclass fields before the list. getDeposits returns the live
 * list field itself, so callers can change it.
 */
package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * Web call results for getting the check review information
 */
public class GetCheckReviewWebCallResults extends WebCallResults implements Parcelable
{

    /*
     * Members
     */

    private ArrayList<DepositReceipt> mDeposits;

    /*
	 * Creator Stuff
	 */
    public static final Parcelable.Creator<GetCheckReviewWebCallResults> CREATOR = new Parcelable.Creator<GetCheckReviewWebCallResults>()
    {
        public GetCheckReviewWebCallResults createFromParcel(Parcel in)
        {
            return new GetCheckReviewWebCallResults(in);
        }

        public GetCheckReviewWebCallResults[] newArray(int size)
        {
            return new GetCheckReviewWebCallResults[size];
        }
    };

    /*
	 * Constructor
	 */
    public GetCheckReviewWebCallResults()
    {
        mDeposits = new ArrayList<DepositReceipt>();
    }

    /*
	 * Constructor when coming off the parcel
	 */
    protected GetCheckReviewWebCallResults(Parcel in)
    {
        super(in);

        if (in != null)
        {
            mDeposits = new ArrayList<DepositReceipt>();
            // The list must be read after super(in) because writeToParcel writes it after the
            // superclass data, and a Parcel holds values only by position.
            in.readList(mDeposits, null);
        }
    }

    /*
	 * Add a deposit
	 */
    public void addDeposit(DepositReceipt value)
    {
        // mDeposits stays null only when the object was built from a null parcel; additions are
        // then dropped without error.
        if (mDeposits != null)
        {
            mDeposits.add(value);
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
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        if (out != null)
        {
            out.writeList(mDeposits);
        }
    }

    /*
	 * Get the list of deposits
	 */
    public ArrayList<DepositReceipt> getDeposits()
    {
        return mDeposits;

    }

}
