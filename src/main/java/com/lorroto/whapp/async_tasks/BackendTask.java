/*
 * Sends one form-encoded POST to the backend API off the UI thread and hands the parsed reply to a
 * TaskListener. onPreExecute can show the shared loading indicator. doInBackground builds the body
 * from the first parameter map, sends it with Basic authentication, and reads the whole response
 * as one string. onPostExecute hides the indicator, wraps the string in an APIResult and routes it
 * to onFinished or onFailed. An exception or a cancellation in the background step yields null,
 * which the UI step treats as a failure.
 */
package com.lorroto.whapp.async_tasks;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.AppConstants;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.managers.LoadingManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendTask extends AsyncTask<HashMap<String, Object>, Void, String> {

    /**
     * Values that callers may store in the public type field; this class never reads type or
     * callId itself.
     */
    public final static int TYPE_SEARCH = 1;
    public final static int TYPE_FILTER = 2;
    private final static String logTag = "BackendTask";
    private final TaskListener taskListener;
    /**
     * Checked in both onPreExecute and onPostExecute, so showing and hiding the loading indicator
     * stay paired.
     */
    private boolean showLoading;

    public int callId = 0;
    public int type = 0;

    public BackendTask(boolean showLoading, TaskListener taskListener) {
        this.taskListener = taskListener;
        this.showLoading = showLoading;
    }

    protected void onPreExecute() {
        if (showLoading) {
            LoadingManager.getInstance().showLoading();
        }
    }

    /**
     * Only params[0] is read. Values are URL-encoded but keys are not, and HashMap order is
     * unspecified; for example {a:1, b:"x y"} gives "a=1&b=x+y" in some order. If encoding a value
     * throws, for instance on a null value, that pair is dropped but counter still advances.
     */
    protected String doInBackground(HashMap<String, Object>... params) {
        String urlString = AppConstants.backendAPIUrl;

        String data = "";
        int counter = 0;
        for (Map.Entry<String, Object> entry : params[0].entrySet()) {
            if (counter != 0) {
                data += "&";
            }
            try {
                data += entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            counter++;
        }

        // Appended in every case, so an empty map gives a body such as "&ANDROID_SDK_VERSION=19".
        data += "&ANDROID_SDK_VERSION=" + android.os.Build.VERSION.SDK_INT;

        Logger.Log("Parameters: " + data);

        String result = "";

        // Automatic redirects are disabled on API 19 (KitKat) and handled manually below
        boolean isKitKat = false;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            isKitKat = true;
        }

        try {
            URL url = new URL(urlString);
            Logger.Log("URL:" + urlString);
            HttpsURLConnection conn;

            conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // On API 19 the connection does not follow redirects, so a 302 reaches the manual
            // check below. On other versions the connection's default redirect handling applies.
            if (isKitKat) {
                conn.setInstanceFollowRedirects(false);
            }

            // Joins user and password with a colon and Base64-encodes them with NO_WRAP, so no
            // line break ends up inside the header value.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((AppConstants.whappAPIUser + ":" + AppConstants.whappAPIPassword).getBytes(), Base64.NO_WRAP));

            // Writing and closing the body sends the request. getResponseCode then blocks until
            // the server answers.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(data);
            wr.flush();
            wr.close();

            Logger.Log("Response code: " + conn.getResponseCode() + " mess: " + conn.getResponseMessage());

            // Only a 302 is handled here, and only once: a new connection is opened to the URL in
            // the Location header, and its response replaces the first one.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("location");
                URL newUrl = new URL(location);

                Logger.Log("location: " + conn.getHeaderField("location"));

                conn = (HttpsURLConnection) newUrl.openConnection();

                Logger.Log("Response code: " + conn.getResponseCode() + " mess: " + conn.getResponseMessage());
            }

            // Checked after the blocking network calls. Once the task is cancelled, AsyncTask
            // calls onCancelled instead of onPostExecute, so the returned null is not delivered to
            // the listener.
            if (isCancelled()) {
                Logger.Log("IS CANCELLED1!");
                return null;
            }

            InputStream is;

            // A non-200 reply is still read, from the error stream, so the backend's error body
            // reaches APIResult.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();
            }

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            // Lines are joined without separators, which keeps JSON valid because raw newlines in
            // JSON can only be whitespace.
            while ((line = rd.readLine()) != null) {
                result += line;
            }

            Logger.Log("Result:" + result);

            // If cancelled, do not send response...
            if (this.isCancelled()) {
                Logger.Log("IS CANCELLED2!");
                return null;
            }

            return result;
        } catch (Exception e) {
            // A URL, cast or I/O failure ends here and falls through to return null, which
            // onPostExecute reports as onFailed(null).
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the UI thread. A null result calls onFailed(null). A parsed reply that is not a
     * success shows its header and error, then calls onFailed. Malformed JSON is logged and calls
     * onFailed(null).
     */
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Hide loading
        if (showLoading) {
            LoadingManager.getInstance().hideLoading();
        }

        // On the null path, DataManager.lastDataFetch is also reset to 0 before the listener is
        // told.
        if (result == null) {
            // No result, aka. error...
            DataManager.getInstance().lastDataFetch = 0;
            taskListener.onFailed(null);
        } else if (taskListener != null) {
            try {
                // APIResult swallows missing keys. A reply lacking "result" therefore keeps result
                // at 0, counts as not successful, shows an alert and calls onFailed with that
                // result.
                APIResult res = new APIResult(new JSONObject(result));

                if (res.isSuccess()) {
                    taskListener.onFinished(res);
                } else {
                    Helper.ShowAlert(res.header, res.error);
                    taskListener.onFailed(res);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                taskListener.onFailed(null);
            }
        }
    }

    protected void onCancelled() {
        super.onCancelled();

        Logger.Log("cancelled called?");
    }

    /**
     * Its methods are called on the UI thread from onPostExecute. onCancelled belongs to the
     * interface, but this class does not call it.
     */
    public interface TaskListener {
        void onFinished(APIResult result);

        void onCancelled();

        void onFailed(APIResult result);
    }
}
