package com.lanratro.utils;

import android.content.res.Resources;

import com.lanratro.app.TDApplication;

import java.util.IllegalFormatException;

/**
 * Various helper methods for getting res strings
 * 
 */
public class ResManager 
{
    /**
     * Returns the string from the default resource file.
     * @param id The in id of the string to get.
     * @return The string that was requested.
     */
    public static String getString(int id)
    {
        // Never returns null. A null Resources or an unknown id yields "", which is why callers
        // test the length.
        final StringBuilder resultBuilder = new StringBuilder();
        
        // TDApplication.getTDApplication() is not checked and must be non-null here.
        final Resources res = TDApplication.getTDApplication().getResources();
        if (res != null)
        {
            String string = null;
            try
            {
            	string = res.getString(id);
            }
            catch (Resources.NotFoundException e)
            {
            	string = null;
            }
            if (string != null)
            {
                resultBuilder.append(string);
            }
        }
        
        return resultBuilder.toString();
    }
    
    /**
     * Returns the formatted string from the default resource file.
     * @param id The in id of the string to get.
     * @return The string that was requested.
     */
    public static String getString(int id, Object... data)
    {
        // Also yields "" when the arguments don't fit the pattern, for example %d given a String,
        // which throws IllegalFormatException.
        final StringBuilder resultBuilder = new StringBuilder();
        
        final Resources res = TDApplication.getTDApplication().getResources();
        if (res != null)
        {
            String string = null;
            try
            {
            	string = res.getString(id, data);
            }
            catch (Resources.NotFoundException e)
            {
            	string = null;
            }
            catch (NullPointerException e)
            {
            	string = null;
            }
            catch (IllegalFormatException e)
            {
            	string = null;
            }
            if (string != null)
            {
                resultBuilder.append(string);
            }
        }
        
        return resultBuilder.toString();
    }
    
    /**
     * Returns the string array from the default resource file.
     * @param id The in id of the string array to get.
     * @return The string array that was requested.
     */
    public static String[] getStringArray(int id)
    {
    	// An unknown id or a null Resources yields a zero-length array, never null, so callers can
    	// iterate without checking.
    	String[] result = null;
        
        final Resources res = TDApplication.getTDApplication().getResources();
        if (res != null)
        {
            try
            {
            	result = res.getStringArray(id);
            }
            catch (Resources.NotFoundException e)
            {
            	result = null;
            }
        }
        
        if (result == null)
        {
        	result = new String[0];
        }
        
        return result;
    }
}
