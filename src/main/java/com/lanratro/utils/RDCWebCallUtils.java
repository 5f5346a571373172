/*
 * Runs the remote check deposit web calls for the logged-in session through one shared instance.
 * Each call method cancels any task still running, then starts an AsyncTask that builds an HTTPS
 * request from resource strings and fixed query values, reads the whole response body on a worker
 * thread, and turns it into a WebCallResults with that task's own parseJSON. The result is handed
 * to the caller's callback in onPostExecute on the main thread. The session ID header and the
 * deposit's mobile ID come from the WebView cookie store for the account URL. A successful
 * eligibility call fills the shared account list, names and rule name, which the terms acceptance,
 * limits, check review and deposit calls read later, so eligibility normally runs first.
 */
package com.lanratro.utils;

import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.CookieManager;

import com.google.gson.stream.JsonWriter;
import com.lanratro.R;
import com.lanratro.data.AcceptTermsAndConditionsWebCallResults;
import com.lanratro.data.AcceptedTermsAndConditionsCheckWebCallResults;
import com.lanratro.data.AccountData;
import com.lanratro.data.DepositCheckWebCallResults;
import com.lanratro.data.DepositReceipt;
import com.lanratro.data.EligibilityCheckWebCallResults;
import com.lanratro.data.ErrorWebCallResults;
import com.lanratro.data.GetCheckReviewWebCallResults;
import com.lanratro.data.GetImagesWebCallResults;
import com.lanratro.data.GetLimitsWebCallResults;
import com.lanratro.data.GetTermsAndConditionsWebCallResults;
import com.lanratro.data.RemoteDepositData;
import com.lanratro.data.WebCallResults;
import com.lanratro.utils.callback.RDCAcceptTermsAndConditionsCallback;
import com.lanratro.utils.callback.RDCAcceptedTermsAndConditionsCheckCallback;
import com.lanratro.utils.callback.RDCDepositCheckCallback;
import com.lanratro.utils.callback.RDCEligibilityCheckCallback;
import com.lanratro.utils.callback.RDCGetCheckImageCallback;
import com.lanratro.utils.callback.RDCGetCheckReviewCallback;
import com.lanratro.utils.callback.RDCGetLimitsCallback;
import com.lanratro.utils.callback.RDCGetTermsAndConditionsCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the session state shared by all calls, plus the one task currently tracked; the nested
 * task classes read and write these fields directly.
 */
public class RDCWebCallUtils {
    /**
     * Accounts from the last eligibility response. A new list replaces it at the start of every
     * eligibility parse. It is read by getAccounts and by the check review parser to match receipt
     * accounts.
     */
    protected ArrayList<AccountData> mAccountList;
    /**
     * These three are set from a successful eligibility response and reset to empty by clearData.
     * The rule name goes into the limits query and the deposit body, and the names go into the
     * terms acceptance query.
     */
    protected String mRuleName;
    protected String mFirstName;
    protected String mLastName;
    
    /**
     * The task most recently started by a call method. Starting another call cancels it, and each
     * task's onPostExecute clears it only when it still points at that task.
     */
    protected AsyncTask<?, ?, ?> mRunningTask;
    private static RDCWebCallUtils mInstance;
    
    /** Gets a singleton instance of RDCWebCallUtils class */
    public static RDCWebCallUtils getInstance() {
        if (mInstance == null) {
            mInstance = new RDCWebCallUtils();
        }
        return mInstance;
    }
    
