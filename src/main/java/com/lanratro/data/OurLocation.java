/*
 * Pairs an Android Location with a description and two nullable Boolean flags for GPS origin and
 * searched status, and lets the bundle cross a Parcel. Values are set in the constructor and read
 * through getters. writeToParcel first replaces any null field with a default, so parceling also
 * changes the object itself. Reading takes the Location from the same parcel via Location.CREATOR,
 * then the string, then the two flags as generic values.
 */
package com.lanratro.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/*
 * Data class to hold a Location object and a string representation
 */
public class OurLocation implements Parcelable
{

    /*
	 * Members
	 */
    private Location mLocation;
    private String mDescription;
    private Boolean mIsGPSLocation;
    private Boolean mIsSearched;

    /*
	 * Creator Stuff
	 */
    public static final Parcelable.Creator<OurLocation> CREATOR = new Parcelable.Creator<OurLocation>()
    {
        public OurLocation createFromParcel(Parcel in)
        {
            return new OurLocation(in);
        }

        public OurLocation[] newArray(int size)
        {
            return new OurLocation[size];
        }
    };

    /*
	 * Constructor
	 */
    public OurLocation(Location location, String description, Boolean isGPSLocation, Boolean isSearched)
    {

        mLocation = location;
        mDescription = description;
        mIsGPSLocation = isGPSLocation;
        mIsSearched = isSearched;
    }

    /*
	 * Constructor when coming off the parcel
	 */
    protected OurLocation(Parcel in)
    {

        if (in != null)
        {

            // The Location is written with its own writeToParcel rather than writeParcelable, so
            // there is no class-name prefix and CREATOR reads it straight from the current
            // position.
            mLocation = Location.CREATOR.createFromParcel(in);
            mDescription = in.readString();
            // readValue returns whatever type tag was written; anything other than a Boolean
            // leaves the flag null.
            Object objectRead = in.readValue(null);
            if (objectRead instanceof Boolean)
            {
                mIsGPSLocation = (Boolean) objectRead;
            }

            objectRead = in.readValue(null);
            if (objectRead instanceof Boolean)
            {
                mIsSearched = (Boolean) objectRead;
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
    public void writeToParcel(Parcel out, int flags)
    {

        if (out != null)
        {
            // Nulls become a Location with an empty provider string, an empty description and
            // FALSE flags, so a read-back object never has them null. These defaults are stored in
            // this instance, not just written.
            if (mLocation == null)
            {
                mLocation = new Location( "" );
            }
            mLocation.writeToParcel( out, flags );

            if (mDescription == null)
            {
                mDescription = "";
            }
            out.writeString(mDescription);

            if (mIsGPSLocation == null)
            {
                mIsGPSLocation = Boolean.FALSE;
            }
            // writeValue records the type with the value, which lets the parcel constructor's
            // readValue return a Boolean.
            out.writeValue(mIsGPSLocation);

            if (mIsSearched == null)
            {
                mIsSearched = Boolean.FALSE;
            }
            out.writeValue(mIsSearched);

        }
    }

    /*
	 * Getters and setters
	 */

    public String getDescription()
    {
        return mDescription;
    }

    public Location getLocation()
    {
        return mLocation;
    }

    public Boolean isGPSLocation()
    {
        return mIsGPSLocation;
    }

    public Boolean isSearched()
    {
        return mIsSearched;
    }
}
