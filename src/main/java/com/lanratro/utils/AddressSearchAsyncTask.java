package com.lanratro.utils;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.lanratro.R;
import com.lanratro.app.TDApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous class for searching addresses based on a String of text.
 *
 */
public class AddressSearchAsyncTask extends AsyncTask<String, Void, List<Address>> {

    /**
     * Callback implemented by the calling class to receive results in post execution mode.
     */
    public interface AddressSearchCallback {

        /**
         * Callback method called when the search has completed.
         *
         * @param results
         *         - (may be null if a search was not performed or
         *         no results were found) a list of Addresses returned by the search.
         */
        void addressSearchResults(List<Address> results);
    }

    // Callback provided by the calling class.
    private AddressSearchCallback mCallback = null;

    /**
     * Constructor using the specified callback to send results back to.
     *
     * @param callback
     *         - instance of AddressSearchCallback to receive results in post execution mode.
     */
    public AddressSearchAsyncTask(AddressSearchCallback callback) {
        // The callback may be null; the search still runs and its results are dropped.
        mCallback = callback;
    }

    /**
     * Method run in background mode where the heavy lifting is done.
     *
     * @param params
     *         - (required) the address to search using the Geocoder service.
     *
     * @return null if there was a problem with the search or a list of Addresses found if successful.
     */
    @Override
    protected List<Address> doInBackground(String... params) {
        List<Address> result = null;
        if (params == null || params.length == 0) {
            // There is no address to search
            return result;
        }

        // Only the first string is searched; any further parameters are ignored.
        String addressToSearch = params[0];

        // The Geocoder is built on the application context, so the task holds no reference to a
        // calling activity.
        Geocoder geocoder = new Geocoder(TDApplication.getTDApplication());

        try {
            // At most 5 matches are requested. An IOException here falls back to the URL search
            // below. An IllegalArgumentException leaves the result null, which the caller gets.
            result = geocoder.getFromLocationName(addressToSearch, 5);
        }
        catch (IOException e) {
            // Fall back to the URL based search
            result = trySearchUsingURL(addressToSearch);
        }
        catch (IllegalArgumentException e) {
            // TODO - log this exception
        }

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
    protected void onPostExecute(List<Address> results) {
        // Runs on the UI thread. The results may be null or an empty list, and the callback must
        // handle both.
        if (mCallback != null) {
            mCallback.addressSearchResults(results);
        }
    }

    /**
     * Attempts to find the requested address using a URL based service.
     *
     * @param addressToSearch
     *         - (required) the search string.
     *
     * @return (may be null if no results found or error occurred)
     */
    private List<Address> trySearchUsingURL(String addressToSearch) {
        List<Address> result = null;
        String encoded;
        try {
            // The charset name comes from resources. URL-encoding makes the text fit in a query
            // string, e.g. "12 Main St" becomes "12+Main+St".
            encoded = URLEncoder.encode(addressToSearch, ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_UTF_8));
        }
        catch (UnsupportedEncodingException e) {
            // TODO - log this exception
            return result;
        }

        // The encoded text is substituted into the URL template held in resources.
        String theURL = ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_URL, encoded);

        if (theURL == null || theURL.length() == 0) {
            // No URL to use
            return result;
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

        // The response stays null only when execute threw.
        if (response == null) {
            // Never got a response
            return result;
        }

        HttpEntity entity = response.getEntity();

        if (entity == null) {
            // Couldn't get the entity
            return result;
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
            return result;
        }

        // Read from the stream
        int currentInt = 0;

        try {
            // Reads characters, decoded with the charset named in resources, until read() returns
            // -1 at end of stream.
            InputStreamReader reader = new InputStreamReader(inputStream, ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_UTF_8));
            while ((currentInt = reader.read()) != -1) {
                buffer.append((char) currentInt);
            }
        }
        catch (IOException e) {
            // TODO - log this exception
            return result;
        }
        finally {
            try {
                // Runs on both success and read failure, so the stream is always released once
                // opened.
                inputStream.close();
            }
            catch (IOException e) {
                // TODO - log this exception
            }
        }

        if (buffer.length() == 0) {
            // Nothing returned
            return result;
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
            return result;
        }

        // Get the results
        JSONArray resultsArray = json.optJSONArray(ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_RESULTS_KEY));
        // A body without a results array gives null, not an empty list.
        if (resultsArray == null) {
            // Not properly built
            return result;
        }

        // From here the result is never null. A results array with no usable entries yields an
        // empty list.
        result = new ArrayList<>();

        // Loop over the results
        for (int resultCount = 0; resultCount < resultsArray.length(); resultCount++) {
            JSONObject currentResult = resultsArray.optJSONObject(resultCount);
            if (currentResult == null) {
                // Skip entries that are not objects
                continue;
            }

            JSONObject geometryObject = currentResult.optJSONObject(ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_GEOMETRY_KEY));
            if (geometryObject == null) {
                continue;
            }

            JSONObject locationObject = geometryObject.optJSONObject(ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_LOCATION_KEY));
            if (locationObject == null) {
                continue;
            }

            // optDouble returns NaN when the key is missing or not numeric, so the coordinates can
            // be NaN.
            double longitude = locationObject.optDouble(ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_LNG_KEY));
            double latitude = locationObject.optDouble(ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_LAT_KEY));

            // The Address has no locale.
            Address currentAddress = new Address(null);
            currentAddress.setLatitude(latitude);
            currentAddress.setLongitude(longitude);

            // An entry without address components is dropped, even though its coordinates were
            // parsed.
            JSONArray addressComponents = currentResult.optJSONArray(ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_ADDRESS_COMPONENTS_KEY));
            if (addressComponents == null) {
                continue;
            }

            for (int i = 0; i < addressComponents.length(); i++) {
                JSONObject currentComponent = addressComponents.optJSONObject(i);
                if (currentComponent == null) {
                    continue;
                }

                String shortName = currentComponent.optString(ResManager.getString(R.string.ADDRESS_SEARCH_ASYNC_TASK_SHORT_NAME_KEY));
                // The line index follows the component's position in the array. A skipped
                // non-object component leaves a gap at that index. A missing short name is stored
                // as "".
                currentAddress.setAddressLine(i, shortName);
            }

            result.add(currentAddress);
        }

        return result;
    }
}