   /**
    * Returns the value of the cookie named by the GENERAL_ACCOUNT_RMID_COOKIE string, read from
    * the cookies stored for ACCOUNT_URL. It returns null when the cookie manager is unavailable,
    * no cookies are stored, the name resource is empty, the cookie is absent or its value is
    * empty. The deposit body sends this value as mobileID.
    */
   protected String getRMIDCookie() {
        CookieManager cookieManager = null;
        // CookieManager.getInstance can throw IllegalStateException; it is swallowed,
        // cookieManager stays null and the method falls through to return null.
        try {
            cookieManager = CookieManager.getInstance();
        }
        catch (IllegalStateException e) {
            
        }
        if (cookieManager != null) {
            // getCookie gives a header-style string such as "n1=v1; n2=v2" for that URL, or null
            // when nothing is stored for it.
            String cookies = cookieManager.getCookie(ResManager.getString(R.string.ACCOUNT_URL));
            if (cookies != null && cookies.length() > 0) {
                String authCookieString = ResManager.getString(R.string.GENERAL_ACCOUNT_RMID_COOKIE);
                if (authCookieString != null && authCookieString.length() > 0) {
                    // The name is matched case-insensitively where a cookie starts, followed by
                    // '='; the "; " put in front of the header lets the first cookie match too
                    // without moving the index. For example, with "a=1; Name=xyz; b=2" and the
                    // name "name", the tail "Name=xyz; b=2" is cut at ';' to "Name=xyz" and split
                    // at the first '=' to return "xyz".
                    int index = ("; " + cookies).toLowerCase(Locale.US).indexOf("; " + authCookieString.toLowerCase(Locale.US) + "=");
                    if (index >= 0) {
                        String auth = cookies.substring(index);
                        if (auth != null && auth.length() > 0) {
                            // A cookie that comes last in the header has no trailing ';', so index
                            // is -1 and auth keeps the rest of the string; for example, with "a=1;
                            // Name=xyz" the tail "Name=xyz" is kept whole.
                            index = auth.indexOf(';');
                            if (index > 0) {
                                auth = auth.substring(0, index);
                            }
                            // All the text after the first '=' is returned, padding included. An
                            // empty value gives null.
                            String[] splitString = auth.split(Character.valueOf('=').toString(), 2);
                            if (splitString != null && splitString.length > 1) {
                                String s = splitString[1];
                                if (s != null && s.length() > 0) {
                                    return s;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Performs the same lookup as getRMIDCookie, but for the cookie named by
     * RDC_WEB_CALL_UTILS_SESSION_COOKIE, and returns null in the same cases. Every task calls it
     * on its worker thread and sends the value as the sessionID request header.
     */
    protected String getSessionIDCookie () {        
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
        }
        catch (IllegalStateException e) {
            
        }
        if (cookieManager != null) {
            String cookies = cookieManager.getCookie(ResManager.getString(R.string.ACCOUNT_URL));
            if (cookies != null && cookies.length() > 0) {
                String authCookieString = ResManager.getString(R.string.RDC_WEB_CALL_UTILS_SESSION_COOKIE);
                if (authCookieString != null && authCookieString.length() > 0) {
                    // The match needs "; " right before the name, so a name sid matches "SID=..."
                    // at the start of the header or after a separator, but not "xsid=...".
                    int index = ("; " + cookies).toLowerCase(Locale.US).indexOf("; " + authCookieString.toLowerCase(Locale.US) + "=");
                    if (index >= 0) {
                        String auth = cookies.substring(index);
                        if (auth != null && auth.length() > 0) {
                            index = auth.indexOf(';');
                            if (index > 0) {
                                auth = auth.substring(0, index);
                            }
                            // Splitting with limit 2 keeps every later '=' in the value, so
                            // "sid=a=b" gives "a=b".
                            String[] splitString = auth.split(Character.valueOf('=').toString(), 2);
                            if (splitString != null && splitString.length > 1) {
                                String s = splitString[1];
                                if (s != null && s.length() > 0) {
                                    return s;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /** Clears all local data for the current session */
    public void clearData() {
        if (mRunningTask != null) {
            mRunningTask.cancel(true);
        }
        mAccountList = new ArrayList<AccountData>();
        mFirstName = "";
        mLastName = "";
        mRuleName = "";             
    }
    
    /** Checks eligibility for the logged in user */
    public void checkEligibility(RDCEligibilityCheckCallback aCallback) {
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            EligibilityCheckAsyncTask t = new EligibilityCheckAsyncTask();
            // The task is stored before execute, so a call made right after this one cancels this
            // task.
            mRunningTask = t;
            t.execute(aCallback);
        }
    }
    
    /**
     * Fetches eligibility, the user's names, the rule name and the account list. As a side effect
     * of parsing, it stores them in the outer fields.
     */
    private class EligibilityCheckAsyncTask extends AsyncTask<RDCEligibilityCheckCallback, Void, WebCallResults> {
        private RDCEligibilityCheckCallback mCallback;
        @Override
        protected WebCallResults doInBackground(RDCEligibilityCheckCallback... params) {
            // mCallback is set here on the worker thread and read in onPostExecute. If execute got
            // no argument it stays null and the result is dropped.
            if (params != null && params.length > 0) {
                mCallback = params[0];
            }
            String sessionID = getSessionIDCookie();      
            String urlString = "";
            // The endpoint is RDC_URL followed by the eligibility path resource. The query
            // parameters are fixed strings, so no encoding is needed.
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_ELIGIBILITY_CHECK_PATH);
            urlString += "?ChannelID=USMOBILE";
            urlString += "&InitiatingFinancialInstitutionTypeCD=TDBANKUS";
            urlString += "&ApplicationPlatformCD=USMOBILE";
            URL url = null;
            try {
                // A malformed URL is swallowed and ends the task with a null result, which the
                // callback receives just like an unparseable response.
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                // The cast throws ClassCastException if the URL is not https, and the generic
                // Exception handler turns that into code -1.
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                urlConnection.addRequestProperty("sessionID", sessionID);
                // Both timeouts are in milliseconds, so connecting and each read may wait up to 45
                // seconds before SocketTimeoutException is thrown.
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000);                
                in = new BufferedInputStream(urlConnection.getInputStream());
                // getInputStream throws an IOException for HTTP error statuses, so a 4xx or 5xx
                // reply becomes code -1001 and its body is never parsed. Otherwise the body is
                // read one byte at a time into the list until read returns -1.
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                // An empty body gives null, not an error result. The finally block still closes
                // the stream and disconnects.
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is an IOException, so this handler must stay ahead of the
                // IOException one, or timeouts would report -1001 instead of -1000.
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                // Any other exception, such as a failed cast or a runtime error while reading, is
                // reported as -1 and the exception itself is not kept.
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                // This runs on every path, including the early returns inside the try, so each
                // attempt closes its stream and releases its connection.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // str is always assigned here because every catch block returns.
            return parseJSON(str);        
        }
     
        /**
         * Turns the body into a result. Invalid JSON gives null, and so does a response with
         * neither a status code nor a description. A code outside the accepted set gives
         * ErrorWebCallResults. Anything else gives an EligibilityCheckWebCallResults, and its
         * accounts also go into the shared list.
         */
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            // The shared list is replaced before anything is checked. A failed or error response
            // therefore leaves getAccounts with an empty list while the stored names and rule name
            // keep their earlier values. Lists handed out earlier by getAccounts are not changed.
            mAccountList = new ArrayList<AccountData>();
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            // The status may sit in a nested "status" object or directly on the root. When the
            // nested object exists, the root-level status fields are not consulted.
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
            }
            // These two defaults together mean no status was found. A response with only a
            // description keeps code -1 and becomes an error result: {"description":"x"} gives
            // code -1 with text x.
            if (statusCode == -1 && statusDescription == null) {
                webCallResults = null;
                return webCallResults;
            }
            // status codes 3001, 3002, 3003 and 3100 are parsed like a success
            if (statusCode != 0 && statusCode != 3001 && statusCode != 3002 && statusCode != 3003 && statusCode != 3100) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);
            } else {
                EligibilityCheckWebCallResults ret = new EligibilityCheckWebCallResults();
                webCallResults = ret;
                ret.setStatusCode(statusCode);
                ret.setStatusDescription(statusDescription);
                
                // Only Y or YES, in any letter case, count as eligible. A missing field defaults
                // to N, and values such as "true" or "Y " with a trailing space are false.
                String eligibility = root.optString("eligibilityCD", "N");
                if (eligibility.equalsIgnoreCase("Y") || eligibility.equalsIgnoreCase("YES")) {
                    ret.setEligibility(true);
                } else {
                    ret.setEligibility(false);
                }
                String ruleName = root.optString("ruleName", "");
                ret.setRuleName(ruleName);
                // Without partyNM the names keep whatever values the result object starts with,
                // and those values are still copied into mFirstName and mLastName below.
                JSONObject person = root.optJSONObject("partyNM");
                if (person != null) {
                    String firstName = person.optString("givenNames", "");
                    ret.setFirstName(firstName);
                    String lastName = person.optString("surName", "");
                    ret.setLastName(lastName);
                }   
                // Each object entry in arrangementEventType becomes one AccountData, in the order
                // received; entries that are not objects are skipped.
                JSONArray arrangementArr = root.optJSONArray("arrangementEventType");              
                if (arrangementArr != null) {
                    int arraySize = arrangementArr.length();
                    for (int i = 0; i < arraySize; i++) {
                        JSONObject eventType = arrangementArr.optJSONObject(i);
                        AccountData ad = null;
                        if (eventType != null) {
                            ad = new AccountData();
                            String arrangementNO = eventType.optString("arrangementNO", "");
                            ad.setAccountNumber(arrangementNO);
                            String productTypeCD = eventType.optString("productTypeCD", "");
                            ad.setAccountProductType(productTypeCD);
                            String sourceApplicationCD = eventType.optString("sourceApplicationCD", "");
                            ad.setSourceApplication(sourceApplicationCD);
                            String financialInstTypeCD = eventType.optString("financialInstTypeCD", "");
                            ad.setFinancialInstitution(financialInstTypeCD);
                            JSONObject preferenceType = eventType.optJSONObject("preferenceType");
                            if (preferenceType != null) {
                                String preferenceTypeValue = preferenceType.optString("preferenceTypeValue", "");
                                ad.setAccountNickName(preferenceTypeValue);
                            }
                            String arrangementTypeNM = eventType.optString("arrangementTypeNM", "");
                            ad.setAccountName(arrangementTypeNM);
                            String amountTypeCD = eventType.optString("amountTypeCD", "");
                            ad.setAccountBalanceType(amountTypeCD);
                            double amountTypeValue = eventType.optDouble("amountTypeValue", 0.0);
                            // The balance is stored as text from Double.toString: 1250.5 becomes
                            // "1250.5", a missing value becomes "0.0", and 10000000 becomes
                            // "1.0E7".
                            ad.setAccountBalance(Double.toString(amountTypeValue));
                            String currencyCD = eventType.optString("currencyCD", "");
                            ad.setAccountBalanceCurrency(currencyCD);
                            JSONArray locationArr = eventType.optJSONArray("locationType");
                            if (locationArr != null) {
                                int locationArrSize = locationArr.length();
                                for (int j = 0; j < locationArrSize; j++) {
                                    JSONObject  l = locationArr.optJSONObject(j);
                                    if (l != null) {
                                        String locationNO = l.optString("locationNO", "");
                                        // optString without a fallback gives an empty string when
                                        // the usage code is missing.
                                        String locationUsageCD = l.optString("locationUsageCD");
                                        ad.addAccountLocation(locationNO, locationUsageCD);
                                    }
                                }
                            }
                            if (mAccountList != null) {
                                mAccountList.add(ad);
                            }
                        }
                    }                   
                }
                // These are copied only on the success branch, so an error response leaves the
                // earlier names and rule name in place.
                mFirstName = ret.getFirstName();             
                mLastName = ret.getLastName();
                mRuleName = ret.getRuleName();             
            }
            return webCallResults;
        }   
        
        
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            if (mCallback != null) {
                mCallback.returnFromRDCEligibilityCheck(aResult);
            }
            // The shared slot is cleared only if no newer task replaced it meanwhile; otherwise
            // the newer task would lose its tracking and could not be cancelled.
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }       
    }
    
    /** Returns a list of accounts for the user */
    public ArrayList<AccountData> getAccounts() {
        // The list is created lazily so callers never get null. It is the shared list itself, not
        // a copy, and it stays empty until an eligibility call succeeds.
        if (mAccountList == null) {
            mAccountList = new ArrayList<AccountData>();
        }
        return mAccountList;
    }
    
    /** Accepts the Terms and Conditions for this user */
    public void acceptTermsAndConditions(String aDate, RDCAcceptTermsAndConditionsCallback aCallback) {
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            AcceptTermsAndConditionsAsyncTask t = new AcceptTermsAndConditionsAsyncTask(aDate, aCallback);
            mRunningTask = t;
            t.execute();
        }       
    }
    
    /**
     * Records acceptance with a PUT whose parameters are all in the query string. No request body
     * is written.
     */
    private class AcceptTermsAndConditionsAsyncTask extends AsyncTask<Void, Void, WebCallResults> {
        private RDCAcceptTermsAndConditionsCallback mCallback;
        private String mDate;
        public AcceptTermsAndConditionsAsyncTask(String date,
                RDCAcceptTermsAndConditionsCallback callback) {
            mCallback = callback;
            mDate = date;
        }
        @Override
        protected WebCallResults doInBackground(Void... params) {
            String sessionID = getSessionIDCookie();
            // The SessionID query parameter is always this fixed string. The value read from the
            // cookie goes in the SessionID request header.
            String urlSessionID = "MOBILE_SESSION";
            String givenNames = mFirstName; 
            // URL encoding keeps spaces and '&' inside the value, so "Mary Ann" becomes
            // "Mary+Ann". If encoding throws, the raw name is used, and a null name is sent as a
            // single space.
            if (givenNames != null) {
                try {
                    givenNames = URLEncoder.encode(givenNames, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    
                }
            }
            else {
                givenNames = " ";
            }
            String surName = mLastName;
            if (surName != null) {
                try {
                    surName = URLEncoder.encode(surName, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    
                }
            }
            else {
                surName = " ";
            }
            String date = mDate;
            // A null date becomes the empty string, giving "PublishedDocumentDT=" with no value.
            if (date == null) {
                date = "";
            }
            String publishedDocumentDT = date;
            try {
                publishedDocumentDT = URLEncoder.encode(date, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                
            }
            String urlString = "";
            // Each value after '=' is either a fixed string or one of the values encoded above.
            // The stored names reach the query only through this builder.
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_ACCEPT_TERMS_AND_CONDITIONS_PATH);
            urlString += "?ChannelID=USMOBILE";
            urlString += "&InitiatingFinancialInstitutionTypeCD=TDBANKUS";
            urlString += "&ApplicationPlatformCD=USMOBILE";
            urlString += "&ArrangementTypeCD=FINSRV";
            urlString += "&ProductTypeCD=MOBILE";
            urlString += "&PublishedDocumentDT=";
            urlString += publishedDocumentDT;
            urlString += "&DocumentLanguage=en";
            urlString += "&MIMETypeCD=HTML";
            urlString += "&DocumentTypeCD=USMOBIL_TC";
            urlString += "&GivenNames=";
            urlString += givenNames;
            urlString += "&Surname=";
            urlString += surName;
            urlString += "&SessionID=";
            urlString += urlSessionID;
            urlString += "&InitiatingLocationID=USMOBILE";
            urlString += "&LocationUsage=Branch";
            URL url = null;
            try {
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                // The method must be set before the connection is used. getInputStream then sends
                // the PUT, with no output stream opened and so no body.
                urlConnection.setRequestMethod("PUT");
                // HTTP header names are case-insensitive, so "SessionID" here and "sessionID" in
                // the other tasks name the same header.
                urlConnection.addRequestProperty("SessionID", sessionID);
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000);                
                in = new BufferedInputStream(urlConnection.getInputStream());
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // As in the eligibility task, str is always set here because each failure path has
            // already returned an error result.
            return parseJSON(str);        
        }
        
        /**
         * Same status lookup as the eligibility parser, but only code 0 is a success. A successful
         * response carries the agreement ID, or an empty string when the field is missing.
         */
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
            }
            if (statusCode == -1 && statusDescription == null) {
                webCallResults = null;
                return webCallResults;
            }
            // Every non-zero code, including those the eligibility parser accepts, becomes an
            // ErrorWebCallResults here.
            if (statusCode != 0) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);
            } else {
                AcceptTermsAndConditionsWebCallResults ret = new AcceptTermsAndConditionsWebCallResults();
                webCallResults = ret;
                ret.setStatusCode(statusCode);
                ret.setStatusDescription(statusDescription);
                String agreementID = root.optString("agreementID", "");
                ret.setAgreementID(agreementID);
            }
            return webCallResults;
        }   
 
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            // The callback receives whatever doInBackground returned, including null for an empty
            // or unreadable body.
            if (mCallback != null) {
                mCallback.returnFromAcceptTermsAndConditions(aResult);
            }
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }
        
    }
    
    /** Checks to see if the user has accepted the Terms and Conditions */
    public void checkAcceptedTermsAndConditions(RDCAcceptedTermsAndConditionsCheckCallback aCallback) {
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            AcceptedTermsAndConditionsCheckAsyncTask t = new AcceptedTermsAndConditionsCheckAsyncTask();
            mRunningTask = t;
            t.execute(aCallback);
        }               
    }
    
    private class AcceptedTermsAndConditionsCheckAsyncTask extends AsyncTask<RDCAcceptedTermsAndConditionsCheckCallback, Void, WebCallResults> {
        private RDCAcceptedTermsAndConditionsCheckCallback mCallback;
        @Override
        protected WebCallResults doInBackground(RDCAcceptedTermsAndConditionsCheckCallback... params) {
            // With no execute argument the callback stays null, and the finished result is
            // dropped.
            if (params != null && params.length > 0) {
                mCallback = params[0];
            }
            String sessionID = getSessionIDCookie();      
            String urlString = "";
            // The query holds only fixed values, so this call does not depend on the names or the
            // rule name stored by eligibility.
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_ACCEPTED_TERMS_AND_CONDITIONS_CHECK_PATH);
            urlString += "?ChannelID=USMOBILE";
            urlString += "&InitiatingFinancialInstitutionTypeCD=TDBANKUS";
            urlString += "&ApplicationPlatformCD=USMOBILE";
            urlString += "&ArrangementTypeCD=FINSRV";
            urlString += "&ProductTypeCD=MOBILE";
            urlString += "&DocumentTypeCD=USMOBIL_TC";
            URL url = null;
            try {
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                // The header is added even when the session cookie lookup returned null.
                urlConnection.addRequestProperty("sessionID", sessionID);
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000);                
                in = new BufferedInputStream(urlConnection.getInputStream());
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return parseJSON(str);        
        }
        
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
            }
            if (statusCode == -1 && statusDescription == null) {
                webCallResults = null;
                return webCallResults;
            }
            if (statusCode != 0) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);
            } else {
                // A missing acceptedTerms reads as false, so a success result without it means not
                // accepted. The date defaults to an empty string.
                boolean acceptedTerms = root.optBoolean("acceptedTerms", false);
                String publishedDocumentDT = root.optString("publishedDocumentDT", "");
                AcceptedTermsAndConditionsCheckWebCallResults ret = new AcceptedTermsAndConditionsCheckWebCallResults();
                webCallResults = ret;
                ret.setStatusCode(statusCode);
                ret.setStatusDescription(statusDescription);                    
                ret.setHasAccepted(acceptedTerms);
                ret.setDateAccepted(publishedDocumentDT);
            }
            return webCallResults;
        }   
 
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            // Error and success results arrive through the same method; only the result type tells
            // them apart.
            if (mCallback != null) {
                mCallback.returnFromAcceptedTermsAndConditionsCheck(aResult);
            }
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }       
    }
    
    /** Gets the Terms and Conditions text for the current login */
    public void getTermsAndConditions(RDCGetTermsAndConditionsCallback aCallback) {
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            GetTermsAndConditionsAsyncTask t = new GetTermsAndConditionsAsyncTask();
            mRunningTask = t;
            t.execute(aCallback);
        }               
    }
    
    private class GetTermsAndConditionsAsyncTask extends AsyncTask<RDCGetTermsAndConditionsCallback, Void, WebCallResults> {
        private RDCGetTermsAndConditionsCallback mCallback;
        @Override
        protected WebCallResults doInBackground(RDCGetTermsAndConditionsCallback... params) {
            if (params != null && params.length > 0) {
                mCallback = params[0];
            }
            String sessionID = getSessionIDCookie();      
            String urlString = "";
            // The document type, language and MIME type are fixed query values. Only the path
            // comes from resources.
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_GET_TERMS_AND_CONDITIONS_PATH);
            urlString += "?ChannelID=USMOBILE";
            urlString += "&InitiatingFinancialInstitutionTypeCD=TDBANKUS";
            urlString += "&ApplicationPlatformCD=USMOBILE";
            urlString += "&DocumentLanguageCD=en";
            urlString += "&MIMETypeCD=HTML";
            urlString += "&DocumentTypeCD=USMOBIL_TC";
            URL url = null;
            try {
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                urlConnection.addRequestProperty("sessionID", sessionID);
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000);                
                in = new BufferedInputStream(urlConnection.getInputStream());
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return parseJSON(str);        
        }
        
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
            }
            if (statusCode == -1 && statusDescription == null) {
                webCallResults = null;
                return webCallResults;
            }
            if (statusCode != 0) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);
            } else {
                GetTermsAndConditionsWebCallResults ret = new GetTermsAndConditionsWebCallResults();
                webCallResults = ret;
                ret.setStatusCode(statusCode);
                ret.setStatusDescription(statusDescription);                    
                // The content is stored as received, still encoded, and nothing here decodes it.
                // Without a document object the result has only its status fields.
                JSONObject document = root.optJSONObject("document");
                if (document != null) {
                    String publishedDocumentDT = document.optString("publishedDocumentDT", "");
                    String documentContentUsage = document.optString("documentContentUsage", "");
                    String encodedDocumentContent = document.optString("content", "");
                    ret.setDocumentContentUsage(documentContentUsage);
                    ret.setDocumentDate(publishedDocumentDT);
                    ret.setEncodedDocumentContent(encodedDocumentContent);
                }
            }
            return webCallResults;
        }   
 
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            if (mCallback != null) {
                mCallback.returnFromGetTermsAndConditions(aResult);
            }
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }
        
    }
    
    /** Gets the Check Limits (deposit limits) for the user */
    public void getCheckLimit(RDCGetLimitsCallback aCallback) {
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            GetLimitsAsyncTask t = new GetLimitsAsyncTask(aCallback);
            mRunningTask = t;
            t.execute();
        }              
    }
    
    private class GetLimitsAsyncTask extends AsyncTask<Void, Void, WebCallResults> {
        private RDCGetLimitsCallback mCallback;
        public GetLimitsAsyncTask(RDCGetLimitsCallback callback) {
            mCallback = callback;
        }
        @Override
        protected WebCallResults doInBackground(Void... params) {
            // The rule name is read from the shared field when the task runs. If it is null or
            // empty, as before any eligibility call or after clearData, RuleName is left out of
            // the query.
            String ruleName = mRuleName;
            String sessionID = getSessionIDCookie();
            String urlString;
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_GET_LIMITS_PATH);
            urlString += "?ChannelID=USMOBILE";
            urlString += "&InitiatingFinancialInstitutionTypeCD=TDBANKUS";
            urlString += "&ApplicationPlatformCD=USMOBILE";
            if (ruleName != null && ruleName.length() > 0) {
                urlString += "&RuleName=";
                // The rule name is URL-encoded as UTF-8, so a space or '&' stays inside it. If
                // encoding fails, the raw name is used.
                try {
                    urlString += URLEncoder.encode(ruleName, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    urlString += ruleName;
                }
            }
            URL url = null;
            try {
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                // The session header is added only when the cookie was found with a non-empty
                // value.
                if (sessionID != null && sessionID.length() > 0) {
                    urlConnection.addRequestProperty("sessionID", sessionID);
                }
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000);                
                in = new BufferedInputStream(urlConnection.getInputStream());
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // The response goes through this task's own parser, which expects a depositLimit array
            // on success.
            return parseJSON(str);        
        }
        
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
            }
            if (statusCode == -1 && statusDescription == null) {
                webCallResults = null;
                return webCallResults;
            }
            if (statusCode != 0) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);
            } else {
               GetLimitsWebCallResults ret = new GetLimitsWebCallResults();
                webCallResults = ret;
                ret.setStatusCode(statusCode);
                ret.setStatusDescription(statusDescription);
                // Each object in depositLimit adds one limit entry, and missing amounts read as
                // 0.0. For example,
                // {"currencyCD":"USD","limitAMT":2500,"limitTypeCD":"DAILY","totalDepositAMT":400}
                // adds ("USD", 2500.0, "DAILY", 400.0).
                JSONArray depositLimit = root.optJSONArray("depositLimit");
                if (depositLimit != null) {
                    int size = depositLimit.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject limit = depositLimit.optJSONObject(i);
                        if (limit != null) {
                            String currencyCD = limit.optString("currencyCD", "");
                            double limitAMT = limit.optDouble("limitAMT", 0.0);
                            double totalDepositAMT = limit.optDouble("totalDepositAMT", 0.0);
                            String limitTypeCD = limit.optString("limitTypeCD", "");
                            ret.addLimit(currencyCD, limitAMT, limitTypeCD, totalDepositAMT);
                        }
                     }
                }                
            }
            return webCallResults;
        }   
 
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            // A null result, an error or a limits result all go to returnFromGetLimits.
            if (mCallback != null) {
                mCallback.returnFromGetLimits(aResult);
            }
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }
        
    }
    
    /** Gets the check images for the given event reference type */
    public void getCheckImage(RDCGetCheckImageCallback aCallback, String eventReferenceType) {
        // eventReferenceType is put in the query as EventReferenceTypeCD. A null callback starts
        // nothing, and any running task is cancelled.
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            GetCheckImageAsyncTask t = new GetCheckImageAsyncTask(aCallback, eventReferenceType);
            mRunningTask = t;
            t.execute();
        }        
    }  
    
    private class GetCheckImageAsyncTask extends AsyncTask<Void, Void, WebCallResults> {
        private RDCGetCheckImageCallback mCallback;
        private String mReferenceType;
        public GetCheckImageAsyncTask(RDCGetCheckImageCallback callback, String eventReferenceType) {
            mCallback = callback;
            mReferenceType = eventReferenceType;
        }
        @Override
        protected WebCallResults doInBackground(Void... params) {
            String sessionID = getSessionIDCookie();      
            String urlString = "";
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_GET_CHECK_IMAGES_PATH);
            urlString += "?ChannelID=USMOBILE";
            urlString += "&InitiatingFinancialInstitutionTypeCD=TDBANKUS";
            urlString += "&ApplicationPlatformCD=USMOBILE";
            // The value is appended without URL encoding, so it goes into the query exactly as
            // given; a null value appends the text null.
            urlString += "&EventReferenceTypeCD=" + mReferenceType;
            URL url = null;
            try {
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                // As in the limits task, the session header is added only when a non-empty cookie
                // value was found.
                if (sessionID != null && sessionID.length() > 0) {
                    urlConnection.addRequestProperty("sessionID", sessionID);
                }
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000);                
                in = new BufferedInputStream(urlConnection.getInputStream());
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return parseJSON(str);        
        }
        
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
            }
            if (statusCode == -1 && statusDescription == null) {
                webCallResults = null;
                return webCallResults;
            }
            if (statusCode != 0) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);
            } else {
                GetImagesWebCallResults ret = new GetImagesWebCallResults();
                webCallResults = ret;
                ret.setStatusCode(statusCode);
                ret.setStatusDescription(statusDescription);                  
                // Amount fields are set only when eventAmount is present. Otherwise the result
                // keeps the defaults it was created with.
                JSONObject eventAmount = root.optJSONObject("eventAmount");
                if (eventAmount != null) {
                    String amountType = eventAmount.optString("amountTypeCD", "");
                    ret.setAmountType(amountType);
                    double amountValue = eventAmount.optDouble("amountTypeValue", 0.0);
                    ret.setAmountValue(amountValue);
                    String currency = eventAmount.optString("currencyCD", "");
                    ret.setCurrency(currency);
                }
                JSONObject documentEvent = root.optJSONObject("documentEvent");
                if (documentEvent != null) {
                    // The images are stored as the strings the server sent. documentDT is read as
                    // a long and defaults to 0.
                    String frontImage = documentEvent.optString("frontImage", "");
                    ret.setCheckFront(frontImage);
                    String rearImage = documentEvent.optString("rearImage", "");
                    ret.setCheckBack(rearImage);
                    String mimeTypeCD = documentEvent.optString("mimeTypeCD", "");
                    ret.setMIMEType(mimeTypeCD);
                    long documentDT = documentEvent.optLong("documentDT", 0);
                    ret.setCheckDate(documentDT);
                }
            }
            return webCallResults;
        }   
 
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            // The shared task slot is released after the callback runs, unless a newer call has
            // already replaced it.
            if (mCallback != null) {
                mCallback.returnFromGetCheckImage(aResult);
            }
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }
        
    }
    
    /** Gets a list of previously deposited checks for this user */
    public void getCheckReview(RDCGetCheckReviewCallback aCallback) {
        // Fetches recent deposit receipts. Each receipt's account is matched against the accounts
        // from the last eligibility call.
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            GetCheckReviewAsyncTask t = new GetCheckReviewAsyncTask();
            mRunningTask = t;
            t.execute(aCallback);
        }   
    }
    
    private class GetCheckReviewAsyncTask extends AsyncTask<RDCGetCheckReviewCallback, Void, WebCallResults> {
        private RDCGetCheckReviewCallback mCallback;
        @Override
        protected WebCallResults doInBackground(RDCGetCheckReviewCallback... params) {
            if (params != null && params.length > 0) {
                mCallback = params[0];
            }
            String sessionID = getSessionIDCookie();      
            String urlString = "";
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_GET_CHECK_REVIEW_PATH);
            urlString += "?ChannelID=USMOBILE";
            urlString += "&InitiatingFinancialInstitutionTypeCD=TDBANKUS";
            urlString += "&ApplicationPlatformCD=USMOBILE";
            // The activity range is a fixed query value, so the window cannot be changed by the
            // caller.
            urlString += "&ActivityDateRange=30";
            URL url = null;
            try {
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                if (sessionID != null && sessionID.length() > 0) {
                    urlConnection.addRequestProperty("sessionID", sessionID);
                }
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000);                
                in = new BufferedInputStream(urlConnection.getInputStream());
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return parseJSON(str);        
        }
        
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
            }
            if (statusCode == -1 && statusDescription == null) {
                webCallResults = null;
                return webCallResults;
            }
            if (statusCode != 0) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);
            } else {
                GetCheckReviewWebCallResults ret = new GetCheckReviewWebCallResults();
                webCallResults = ret;
                ret.setStatusCode(statusCode);
                ret.setStatusDescription(statusDescription);  
                JSONArray eventGroupList = root.optJSONArray("eventGroupList");
                // getAccounts creates an empty list if none exists, so before any eligibility call
                // the matching below finds nothing.
                ArrayList<AccountData> accounts = getAccounts();
                if (eventGroupList != null) {
                    int size = eventGroupList.length();
                    for (int i = 0; i < size; i++) {
                        DepositReceipt depositReceipt = null;
                        JSONObject eventGroup = eventGroupList.optJSONObject(i);
                        if (eventGroup != null) {
                            depositReceipt = new DepositReceipt();
                            JSONObject arrangementEventType = eventGroup.optJSONObject("arrangementEventType");
                            if (arrangementEventType != null) {
                                // A freshly made DepositReceipt may already hold an account
                                // object. If it does, that object is filled in place; if not, a
                                // new one is created.
                                AccountData account = depositReceipt.getAccount();
                                if (account == null) {
                                    account = new AccountData();
                                }
                                String arrangementNO = arrangementEventType.optString("arrangementNO", "");
                                account.setAccountNumber(arrangementNO);
                                String productTypeCD = arrangementEventType.optString("productTypeCD", "");
                                account.setAccountProductType(productTypeCD);
                                String sourceApplicationCD = arrangementEventType.optString("sourceApplicationCD", "");
                                account.setSourceApplication(sourceApplicationCD);
                                String financialInstTypeCD = arrangementEventType.optString("financialInstTypeCD", "");
                                account.setFinancialInstitution(financialInstTypeCD);
                                JSONArray locationType = arrangementEventType.optJSONArray("locationType");
                                if (locationType != null) {
                                     int locationTypeSize = locationType.length();
                                     for (int j = 0; j < locationTypeSize; j++) {
                                         JSONObject location = locationType.optJSONObject(j);
                                         if (location != null) {
                                             String locationNO = location.optString("locationNO", "");
                                             String locationUsageCD = location.optString("locationUsageCD", "");
                                             account.addAccountLocation(locationNO, locationUsageCD);
                                         }
                                     }
                                }
                                // reuse the matching account from the eligibility list if there is one
                                if (accounts != null) {
                                    for (AccountData a:accounts) {
                                        if (a != null) {
                                            // Matching uses AccountData.equals. On the first match
                                            // the shared object replaces the parsed one, so the
                                            // receipt carries the fields set from the eligibility
                                            // response, and the locations parsed here are dropped.
                                            if (a.equals(account)) {
                                                account = a;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Receipts whose group has no arrangementEventType get no account
                                // from this parser.
                                depositReceipt.setAccount(account);
                            }
                            JSONObject eventAmount = eventGroup.optJSONObject("eventAmount");
                            if (eventAmount != null) {
                                String amountTypeCD = eventAmount.optString("amountTypeCD", "");
                                depositReceipt.setEventAmountType(amountTypeCD);
                                double amountTypeValue = eventAmount.optDouble("amountTypeValue",0.0);
                                depositReceipt.setEventAmountTypeValue(amountTypeValue);
                                String currencyCD = eventAmount.optString("currencyCD", "");
                                depositReceipt.setEventAmountCurrency(currencyCD);
                            }
                            JSONObject eventActivityType = eventGroup.optJSONObject("eventActivityType");
                            if (eventActivityType != null) {
                                String eventActivityTypeCD = eventActivityType.optString("eventActivityTypeCD", "");
                                depositReceipt.setEventActivityType(eventActivityTypeCD);
                                JSONObject eventActivityDescription = eventActivityType.optJSONObject("eventActivityDescription");
                                if (eventActivityDescription != null) {
                                    String descriptionTXT = eventActivityDescription.optString("descriptionTXT", "");
                                    depositReceipt.setEventActivityTypeDescription(descriptionTXT);
                                    String languageCD = eventActivityDescription.optString("languageCD", "");
                                    depositReceipt.setEventActivityTypeLanguage(languageCD);
                                }
                            }
                            String depositResult = eventGroup.optString("depositResult", "");
                            depositReceipt.setResult(depositResult);
                            JSONObject referenceType = eventGroup.optJSONObject("referenceType");
                            if (referenceType != null) {
                                String referenceValue = referenceType.optString("referenceValue", "");
                                depositReceipt.setReferenceValue(referenceValue);
                                String eventReferenceTypeCD = referenceType.optString("eventReferenceTypeCD", "");
                                depositReceipt.setReferenceType(eventReferenceTypeCD);
                                // The JSON key here is processTS, and a missing value stores 0.
                                long processingTS = referenceType.optLong("processTS", 0);
                                depositReceipt.setReferenceProcessingTimeStamp(processingTS);
                            }
                            // Every object entry in eventGroupList adds one receipt, even when
                            // none of its inner objects is present.
                            ret.addDeposit(depositReceipt);
                        }
                    }
                }
            }
            return webCallResults;
        }   
 
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            // The callback gets null, an error result, or a review result whose receipts keep the
            // server's order.
            if (mCallback != null) {
                mCallback.returnFromGetCheckReview(aResult);
            }
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }        
    }
    
    /** Sends the account information, the amount and the scanned check images to the server as a deposit */
    public void depositCheck(RemoteDepositData aData, RDCDepositCheckCallback aCallback) {
        // aData may be null; the body then carries only the channel, mobile, rule and activity
        // objects. A null callback starts nothing.
        if (aCallback != null) {
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            DepositCheckAsyncTask t = new DepositCheckAsyncTask(aData, aCallback);
            mRunningTask = t;
            t.execute();
        }       
    }
    
    /**
     * Posts one deposit as a JSON body built by writeJSON and parses the reply with rules that
     * differ from the other tasks.
     */
    private class DepositCheckAsyncTask extends AsyncTask<Void, Void, WebCallResults> {
        private RemoteDepositData mData;
        private RDCDepositCheckCallback mCallback;
        public DepositCheckAsyncTask(RemoteDepositData data, RDCDepositCheckCallback callback) {
            mData = data;
            mCallback = callback;
        }
        @Override
        protected WebCallResults doInBackground(Void... params) {
            String sessionID = getSessionIDCookie();      
            String urlString = "";
            urlString = ResManager.getString(R.string.RDC_URL) + ResManager.getString(R.string.RDC_WEB_CALL_UTILS_DEPOSIT_CHECK_PATH);
            URL url = null;
            try {
                url = new URL(urlString);
            }  catch (MalformedURLException e) {
        
            }
            if (url == null) {
                return null;
            }
            InputStream in = null;
            OutputStream out = null;
            HttpsURLConnection urlConnection = null;
            String str;
            try {
                // The whole body, including both Base64 images, is built in memory before the
                // connection is opened.
                byte[] outBytes = writeJSON();
                urlConnection = (HttpsURLConnection)url.openConnection();
                if (urlConnection == null) {
                    return null;
                }
                // setDoOutput(true) allows getOutputStream to be used, and the method is set to
                // POST before that stream is requested.
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");                    
                if (sessionID != null && sessionID.length() > 0) {
                    urlConnection.addRequestProperty("sessionID", sessionID);
                }
                urlConnection.setConnectTimeout(45000);
                urlConnection.setReadTimeout(45000); 
                urlConnection.setRequestMethod("POST");
                // BufferedOutputStream absorbs the single-byte writes below, so the loop does not
                // reach the connection once per byte.
                out = new BufferedOutputStream(urlConnection.getOutputStream());
                if (outBytes != null) {
                    for (byte b:outBytes) {
                        out.write(b);
                    }
                }
                // The body is flushed and closed before getInputStream, which completes the
                // request and reads the reply. Errors from this flush and close are ignored.
                if (out != null) {
                    try {
                        out.flush();
                    } catch (IOException e) {
                        
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        
                    }
                }                    
                in = new BufferedInputStream(urlConnection.getInputStream());
                List<Byte>byteList = new ArrayList<Byte>();             
                int temp;
                while ((temp = in.read()) >= 0) {
                    byteList.add(Byte.valueOf((byte)temp));
                }                      
                if (byteList.size() == 0) {
                    return null;
                }
                byte[] bytes = new byte[byteList.size()];
                for (int i = 0; i < byteList.size(); i++) {
                    Byte b = byteList.get(i);
                    if (b != null) {
                        bytes[i] = b.byteValue();
                    }
                }
                str = new String (bytes);
            } catch (SocketTimeoutException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1000);
                cret.setStatusDescription("Socket Timeout Error");
                return cret;
            } catch (IOException e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1001);
                cret.setStatusDescription("Read/Write Failure");
                return cret;
            } catch (Exception e) {
                ErrorWebCallResults cret = new ErrorWebCallResults();
                cret.setStatusCode(-1);
                cret.setStatusDescription("Connection Failed");
                return cret;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeException) {
                    }
                }
                // On the normal path out was already closed above. This second close matters only
                // after an exception, and its errors are swallowed.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException closeException) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return parseJSON(str);        
        }
        
        /**
         * Builds the UTF-8 JSON body in this order: a fixed eventChannel object,
         * arrangementEventType from the account, eventAmount and documentEvent from mData,
         * mobileEvent holding the RMID cookie, ruleType from mRuleName, and a fixed
         * eventActivityType. Fields whose getters return null are left out rather than written as
         * JSON null.
         */
        private byte[] writeJSON() {
            byte[] outBytes = new byte[0];
            ByteArrayOutputStream outs = new ByteArrayOutputStream();
            JsonWriter writer = null;
            OutputStreamWriter osw = null;
            try {
                osw = new OutputStreamWriter(outs, "UTF-8");
                writer = new JsonWriter(osw);
                writer.beginObject();
                writer.name("eventChannel");
                writer.beginObject();
                writer.name("channelID");
                writer.value("USMOBILE");
                writer.name("initiatingFinancialInstitutionTypeCD");
                writer.value("TDBANKUS");
                writer.name("applicationPlatformCD");
                writer.value("USMOBILE");
                writer.endObject();
                AccountData ad = null;
                if (mData != null) {
                    ad = mData.getAccount();
                }
                // Without an account, the arrangementEventType object is left out entirely.
                if (ad != null) {
                    writer.name("arrangementEventType");
                    writer.beginObject();
                    String val = ad.getAccountNumber();
                    if (val != null) {
                        writer.name("arrangementNO");
                        writer.value(val);
                    }
                    val = ad.getAccountProductType();
                    if (val != null) {
                        writer.name("productTypeCD");
                        writer.value(val);
                    }
                    val = ad.getSourceApplication();
                    if (val != null) {
                        writer.name("sourceApplicationCD");
                        writer.value(val);
                    }
                    ArrayList<AccountData.Location> locations = ad.getAccountLocationList();
                    // A non-null location list is always written as an array, even when empty;
                    // null entries in it are skipped.
                    if (locations != null) {
                        writer.name("locationType");
                        writer.beginArray();
                        for (AccountData.Location l:locations) {
                            if (l != null) {
                                writer.beginObject();
                                String val2 = l.getLocationUsage();
                                if (val2 != null) {
                                    writer.name("locationUsageCD");
                                    writer.value(val2);
                                }
                                val2 = l.getLocationType();
                                if (val2 != null) {
                                    writer.name("locationNO");
                                    writer.value(val2);
                                }
                                writer.endObject();
                            }
                        }
                        writer.endArray();
                    }
                    val = ad.getFinancialInstitution();
                    if (val != null) {
                        writer.name("financialInstTypeCD");
                        writer.value(val);
                    }
                    writer.endObject();
                }
                if (mData != null) {
                    writer.name("eventAmount");
                    writer.beginObject();
                    // The amount is written as a JSON number from the double, for example 125.5,
                    // and the currency is always USD.
                    double amount = mData.getAmount();
                    writer.name("amountTypeValue");
                    writer.value(amount);
                    writer.name("currencyCD");
                    writer.value("USD");
                    writer.endObject();
                }
                if (mData != null) {
                    writer.name("documentEvent");
                    writer.beginObject();
                    byte[] frontData = mData.getFrontCheckData();
                    String frontImage = null;
                    if (frontData != null) {
                        // Base64.DEFAULT wraps its output with line breaks, and JsonWriter escapes
                        // them as \n inside the string value.
                        frontImage = new String(Base64.encode(frontData,Base64.DEFAULT));
                        if (frontImage != null) {
                           writer.name("frontImage");
                           writer.value(frontImage);
                        }
                    }
                    byte[] backData = mData.getBackCheckData();
                    String backImage = null;
                    if (backData != null) {
                        backImage = new String(Base64.encode(backData,Base64.DEFAULT));
                        if (backImage != null) {
                            writer.name("rearImage");
                            writer.value(backImage);
                        }
                    }
                    // The MIME type is always written as JPEG, and a side with no image data
                    // simply has no image field.
                    writer.name("mimeTypeCD");
                    writer.value("JPEG");
                    writer.endObject();
                }
                
                writer.name("mobileEvent");
                writer.beginObject();
                // mobileEvent is always written; when the RMID cookie is missing, it is an empty
                // object.
                String mobileID = getRMIDCookie();
                if (mobileID != null) {
                    writer.name("mobileID");
                    writer.value(mobileID);
                }
                writer.endObject();
                
                // After clearData the rule name is "", which is not null, so the body still
                // carries {"ruleName":""}. Only a rule name that was never set leaves ruleType
                // out.
                if (mRuleName != null) {
                    writer.name("ruleType");
                    writer.beginObject();
                    String ruleName = mRuleName;
                    if (ruleName != null) {
                        writer.name("ruleName");
                        writer.value(ruleName);
                    }
                    writer.endObject();
                }
                writer.name("eventActivityType");
                writer.beginObject();
                writer.name("eventActivityDescription");
                writer.beginObject();
                writer.name("languageCD");
                writer.value("en_US");
                writer.endObject();
                writer.endObject();
                writer.endObject();
                
            } catch (Exception e) {
                
            } finally {
                // Closing the writer and the OutputStreamWriter flushes the encoder's buffered
                // characters into outs, so toByteArray below must come after this block. Any
                // exception during writing is swallowed, and whatever bytes reached outs are still
                // returned.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        
                    }
                }
                if (osw != null) {
                    try {
                        osw.close();
                    } catch (Exception e) {
                        
                    }
                }
                if (outs != null) {
                    try {
                        outs.close();
                    } catch (Exception e) {
                        
                    }
                }
            }
            try {
                if (outs != null) {
                    System.gc();
                    // If toByteArray fails, outBytes keeps its empty initial array, and an empty
                    // body is then posted.
                    outBytes = outs.toByteArray();
                }
            } catch (Exception e) {
                
            }
            return outBytes;
        }
     
        /**
         * Differs from the other parsers. Without a nested status object the result is always
         * ErrorWebCallResults with the root code and description, even for code 0: {"statusCD":0}
         * gives an error result with code 0. With a nested status, any code, including a non-zero
         * one, gives a DepositCheckWebCallResults, unless the code is -1 and the description is
         * missing, which gives null.
         */
        private WebCallResults parseJSON(String responseString) {
            WebCallResults webCallResults = null;
            JSONObject root = null;
            try {
                root = new JSONObject(responseString);
            } catch (JSONException e) {
                root = null;
            }
            if (root == null) {
                webCallResults = null;
                return webCallResults;
            }
            JSONObject status = root.optJSONObject("status");
            int statusCode;
            String statusDescription;
            if (status == null) {
                //  check root for status code
                statusCode = root.optInt("statusCD", -1);
                statusDescription = root.optString("description", null);
                ErrorWebCallResults cret = new ErrorWebCallResults();
                webCallResults = cret;
                cret.setStatusCode(statusCode);
                cret.setStatusDescription(statusDescription);    
            } else {
                statusCode = status.optInt("statusCD", -1);
                statusDescription = status.optString("description", null);
                if (statusCode == -1 && statusDescription == null) {
                    webCallResults = null;
                } else {
                    DepositCheckWebCallResults ret = new DepositCheckWebCallResults();
                    webCallResults = ret;
                    ret.setStatusCode(statusCode);
                    ret.setStatusDescription(statusDescription);  
                    // The deposit outcome is read from the root, not from the status object, and
                    // defaults to an empty string.
                    String depositResult = root.optString("depositResult", "");
                    ret.setDepositResult(depositResult);
                    JSONObject referenceType = root.optJSONObject("referenceType");
                    if (referenceType != null) {
                        String referenceValue = referenceType.optString("referenceValue","");
                        String eventReferenceTypeCD = referenceType.optString("eventReferenceTypeCD", "");
                        // optLong without a fallback gives 0 when processTS is missing. The
                        // reference type code is stored through setSequenceID.
                        long processingTS = referenceType.optLong("processTS");
                        ret.setReferenceID(referenceValue);
                        ret.setSequenceID(eventReferenceTypeCD);
                        ret.setTimeStamp(processingTS);
                    }
                }
            }
            return webCallResults;
        }   
 
        @Override
        protected void onPostExecute(WebCallResults aResult) {
            // A non-zero status can arrive inside a DepositCheckWebCallResults, so the callback
            // has to check both the result type and its status code.
            if (mCallback != null) {
                mCallback.returnFromDepositCheck(aResult);
            }
            if (mRunningTask == this) {
                mRunningTask = null;
            }
        }        
    }
}
