package com.lanratro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is a base class for all web call results that would be returned. All
 * inheriting classes should use this base class and extend it with data
 * relevant to that call.
 */
public abstract class WebCallResults implements Parcelable {

    private int mStatusCode;

    private String mStatusDescription;

    /**
     * Instantiates a new web call results.
     */
    public WebCallResults() {
        super();
        // Status 0 and a null description are the values until a result sets them.
        this.mStatusCode = 0;
        this.mStatusDescription = null;
    }

    /**
     * Re-creates the results from a Parcel.
     * 
     * @param in
     *            - the Parcel to read from
     */
    protected WebCallResults(Parcel in) {
        // A null Parcel leaves the status at 0 and the description null. Subclasses must call this
        // first and read their own fields afterward.
        if (in != null) {
            this.mStatusCode = in.readInt();
            this.mStatusDescription = in.readString();
        }
    }

    /**
     * Describe the kinds of special objects contained in the marshaled
     * representation
     * 
     * @return returns 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel
     * 
     * @param out
     *            - The Parcel in which the object should be written
     * @param flags
     *            - Additional flags about how the object should be written. May
     *            be 0 or Parcelable.PARCELABLE_WRITE_RETURN_VALUE
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Status code is written first, then description. Subclasses must call this before writing
        // their own fields, so the order matches the Parcel constructor they reach through super.
        if (out != null) {
            out.writeInt(this.mStatusCode);
            out.writeString(this.mStatusDescription);
        }
    }

    /**
     * Returns the status code.
     * 
     * @return the status code
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Sets the status code.
     * 
     * @param statusCode
     *            the new status code
     */
    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    /**
     * Returns the status description.
     * 
     * @return the status description
     */
    public String getStatusDescription() {
        return mStatusDescription;
    }

    /**
     * Sets the status description.
     * 
     * @param statusDescription
     *            the new status description
     */
    public void setStatusDescription(String statusDescription) {
        this.mStatusDescription = statusDescription;
    }

}
