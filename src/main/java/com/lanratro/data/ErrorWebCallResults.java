package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Web call result that carries only the base WebCallResults data, with no fields of its own.
 */
public class ErrorWebCallResults extends WebCallResults {

    public static final Parcelable.Creator<ErrorWebCallResults> CREATOR = new Parcelable.Creator<ErrorWebCallResults>()
    {
        @Override
        public ErrorWebCallResults createFromParcel(Parcel inParcel)
        {
            return new ErrorWebCallResults(inParcel);
        }

        @Override
        public ErrorWebCallResults[] newArray(int inSize)
        {
            return new ErrorWebCallResults[inSize];
        }
    };

    /**
     * Default constructor.
     */
    public ErrorWebCallResults()
    {
    }


    /**
     * Constructor used when reconstructing the object from a Parcel.  Restores the super class
     * data.
     *
     * @param inParcel The Parcel data to expand this object from.
     */
    protected ErrorWebCallResults(Parcel inParcel)
    {
        // Reads nothing beyond the base class data, because this class adds no fields.
        super(inParcel);
    }
}
