package com.lanratro.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import com.lanratro.R;
import com.lanratro.data.DirectionData;
import com.lanratro.data.OurLocation;
import com.lanratro.data.TDLocations;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous class for retrieving directions based on a starting and ending Location.
 *
 */
public class DirectionsSearchAsyncTask extends AsyncTask<Parcelable, Void, DirectionData> {

    /**
     * Callback implemented by the calling class to receive results in post execution mode.
     */
    public interface DirectionSearchCallback {
        /**
         * Callback method called when the search has completed.
         *
         * @param results
         *         - (may be null if a search was not performed or
         *         no results were found) the directions information returned from the search.
         */
        void directionSearchResults(DirectionData results);
    }

    // Key to be used in the Bundle passed to the AsyncTask
    public static final String REVERSE_BUNDLE_KEY = "com.lanratro.utils.DirectionsSearchAsyncTask.ReverseKey";
    /**
     * These keys are read from the Bundle passed as the third parameter.
     */
    public static final String TYPE_BUNDLE_KEY = "com.lanratro.utils.DirectionsSearchAsyncTask.TypeKey";

    // Callback provided by the calling class.
    private DirectionSearchCallback mCallback;

    // The start and end locations for the directions
    private OurLocation mOurLocation;
    private TDLocations mTDLocation;
    // Whether to switch the start and end locations
    private boolean mReverseDirection;
    // The type of transportation
    private String mType;

    /**
     * Constructor using the specified callback to send results back to.
     *
     * @param callback
     *         - instance of DirectionSearchCallback to receive results in post execution mode.
     */
    public DirectionsSearchAsyncTask(DirectionSearchCallback callback) {
        mCallback = callback;
    }

    /**
     * Method run in background mode where the heavy lifting is done.
     *
     * @param params
     *         - (required) the locations to use when searching for directions.
     *
     * @return null if there was a problem with the search or the directions found if successful.
     */
    @Override
    protected DirectionData doInBackground(Parcelable... params) {
        DirectionData result = null;
        // Exactly three parameters are required, in order: OurLocation, TDLocations, Bundle. A
        // parameter of the wrong type is skipped, leaving its field null or false, and the search
        // still runs.
        if (params == null || params.length != 3) {
            // There are no locations given
            return result;
        }

        // Check for the ourLocation
        if (params[0] instanceof OurLocation) {
            mOurLocation = (OurLocation) params[0];
        }

        // Check for the TDLocation
        if (params[1] instanceof TDLocations) {
            mTDLocation = (TDLocations) params[1];
        }

        // Check for reverse direction
        if (params[2] instanceof Bundle) {
            Bundle bundle = (Bundle) params[2];
            // A missing key reads as false, so directions default to running from our location to
            // the bank location.
            mReverseDirection = bundle.getBoolean(REVERSE_BUNDLE_KEY);
            mType = bundle.getString(TYPE_BUNDLE_KEY);
        }

        // The parsed values live in fields of this instance, so each task must be used for one
        // search only.
        result = searchUsingURL();

        return result;
    }

    /**
     * Method that is called when the background mode is done - here, we are in UI mode running on the UI thread.
     * In this instance, we run the callback (if provided).
     *
     * @param results
     *         - (may be null) the results of the search. Can be null if there was a problem with the
     *         search or if no results were found.
     */
    @Override
    protected void onPostExecute(DirectionData results) {
        if (mCallback != null) {
            mCallback.directionSearchResults(results);
        }
    }

