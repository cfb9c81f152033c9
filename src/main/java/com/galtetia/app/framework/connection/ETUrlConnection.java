package com.galtetia.app.framework.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galtetia.app.content.AppExceptionLogHelper;
import com.galtetia.app.framework.connection.authorization.TokenHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP POST to the API. The parameters go out as a form, or as multipart/form-data when one
 * of them is a Bitmap or File to upload. The reply must be a JSON object; it reaches the listener
 * even with an HTTP error status, because the token endpoint answers a bad login with 400 and a
 * JSON error_description.
 */
public class ETUrlConnection extends ETConnection {

    /**
     * App and device identity, filled once per process by MyApplication and sent as headers with
     * every call and every web view page. A field still null is left out.
     */
    public static String sAppVersion;
    public static int sAppBuildVersion;
    public static String sAppPackageName;
    public static String sDeviceVendorID;
    public static String sDeviceOSVersion;
    public static String sDeviceMedel;
    public static String sAndroidID;
    /**
     * Used for the connectivity check. Without it (before MyApplication runs) the check is
     * skipped.
     */
    public static Context sContext;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String LINE_END = "\r\n";

    /**
     * The request type the caller posted with; every handler switches on it.
     */
    public int connectionType;
    /**
     * The list that was posted, values in their own types, so handlers can read back what they
     * sent.
     */
    public ETKeyValuePairList keyPairValues;
    /**
     * Null while the connection has not failed. TokenHelper sets it to cancel a request that is
     * never sent.
     */
    public ETConnection.ConnectionErrorType connectionErrorType;

    // Set by ConnectionBase when it posts.
    String mUrl;
    boolean mWithAuth;
    boolean mRetryOnce;
    /**
     * The headers, token included, taken when ConnectionThread started the request.
     */
    Map<String, String> mHeaders;

    private ETConnection.ETConnectionListener mListener;
    private JSONObject mResultJson;

    /**
     * Starts nothing. A null listener is allowed: MemberRequest and WebPromptRequest build a
     * connection only to carry a connectionType with cached data.
     */
    public ETUrlConnection(ETConnection.ETConnectionListener listener) {
        mListener = listener;
    }

    /**
     * Runs on ConnectionThread's worker thread. A timeout is not retried, because a POST that
     * timed out may already have been carried out by the server.
     */
    @Override
    public void startConnection() {
        if (sContext != null && !Connectivity.isNetworkConnected(sContext)) {
            connectionErrorType = ConnectionErrorType.NoNetwork;
        } else {
            for (int attempt = mRetryOnce ? 2 : 1; attempt > 0; attempt--) {
                try {
                    send();
                    break;
                } catch (SocketTimeoutException e) {
                    connectionErrorType = ConnectionErrorType.TimeOut;
                    AppExceptionLogHelper.SharedHelper().addException(mUrl, e);
                    break;
                } catch (IOException e) {
                    connectionErrorType = ConnectionErrorType.ErrorResponse;
                    if (attempt == 1) {
                        AppExceptionLogHelper.SharedHelper().addException(mUrl, e);
                    }
                }
            }
        }
        didMessageFinished();
    }

    /**
     * Delivers the outcome on the main thread, because the listeners touch views and create
     * Handlers. TokenHelper calls this directly, on whatever thread it runs, when it cancels a
     * request.
     */
    public void didMessageFinished() {
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connectionErrorType != null) {
                    mListener.didConnectionFailed(ETUrlConnection.this, connectionErrorType);
                } else {
                    mListener.didConnectionFinished(ETUrlConnection.this, mResultJson);
                }
            }
        });
    }

    private void send() throws IOException {
        connectionErrorType = null;
        connectionResponseCode = 0;
        mResultJson = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A request held during a refresh is started after it, so it goes out with the new
            // token.
            for (Map.Entry<String, String> header : (mHeaders != null ? mHeaders : requestHeaders(mWithAuth)).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            byte[] body;
            if (hasUpload()) {
                String boundary = "ETBoundary" + System.currentTimeMillis();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipartBody(boundary);
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = formBody().getBytes("UTF-8");
            }
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            connectionResponseCode = connection.getResponseCode();
            InputStream in = (connectionResponseCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
            String reply = (in == null) ? "" : new String(readAll(in), "UTF-8");
            try {
                mResultJson = new JSONObject(reply);
            } catch (JSONException e) {
                connectionErrorType = (connectionResponseCode >= 400)
                        ? ConnectionErrorType.ErrorResponse : ConnectionErrorType.JSONParseError;
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The identity headers, plus Authorization when asked for and a token is selected.
     * ConnectionBase.mapForWebView gives the same map to web views.
     */
    static Map<String, String> requestHeaders(boolean withAuth) {
        Map<String, String> headers = new HashMap<String, String>();
        putHeader(headers, "AppVersion", sAppVersion);
        putHeader(headers, "AppBuildVersion", String.valueOf(sAppBuildVersion));
        putHeader(headers, "AppPackageName", sAppPackageName);
        putHeader(headers, "DeviceVendorID", sDeviceVendorID);
        putHeader(headers, "DeviceOSVersion", sDeviceOSVersion);
        putHeader(headers, "DeviceModel", sDeviceMedel);
        putHeader(headers, "AndroidID", sAndroidID);
        if (withAuth && TokenHelper.Selected_TokenInfo != null) {
            headers.put("Authorization", TokenHelper.Selected_TokenInfo.authorizationString());
        }
        return headers;
    }

    private static void putHeader(Map<String, String> headers, String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    private boolean hasUpload() {
        for (int i = 0; i < keyPairValues.size(); i++) {
            Object value = keyPairValues.get(i).value;
            if (value instanceof Bitmap || value instanceof File) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each value goes out as String.valueOf, so true becomes "true" and 5 becomes "5". A null
     * value is left out, the same as a field the caller did not add.
     */
    private String formBody() throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyPairValues.size(); i++) {
            ETKeyValuePair pair = keyPairValues.get(i);
            if (pair.value == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.key, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(pair.value), "UTF-8"));
        }
        return body.toString();
    }

    /**
     * A Bitmap goes out as a JPEG file part, a File with its own name and bytes, anything else as
     * a text part.
     */
    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < keyPairValues.size(); i++) {
            ETKeyValuePair pair = keyPairValues.get(i);
            if (pair.value == null) {
                continue;
            }
            write(body, "--" + boundary + LINE_END);
            if (pair.value instanceof Bitmap) {
                write(body, "Content-Disposition: form-data; name=\"" + pair.key + "\"; filename=\"upload.jpg\"" + LINE_END);
                write(body, "Content-Type: image/jpeg" + LINE_END + LINE_END);
                ((Bitmap) pair.value).compress(Bitmap.CompressFormat.JPEG, 90, body);
            } else if (pair.value instanceof File) {
                File file = (File) pair.value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(body, "Content-Disposition: form-data; name=\"" + pair.key + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                write(body, "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END);
                body.write(readAll(new FileInputStream(file)));
            } else {
                write(body, "Content-Disposition: form-data; name=\"" + pair.key + "\"" + LINE_END + LINE_END);
                write(body, String.valueOf(pair.value));
            }
            write(body, LINE_END);
        }
        write(body, "--" + boundary + "--" + LINE_END);
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
