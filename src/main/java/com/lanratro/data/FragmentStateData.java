package com.lanratro.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Parcelable record of the fragment stack: the class names and arguments held in two parallel
 * lists, where index i of both describes the same fragment.
 */
public class FragmentStateData implements Parcelable {

    public static final Parcelable.Creator<FragmentStateData> CREATOR = new Parcelable.Creator<FragmentStateData>() {

        @Override
        public FragmentStateData createFromParcel(Parcel inParcel)
        {
            return new FragmentStateData(inParcel);
        }

        @Override
        public FragmentStateData[] newArray(int inSize)
        {
            return new FragmentStateData[inSize];
        }
    };

    /**
     * List of Fragment classes for each Fragment on the Fragment stack.
     */
    private ArrayList<String> mFragmentNames = new ArrayList<String>();

    /**
     * List of Fragment arguments for each Fragment on the Fragment stack.
     */
    private ArrayList<Bundle> mFragmentArguments = new ArrayList<Bundle>();


    /**
     * Default constructor for a FragmentStateData object.
     */
    public FragmentStateData()
    {
    }


    protected FragmentStateData(Parcel inParcel)
    {
        if (inParcel != null)
        {
            // Parcel layout: a count, then that many names, then that many Bundles.
            int size = inParcel.readInt();

            for (int index = 0; index < size; index++)
            {
                mFragmentNames.add(inParcel.readString());
            }

            for (int index = 0; index < size; index++)
            {
                mFragmentArguments.add(inParcel.readBundle());
            }
        }
    }


    /**
     * Compares a Fragment passed as a parameter against the passed-in class name and arguments.
     * The arguments are compared by their String representations.
     *
     * @param inFragment The Fragment to compare.
     * @param inTopFragmentName The class name to compare against.
     * @param inBundle The Bundle to use for comparison.  Will work even if null.
     *
     * @return True if the passed-in Fragment and String are equivalent, or false if they are not.
     */
    public static boolean checkIfEqual(Fragment inFragment, String inTopFragmentName, Bundle inBundle)
    {
        boolean areTheyEqual = false;

        // A null name or a null fragment always gives false.
        if ((inTopFragmentName != null) && (inFragment != null))
        {
            Bundle fragmentArgs = inBundle;
            // A null Bundle on either side counts as an empty one, so a null argument matches a
            // fragment with no arguments.
            if (fragmentArgs == null)
            {
                fragmentArgs = new Bundle();
            }

            String topFragmentName = inFragment.getClass().getName();
            Bundle testBundle = inFragment.getArguments();
            if (testBundle == null)
            {
                testBundle = new Bundle();
            }
            // The class name must match exactly (fully qualified) before the Bundles are compared
            // by their String forms.
            if (topFragmentName.equals(inTopFragmentName))
            {
                // size() unpacks a Bundle still packed from saved state, whose String form would
                // otherwise show only its data size.
                fragmentArgs.size();
                testBundle.size();
                String fragmentBundleString = fragmentArgs.toString();
                String topFragmentBundleString = testBundle.toString();
                if (fragmentBundleString.equals(topFragmentBundleString))
                {
                    areTheyEqual = true;
                }
            }
        }
        return (areTheyEqual);
    }


    /**
     * Saves the name of the fragment and its arguments to the data arrays.
     *
     * @param inFragmentName The name of the Fragment class to save.
     * @param inArguments  The Bundle of arguments that go with the fragment.
     */
    public void addFragmentInfo(String inFragmentName, Bundle inArguments)
    {
        // A null name adds nothing to either list. This keeps the two lists the same length.
        if (inFragmentName != null)
        {
            mFragmentNames.add(inFragmentName);
            // An empty Bundle stands in for null, so every entry has non-null arguments.
            if (inArguments == null)
            {
                mFragmentArguments.add(new Bundle());
            }
            else
            {
                mFragmentArguments.add(inArguments);
            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel outParcel, int inFlags)
    {
        // The count comes from the names list and covers the Bundle loop too, because both lists
        // have the same length.
        int size = mFragmentNames.size();

        outParcel.writeInt(size);
        for (String name : mFragmentNames)
        {
            if (name != null)
            {
                outParcel.writeString(name);
            }
        }

        for (int index = 0; index < size; index++)
        {
            outParcel.writeBundle(mFragmentArguments.get(index));
        }
    }


    /**
     * Gets the fragment argument object for the indicated fragment index position.
     *
     * @param inIndex The index position of the argument object to retrieve.  Indexes start at 0.
     * @return The argument bundle for the indicated fragment index.  Returns null if the index is
     * too large for the array.
     */
    public Bundle getFragmentArgs(int inIndex)
    {
        // Indexes at or past the end give null instead of throwing.
        return ((inIndex >= mFragmentArguments.size()) ? null : mFragmentArguments.get(inIndex));
    }


    /**
     * Gets the fragment name for the indicated fragment index position.
     *
     * @param inIndex The index position of the name to retrieve.  Indexes start at 0.
     * @return The fragment name for the indicated fragment index.  Returns null if the index is too
     * large for the array.
     */
    public String getFragmentName(int inIndex)
    {
        return ((inIndex >= mFragmentNames.size()) ? null : mFragmentNames.get(inIndex));
    }



    /**
     * Returns the number of items in the data lists.
     *
     * @return The number of items in the data lists.
     */
    public int getSize()
    {
        // Both lists have the same length, so the names list gives the size.
        return (mFragmentNames.size());
    }


    /**
     * Removes all indexes AFTER the passed in index.
     *
     * @param inIndex The last index to keep.
     */
    public void removeAfterIndex(int inIndex)
    {
        // An index at or past the end removes nothing.
        if (inIndex < mFragmentNames.size())
        {
            // Removes from the end downward so the indexes still to visit never shift. For
            // example, size 5 and index 2 remove 4 and 3, leaving 0 to 2. An index of -1 clears
            // the list.
            for (int index = mFragmentNames.size() - 1; index > inIndex; index--)
            {
                mFragmentNames.remove(index);
            }
        }
        if (inIndex < mFragmentArguments.size())
        {
            for (int index = mFragmentArguments.size() - 1; index > inIndex; index--)
            {
                mFragmentArguments.remove(index);
            }
        }
    }
}
