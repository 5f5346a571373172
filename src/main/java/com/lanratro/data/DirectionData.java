package com.lanratro.data;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the step-by-step directions to a specific location.
 */
public class DirectionData
{
    /**
     * The String fields stay null until their setters are called. Only the two lists are created
     * by the constructor.
     */
    private String mCopyrights;
    private String mDistance;
    private String mDuration;
    private String mEndAddress;
    private String mStartAddress;
    private List<Step> mSteps;
    private List<String> mWarnings;


    /**
     * Constructor that sets up the direction structure.
     */
    public DirectionData()
    {
        // The lists are never null, so callers can iterate them without a check.
        mSteps = new ArrayList<Step>();
        mWarnings = new ArrayList<String>();
    }


    /**
     * Saves a Step to the list of steps
     * @param inStep
     *      The step to be saved, with a path and associated directions.
     *
     */
    public void addStep(Step inStep)
    {
        // Null steps are ignored, so the list never holds null.
        if (inStep != null)
        {
            mSteps.add(inStep);
        }
    }


    /**
     * Saves a warning String to the list of warnings.
     *
     * @param inWarning
     *     The String to add to the warnings.
     */
    public void addWarning(String inWarning)
    {
        // Null warnings are ignored, so the list never holds null.
        if (inWarning != null)
        {
            mWarnings.add(inWarning);
        }
    }


    /**
     * Returns a String giving the copyright information for the data retrieved.
     * @return A String giving the copyright information for the data retrieved.
     */
    public String getCopyrights()
    {
        return mCopyrights;
    }


    /**
     * Saves a String giving the copyright information for the data retrieved.
     *
     * @param inCopyrights
     *     A String giving the copyright information for the data retrieved.
     */
    public void setCopyrights(String inCopyrights)
    {
        mCopyrights = inCopyrights;
    }


    /**
     * Returns a String giving the total distance to the end point.
     * @return A String giving the total distance to the end point.
     */
    public String getDistance()
    {
        return mDistance;
    }


    /**
     * Saves a String giving the total distance to the end point.
     *
     * @param inDistance
     *     A String giving the total distance to the end point.
     */
    public void setDistance(String inDistance)
    {
        mDistance = inDistance;
    }


    /**
     * Returns a String giving the total estimated time required to reach the end point.
     * @return A String giving the total estimated time required to reach the end point.
     */
    public String getDuration()
    {
        return mDuration;
    }


    /**
     * Saves a String giving the total estimated time required to reach the end point.
     *
     * @param inDuration
     *     A String giving the total estimated time required to reach the end point.
     */
    public void setDuration(String inDuration)
    {
        mDuration = inDuration;
    }


    /**
     * Returns a String giving the name of the end destination based on the request parameters.
     *
     * @return A String giving the name of the end destination based on the request parameters.
     */
    public String getEndAddress()
    {
        return mEndAddress;
    }


    /**
     * Saves a String giving the name of the end destination based on the request parameters.
     *
     * @param inEndAddress
     *     A String giving the name of the end destination based on the request parameters.
     */
    public void setEndAddress(String inEndAddress)
    {
        mEndAddress = inEndAddress;
    }


    /**
     * Returns a String giving the name of the start location based on the request parameters.
     * @return A String giving the name of the start location based on the request parameters.
     */
    public String getStartAddress()
    {
        return mStartAddress;
    }


    /**
     * Saves a String giving the name of the start location based on the request parameters.
     *
     * @param inStartAddress
     *     A String giving the name of the start location based on the request parameters.
     */
    public void setStartAddress(String inStartAddress)
    {
        mStartAddress = inStartAddress;
    }


    /**
     * Returns the List of Step objects, which contain the path and the directions of a step.
     * These are part of the total directions.
     *
     * @return The List of Step objects, which contain the path and the directions of a step.
     */
    public List<Step> getSteps()
    {
        // Returns the backing list itself; changes by the caller alter this object.
        return mSteps;
    }


    /**
     * Returns the List of warning String objects.
     *
     * @return The List of warning String objects.
     */
    public List<String> getWarnings()
    {
        // Returns the backing list itself; changes by the caller alter this object.
        return mWarnings;
    }


    /**
     * Inner class that contains a path and the Directions within a step toward the destination.
     */
    public class Step
    {
        private String mPath;
        private Spanned mDirections;


        /**
         * Step is a non-static inner class, so it can only be built against a DirectionData
         * instance, as in data.new Step(path, directions).
         */
        public Step(String inPath, Spanned inDirections)
        {
            mPath = inPath;
            mDirections = inDirections;
        }


        /**
         * Returns the human readable directions for this step to the destination.
         *
         * @return The human readable directions for this step to the destination.
         */
        public Spanned getDirections()
        {
            return mDirections;
        }


        /**
         * Returns the path for this step.
         * @return The path for this step.
         */
        public String getPath()
        {
            return mPath;
        }
    }
}
