/*
 * Drives the app's request classes against an in-process HTTP server on a loopback port, records
 * what each request sent, and checks which delegate callback its reply reached. setUp starts the
 * server, points AppGlobal.Server_Api at its port and installs a bearer token, and tearDown stops
 * the server and puts the token and context back. Before each call a test sets mStatus and mReply.
 * call() then starts the request and pumps the paused main looper until done() records an outcome.
 * The assertions read the fields that the server handler filled.
 */
package com.galtetia.app.framework.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.FAQ;
import com.galtetia.app.content.FAQRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.content.webView.request.WebViewRequest;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs real request classes against a loopback server: what goes out on the wire, and which
 * callback each kind of reply reaches, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ETUrlConnectionTest {

    private HttpServer mServer;
    /**
     * Saved so that tearDown can restore the context that the no-network case replaces.
     */
    private Context mOldContext;

    // The reply the server gives next.
    private volatile int mStatus = 200;
    private volatile String mReply = "";
    // What the server saw last; the body as ISO-8859-1 so uploaded bytes survive.
    private volatile int mHits;
    private volatile String mPath, mContentType, mAuth, mAppVersion, mBody;

    /**
     * Written by done() and cleared and polled by call(); volatile because a callback may arrive
     * on a thread other than the polling one.
     */
    private volatile String mOutcome;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL;
        // backlog 0 takes the default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" catches every path, and the handler fills the fields before replying,
        // so once a callback fires they describe the latest request.
        mServer.createContext("/", exchange -> {
            mPath = exchange.getRequestURI().toString();
            mContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            mAuth = exchange.getRequestHeaders().getFirst("Authorization");
            mAppVersion = exchange.getRequestHeaders().getFirst("AppVersion");
            // ISO-8859-1 maps each byte to exactly one char, so percent-encoded forms and raw
            // upload bytes compare byte for byte.
            mBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            mHits++;
            byte[] reply = mReply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count rather than the String length; each Chinese
            // character in a reply takes three bytes.
            exchange.sendResponseHeaders(mStatus, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        mServer.start();
        // Request classes build their URLs from this base, so every request in these tests reaches
        // the loopback server.
        AppGlobal.Server_Api = "http://127.0.0.1:" + mServer.getAddress().getPort();

        TokenInfo token = new TokenInfo();
        token.mTokenType = "bearer";
        token.mAccessToken = "abc";
        token.mRefreshToken = "r";
        token.mAccessToken_expires = "7200";
        // Token type "bearer" and value "abc" yield the "bearer abc" Authorization value that the
        // tests expect.
        TokenHelper.Selected_TokenInfo = token;
        mOldContext = ETUrlConnection.sContext;
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        TokenHelper.Selected_TokenInfo = null;
        ETUrlConnection.sContext = mOldContext;
    }

    @Test
    public void formPostWithTokenReachesDelegateOnMainThread() {
        ETUrlConnection.sAppVersion = "1.2.3";
        mReply = "{\"resultDict\":{\"result\":\"1\",\"message\":\"ok\",\"answer\":\"答案\"}}";

        // The key "q 1&ü" is form-encoded: the space becomes +, & becomes %26 and ü becomes its
        // UTF-8 bytes %C3%BC, which gives the body asserted below.
        assertEquals("answer:答案", call(() -> faqRequest().getAnswer("q 1&ü")));
        assertEquals("/api/FAQ/GetAnswer", mPath);
        assertTrue(mContentType, mContentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("questionKey=q+1%26%C3%BC", mBody);
        assertEquals("bearer abc", mAuth);
        assertEquals("1.2.3", mAppVersion);
        // Web views get the same identity and the token.
        assertEquals("bearer abc", ConnectionBase.mapForWebView().get("Authorization"));
        assertEquals("1.2.3", ConnectionBase.mapForWebView().get("AppVersion"));
    }

    @Test
    public void eachFailureReachesItsCallback() {
        // The token endpoint's 400 JSON reaches didConnectionFinished, which shows its text.
        mStatus = 400;
        mReply = "{\"error\":\"invalid_grant\",\"error_description\":\"密碼錯誤\"}";
        AccountRequest account = new AccountRequest(null);
        // Folds the error type, HTTP code and message into one string, so a single equality check
        // covers all three.
        account.mDelegate = (request, type, message, errorType, code) -> done(errorType + ":" + code + ":" + message);
        assertEquals("DataReturnZero:400:密碼錯誤", call(() -> account.doLogin("a@b.c", "pw")));
        assertEquals("username=a%40b.c&password=pw&grant_type=password", mBody);
        // The login post carries no Authorization header even though a token is installed.
        assertEquals(null, mAuth);

        mStatus = 200;
        mReply = "<html>not json</html>";
        // A 200 reply whose body is not JSON is reported as JSONParseError, together with the
        // status code.
        assertEquals("error:JSONParseError:200", call(() -> faqRequest().getAnswer("1")));

        mStatus = 500;
        assertEquals("error:ErrorResponse:500", call(() -> faqRequest().getAnswer("1")));

        // Once a context is set, the connection checks connectivity first; with no active network
        // it fails with code 0 before sending anything.
        ETUrlConnection.sContext = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ETUrlConnection.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("error:NoNetwork:0", call(() -> faqRequest().getAnswer("1")));

        // Without a token the request fails at once and is never sent.
        int hits = mHits;
        TokenHelper.Selected_TokenInfo = null;
        assertEquals("error:TokenMissing:0", call(() -> faqRequest().getAnswer("1")));
        assertEquals(hits, mHits);
    }

    @Test
    public void photoUploadsGoAsMultipart() throws Exception {
        mReply = "{\"resultDict\":{\"result\":\"1\",\"message\":\"\"}}";
        File photo = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write("JPEGBYTES".getBytes(StandardCharsets.ISO_8859_1));
        }
        WebViewRequest request = new WebViewRequest(uploadDelegate());

        // A rotation of 90 goes out as the rotateDegree query parameter, not inside the multipart
        // body.
        assertEquals("upload:1", call(() -> request.doUploadPhoto(photo, "", 90)));
        assertEquals("/api/photo/AddWithDegree?rotateDegree=90", mPath);
        assertTrue(mContentType, mContentType.startsWith("multipart/form-data; boundary="));
        assertTrue(mBody, mBody.contains("Content-Disposition: form-data; name=\"uploadfile\"; filename=\""
                + photo.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGBYTES\r\n"));
        assertEquals("bearer abc", mAuth);

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertEquals("upload:1", call(() -> request.doUploadPhoto(bitmap, "", 0)));
        // A Bitmap has no file of its own, so its part is named upload.jpg.
        assertTrue(mBody, mBody.contains("name=\"uploadfile\"; filename=\"upload.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"));
        photo.delete();
    }

    //--------------------------------------------------------------------------------
    // Helpers
    //--------------------------------------------------------------------------------
    private FAQRequest faqRequest() {
        // The delegate is set after construction; each callback reduces its result to a string
        // such as "answer:答案" or "error:NoNetwork:0", and call() returns that string.
        FAQRequest request = new FAQRequest(null);
        request.mDelegate = new FAQRequest.Delegate() {
            @Override
            public void didFAQRequest_GetQuestionFinished(FAQRequest sender, ArrayList<FAQ> faqList) {
                done("questions:" + faqList.size());
            }

            @Override
            public void didFAQRequest_GetAnsFinished(String message, String ansString) {
                done("answer:" + ansString);
            }

            @Override
            public void didFAQRequest_Error(FAQRequest sender, int connectionType, String message, int redirectActionType,
                                            int showPopUpType, ETConnection.ConnectionErrorType errorType, int HttpErrorCode) {
                done("error:" + errorType + ":" + HttpErrorCode);
            }
        };
        return request;
    }

    private WebViewRequest.WebViewRequestDelegate uploadDelegate() {
        return new WebViewRequest.WebViewRequestDelegate() {
            @Override
            public void didRequestFacebookLogin(WebViewRequest request, int LoginStatus, boolean isFirstTimeLogin, TokenInfo tokenInfo, String Message) {
            }

            @Override
            public void didRequestUpdateDeviceToken(WebViewRequest request, int Result) {
            }

            @Override
            public void didUploadPhoto(WebViewRequest request, int Result) {
                done("upload:" + Result);
            }

            // A token error also ends the wait, with its own outcome, so a failed upload shows up
            // as a mismatch instead of a ten-second timeout.
            @Override
            public void didTokenError(boolean isTokenMissing) {
                done("tokenError:" + isTokenMissing);
            }

            @Override
            public void didRequestAppStatus(WebViewRequest request, int Result, String Message) {
            }
        };
    }

    /**
     * Records a delegate call, marked when it did not come on the main thread.
     */
    private void done(String outcome) {
        // An empty prefix on the main thread leaves the outcome as it is; any other thread adds
        // "OFF-MAIN ", which makes the equality assertions fail.
        mOutcome = (Looper.myLooper() == Looper.getMainLooper() ? "" : "OFF-MAIN ") + outcome;
    }

    /**
     * Starts a request and runs the paused main looper until the delegate was called (10 s at
     * most).
     */
    private String call(Runnable request) {
        // Cleared first so that an outcome left by the previous call cannot end this wait at once.
        mOutcome = null;
        request.run();
        long end = System.currentTimeMillis() + 10000;
        while (mOutcome == null && System.currentTimeMillis() < end) {
            // The main looper is paused under Robolectric, so posted callbacks run only when
            // idle() drains them; the sleep gives the network thread time to reply. On timeout the
            // result is null.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and returns whatever has been recorded so far.
                break;
            }
        }
        return mOutcome;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at end of stream, copying only the n bytes that each read
        // filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