    /**
     * Attempts to find the directions using a URL based service.
     * Null locations are treated as (0, 0).
     *
     * @return Directions found, or null on failure.
     */
    private DirectionData searchUsingURL() {
        // Created up front, but every failure path below returns null rather than this partial
        // object.
        DirectionData result = new DirectionData();

        // Get the two locations
        double tdLatitude;
        double tdLongitude;
        // A null location is replaced by latitude 0, longitude 0 rather than stopping the search.
        if (mTDLocation == null) {
            tdLatitude = 0.0;
            tdLongitude = 0.0;
        }
        else {
            tdLatitude = mTDLocation.getLatitude();
            tdLongitude = mTDLocation.getLongitude();
        }

        double ourLatitude;
        double ourLongitude;

        if (mOurLocation == null) {
            ourLatitude = 0.0;
            ourLongitude = 0.0;
        }
        else {
            ourLatitude = mOurLocation.getLocation().getLatitude();
            ourLongitude = mOurLocation.getLocation().getLongitude();
        }

        String theURL;

        // Decide whether to reverse the directions
        if (!mReverseDirection) {
            // Locale.US keeps '.' as the decimal separator in every device locale. "%.6f" fixes
            // six decimals, e.g. 40.7128 becomes "40.712800". The arguments are origin latitude
            // and longitude, then destination latitude and longitude, then the travel type.
            theURL = ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_URL, String.format(Locale.US, "%.6f", ourLatitude), String.format(Locale.US, "%.6f", ourLongitude), String.format(Locale.US, "%.6f", tdLatitude), String.format(Locale.US, "%.6f", tdLongitude), mType);
        }
        else {
            // Same template with origin and destination swapped.
            theURL = ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_URL, String.format(Locale.US, "%.6f", tdLatitude), String.format(Locale.US, "%.6f", tdLongitude), String.format(Locale.US, "%.6f", ourLatitude), String.format(Locale.US, "%.6f", ourLongitude), mType);
        }

        if (theURL == null || theURL.length() == 0) {
            // No URL to use
            return null;
        }

        // Create a request to get the response
        HttpGet httpGet = new HttpGet(theURL);

        // Create a command client that will run this request
        HttpClient client = new DefaultHttpClient();

        // Result (must be stored so we can modify it later)
        HttpResponse response = null;

        // Buffer to read the response
        StringBuilder buffer = new StringBuilder();

        try {
            response = client.execute(httpGet);
        }
        catch (IOException e) {
            // TODO - log this exception
        }

        if (response == null) {
            // Never got a response
            return null;
        }

        HttpEntity entity = response.getEntity();

        if (entity == null) {
            // Couldn't get the entity
            return null;
        }

        InputStream inputStream = null;

        try {
            inputStream = entity.getContent();
        }
        catch (IOException e) {
            // TODO - log this exception
        }
        catch (IllegalStateException e) {
            // TODO - log this exception
        }

        if (inputStream == null) {
            // Couldn't get the stream
            return null;
        }

        // Read from the stream; whatever was read before an error is still parsed
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            // readLine drops line terminators, so the lines are joined with nothing between them
            // before parsing.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        }
        catch (IOException e) {
            // TODO - log this exception
        }
        finally {
            try {
                // The reader is closed first, and the stream below is closed in its own try so one
                // failure does not skip the other.
                reader.close();
            }
            catch (IOException e) {
                // TODO - log this exception
            }
            try {
                inputStream.close();
            }
            catch (IOException e) {
                // TODO - log this exception
            }
        }

        if (buffer.length() == 0) {
            // Nothing returned
            return null;
        }

        // Store the results
        JSONObject json = null;
        try {
            json = new JSONObject(buffer.toString());
        }
        catch (JSONException e) {
            // TODO - log this exception
        }

        if (json == null) {
            // Couldn't parse anything
            return null;
        }

        // Get the status
        String status = json.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_STATUS_KEY));
        // Any status other than the service's "OK", compared ignoring case, gives null.
        if (!status.equalsIgnoreCase("OK")) {
            // Not status "OK"
            return null;
        }

        // Get the routes
        JSONArray routesArray = json.optJSONArray(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_ROUTES_KEY));
        if (routesArray == null) {
            return null;
        }

        // Just use the first route
        json = routesArray.optJSONObject(0);
        // Only the first route is used. An empty routes array gives null.
        if (json == null) {
            return null;
        }

        // Get the copyrights and warnings
        String copyrights = json.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_COPYRIGHTS_KEY));
        result.setCopyrights(copyrights);

        JSONArray warningsArray = json.optJSONArray(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_WARNINGS_KEY));
        if (warningsArray == null) {
            // A route without a warnings array fails the whole search. An empty array is accepted.
            return null;
        }

        for (int i = 0; i < warningsArray.length(); ++i) {
            String currentWarning = warningsArray.optString(i);
            if (currentWarning == null) {
                continue;
            }
            result.addWarning(currentWarning);
        }

        // Get the legs
        routesArray = json.optJSONArray(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_LEGS_KEY));
        // The same variable now holds the legs array of the first route.
        if (routesArray == null) {
            return null;
        }

        // Just use the first leg
        json = routesArray.optJSONObject(0);
        if (json == null) {
            return null;
        }

        JSONObject distanceObject = json.optJSONObject(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_DISTANCE_KEY));
        // Distance and duration are optional and stay unset when absent.
        if (distanceObject != null) {
            String distanceText = distanceObject.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_TEXT_KEY));
            result.setDistance(distanceText);
        }

        JSONObject durationObject = json.optJSONObject(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_DURATION_KEY));
        if (durationObject != null) {
            String durationText = durationObject.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_TEXT_KEY));
            result.setDuration(durationText);
        }

        // optString yields "" when the address key is missing.
        String endAddress = json.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_END_ADDRESS_KEY));
        result.setEndAddress(endAddress);

        String startAddress = json.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_START_ADDRESS_KEY));
        result.setStartAddress(startAddress);

        // Get the steps
        routesArray = json.optJSONArray(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_STEPS_KEY));
        // A leg without a steps array fails the whole search.
        if (routesArray == null) {
            return null;
        }

        for (int i = 0; i < routesArray.length(); ++i) {
            JSONObject currentObject = routesArray.optJSONObject(i);
            if (currentObject == null) {
                continue;
            }

            JSONObject polyLineObject = currentObject.optJSONObject(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_POLYLINE_KEY));
            if (polyLineObject == null) {
                continue;
            }

            String polyLinePoints = polyLineObject.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_POINTS_KEY));
            if (polyLinePoints == null) {
                continue;
            }

            String instructions = currentObject.optString(ResManager.getString(R.string.DIRECTIONS_SEARCH_ASYNC_TASK_HTML_INSTRUCTIONS_KEY));
            if (instructions == null) {
                continue;
            }

            // Converts the HTML instruction markup into styled text for display.
            Spanned parsedInstructions = Html.fromHtml(instructions);
            if (parsedInstructions == null) {
                continue;
            }

            // Step is an inner class, so it is created through the result instance it belongs to.
            DirectionData.Step currentStep = result.new Step(polyLinePoints, parsedInstructions);

            result.addStep(currentStep);
        }

        // The result may hold zero steps if every step entry was skipped.
        return result;
    }
}
