package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.google.ETIabHelperV2;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web-view mode, the legacy web shell and purchases inside the shells,
 * from the launcher against the backend replacement. Robolectric's WebView loads nothing, so the
 * test plays its part: it fetches the pages from the server with the CookieManager's cookies,
 * keeps the server's Set-Cookie headers there, and calls the app's WebViewClient for each link
 * followed, redirect and finished page. Play cannot run here either; the test answers for it
 * through the billing listener.
 */
@Config(shadows = WebModeJobsTest.ShadowLoadedWebView.class)
public class WebModeJobsTest extends JobTestBase {

    private static final long WAIT = 60000;
    private static final String SKU = "com.galtetia.app.vip.1mth_sub";

    // region web-view mode

    @Test
    public void webModeHandsTheWebLoginToTheApp() throws Exception {
        host.server.setWebViewMode(true);
        host.startApp();
        com.galtetia.webapp.LandingActivity landing = host.waitFor(com.galtetia.webapp.LandingActivity.class, WAIT);
        assertTrue(shadowOf(landing).clickMenuItem(R.id.action_login));
        com.galtetia.webapp.MainActivity web = host.waitFor(com.galtetia.webapp.MainActivity.class, WAIT);
        WebView view = web.findViewById(R.id.mainWebView);
        String first = shadowOf(view).getLastLoadedUrl();
        assertTrue(first, first.startsWith(host.server.url() + "/Account/Login?AppTime="));
        assertTrue(first, first.endsWith("&AppOS=GooglePlay"));
        load(view, first);

        // The web login leaves its tokens in cookies; the app takes them as its own login.
        submit(view, "/Account/Login", "email", BackendServer.SEED_EMAIL, "password", BackendServer.SEED_PASSWORD);
        assertEquals("javascript:InitLazyLoad()", shadowOf(view).getLastLoadedUrl());
        TokenHelper.Selected_TokenInfo = null;
        TokenHelper.LoadSelectedToken(web);
        assertEquals(cookie("AT"), TokenHelper.Selected_TokenInfo.mAccessToken);
        assertEquals(cookie("RT"), TokenHelper.Selected_TokenInfo.mRefreshToken);
        host.runUntil(() -> com.galtetia.webapp.MainActivity.sGotCulture, WAIT);

        // Logging off on the web page logs the app off too.
        String refresh = cookie("RT");
        navigate(view, host.server.url() + "/Account/LogOff");
        assertNull(TokenHelper.Selected_TokenInfo);
        TokenHelper.LoadSelectedToken(web);
        assertNull(TokenHelper.Selected_TokenInfo);
        assertFalse(api("/api/Login", null, "grant_type", "refresh_token", "refresh_token", refresh).contains("access_token"));
    }

    @Test
    public void webPageHooksOpenTheStoreAProfileAndThePhotoUploader() throws Exception {
        WebView view = webLogin();
        com.galtetia.webapp.MainActivity web = (com.galtetia.webapp.MainActivity) host.top();

        navigate(view, "market://details?id=com.galtetia.app");
        Intent store = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galtetia.app", store.getDataString());

        // A member's profile opens in a shell of its own, which back closes.
        navigate(view, host.server.url() + "/Member/userProfileEncrypt?id=1001&open=true");
        com.galtetia.webapp.MainActivity profile = host.waitFor(com.galtetia.webapp.MainActivity.class, WAIT);
        assertNotSame(web, profile);
        String profileUrl = shadowOf((WebView) profile.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(profileUrl, profileUrl.startsWith(host.server.url() + "/Member/userProfileEncrypt?id=1001&open=false&AppTime="));
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.runUntil(() -> host.top() == web, WAIT);

        // The page's upload link takes a photo with the camera and uploads it natively.
        navigate(view, "photoupload://4.4");
        ((android.app.AlertDialog) Host.dialog()).getListView().performItemClick(null, 0, 0);
        host.run(100);
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F'});
        }
        host.answer(camera, Activity.RESULT_OK, null);
        host.runUntil(() -> shadowOf(view).getLastLoadedUrl().startsWith(host.server.url() + "/Photo?AppTime="), WAIT);
        String photos = load(view, shadowOf(view).getLastLoadedUrl());
        assertEquals(2, photos.split("<img ").length - 1);
    }

    /**
     * Facebook on the web landing signs a new member up on the web site; after logging off, the
     * web page's own Facebook link logs him in again. Facebook cannot run here; its answer is
     * played to the screens' callbacks.
     */
    @Test
    public void facebookLoginFromLandingAndFromTheWebPage() throws Exception {
        host.server.setWebViewMode(true);
        host.startApp();
        com.galtetia.webapp.LandingActivity landing = host.waitFor(com.galtetia.webapp.LandingActivity.class, WAIT);
        landing.findViewById(R.id.login_button).performClick();
        host.run(200);
        facebookCallback(landing).onSuccess(facebookLogin("fb-web-1"));
        answerDialog(landing.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title), "fbweb@dating-app.example");

        com.galtetia.webapp.MainActivity web = host.waitFor(com.galtetia.webapp.MainActivity.class, WAIT);
        WebView view = web.findViewById(R.id.mainWebView);
        String autoLogin = shadowOf(view).getLastLoadedUrl();
        assertTrue(autoLogin, autoLogin.startsWith(host.server.url() + "/Account/AutoLogin?userKey="));
        // The new member starts on the sign-up photo page, logged in on the app too.
        assertTrue(load(view, autoLogin).contains("register_photoUpload://4.4"));
        assertTrue(api("/api/Account/Login", appToken()).contains("fbweb@dating-app.example"));

        navigate(view, host.server.url() + "/Account/LogOff");
        assertNull(TokenHelper.Selected_TokenInfo);
        navigate(view, "https://www.facebook.com/dialog/oauth?client_id=web");
        facebookCallback(web).onSuccess(facebookLogin("fb-web-1"));
        host.runUntil(() -> ((ShadowLoadedWebView) Shadow.extract(view)).mPostedUrl != null, WAIT);
        ShadowLoadedWebView posted = Shadow.extract(view);
        assertEquals(host.server.url() + "/Account/AutoLogin", posted.mPostedUrl);
        fetch(view, posted.mPostedUrl, new String(posted.mPostData, StandardCharsets.UTF_8));
        assertEquals(cookie("AT"), TokenHelper.Selected_TokenInfo.mAccessToken);
    }

    /** A Facebook account whose e-mail is already a member's is linked once his password is given. */
    @Test
    public void facebookLoginWithAMembersEmailAsksForHisPassword() throws Exception {
        host.server.setWebViewMode(true);
        host.startApp();
        com.galtetia.webapp.LandingActivity landing = host.waitFor(com.galtetia.webapp.LandingActivity.class, WAIT);
        landing.findViewById(R.id.login_button).performClick();
        host.run(200);
        facebookCallback(landing).onSuccess(facebookLogin("fb-web-2"));
        answerDialog(landing.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title), BackendServer.SEED_EMAIL);
        answerDialog(landing.getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Title), "wrong-password");
        answerDialog(landing.getString(R.string.LandingActivity_FacebookReg_Invalid_Password_Title), BackendServer.SEED_PASSWORD);

        com.galtetia.webapp.MainActivity web = host.waitFor(com.galtetia.webapp.MainActivity.class, WAIT);
        load(web.findViewById(R.id.mainWebView), shadowOf((WebView) web.findViewById(R.id.mainWebView)).getLastLoadedUrl());
        assertTrue(api("/api/Account/Login", appToken()).contains(BackendServer.SEED_EMAIL));
    }

    // endregion

    // region purchase and restore inside the web shells

    @Test
    public void webShellPurchaseCountsOnlyOnceTheServerVerifiesIt() throws Exception {
        WebView view = webLogin();
        com.galtetia.webapp.MainActivity web = (com.galtetia.webapp.MainActivity) host.top();
        String googleNeedLogin = web.getString(R.string.status_GoogleNeedLogin);

        // Both hooks reach Play, which this device cannot offer.
        navigate(view, host.server.url() + "/Payment/GoogleRestore/");
        closeDialogWith(googleNeedLogin);
        navigate(view, host.server.url() + "/Payment/GooglePurchase/" + SKU);
        closeDialogWith(googleNeedLogin);

        // Play's "paid" alone is not enough: the server does not know this purchase.
        ETIabHelperV2 billing = ETIabHelperV2.getInstance(web);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        List<Purchase> paid = Collections.singletonList(new Purchase("{\"orderId\":\"GPA.7\",\"packageName\":\"com.galtetia.app\","
                + "\"productId\":\"" + SKU + "\",\"purchaseState\":0,\"purchaseToken\":\"play-token-7\"}", "sig"));
        billing.onPurchasesUpdated(ok, paid);
        closeDialogWith("無法驗證此購買，請聯絡客服。");
        assertTrue(api("/api/Account/Login", cookie("AT")).contains("\"vipExpireDate\":\"\""));

        host.server.acceptPurchaseToken("play-token-7", SKU);
        billing.onPurchasesUpdated(ok, paid);
        host.runUntil(() -> dialogText().contains(web.getString(R.string.status_PurchaseSuccess))
                && dialogText().contains(web.getString(R.string.internal_ref_num).trim()), WAIT);
        ((androidx.appcompat.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DemoActivity home = host.waitFor(DemoActivity.class, WAIT);
        assertEquals("true", home.getIntent().getStringExtra("finishedPayment"));
        assertFalse(api("/api/Account/Login", cookie("AT")).contains("\"vipExpireDate\":\"\""));
    }

    // endregion

    // region legacy web shell

    /**
     * Nothing in the app starts the legacy shell (only the unused ETNotification names it), so it
     * is started as that notification would start it.
     */
    @Test
    public void legacyShellTakesTheWebLoginAndItsHooks() throws Exception {
        MainActivity shell = host.launch(MainActivity.class, new Intent().putExtra("Key", "Value"));
        WebView view = shell.findViewById(R.id.mainWebView);
        load(view, shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(host.server.url() + "/Account/Login?AppTime="));
        submit(view, "/Account/Login", "email", BackendServer.SEED_EMAIL, "password", BackendServer.SEED_PASSWORD);
        assertEquals(cookie("AT"), TokenHelper.Selected_TokenInfo.mAccessToken);

        navigate(view, host.server.url() + "/Payment/GooglePurchase/" + SKU);
        closeDialogWith(shell.getString(R.string.status_GoogleNeedLogin));

        navigate(view, host.server.url() + "/Landing");
        host.waitFor(SplashActivity.class, WAIT);

        // A url from elsewhere (a push) is not loaded; the shell opens the web site instead.
        MainActivity other = host.launch(MainActivity.class, new Intent().putExtra("url", "https://elsewhere.example/Chat"));
        String url = shadowOf((WebView) other.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host.server.url() + "?AppTime="));
    }

    // endregion

    // region The WebView's part

    /** From the launcher in web mode through the web login page, as 志明; returns the shell's WebView. */
    private WebView webLogin() throws Exception {
        host.server.setWebViewMode(true);
        host.startApp();
        com.galtetia.webapp.LandingActivity landing = host.waitFor(com.galtetia.webapp.LandingActivity.class, WAIT);
        shadowOf(landing).clickMenuItem(R.id.action_login);
        WebView view = host.waitFor(com.galtetia.webapp.MainActivity.class, WAIT).findViewById(R.id.mainWebView);
        load(view, shadowOf(view).getLastLoadedUrl());
        submit(view, "/Account/Login", "email", BackendServer.SEED_EMAIL, "password", BackendServer.SEED_PASSWORD);
        host.runUntil(() -> com.galtetia.webapp.MainActivity.sGotCulture, WAIT);
        return view;
    }

    /**
     * The user follows a link (or the page redirects): the app may take the URL over, else the
     * WebView loads it. Returns the page that loaded, "" when none did.
     */
    private String navigate(WebView view, String url) throws IOException {
        String before = shadowOf(view).getLastLoadedUrl();
        String page = "";
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            page = load(view, url);
        } else if (!Objects.equals(before, shadowOf(view).getLastLoadedUrl())) {
            // The app loads a URL of its own instead.
            page = load(view, shadowOf(view).getLastLoadedUrl());
        }
        host.run(100);
        return page;
    }

    /** The WebView loads a page (after any redirects) and returns it. */
    private String load(WebView view, String url) throws IOException {
        return fetch(view, url, null);
    }

    /** The user sends a form of the current page. */
    private String submit(WebView view, String path, String... form) throws IOException {
        return fetch(view, host.server.url() + path, encode(form));
    }

    /**
     * Fetches a page with the cookies, keeps the ones the server sets, follows a redirect as a
     * navigation, and tells the app the page has finished.
     */
    private String fetch(WebView view, String url, String post) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        if (post != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // Robolectric's CookieManager ignores an expired cookie instead of dropping the
                    // one it replaces, so a dropped cookie is kept empty.
                    CookieManager.getInstance().setCookie(host.server.url(),
                            cookie.contains("Max-Age=0") ? cookie.substring(0, cookie.indexOf('=') + 1) : cookie);
                }
            }
        }
        if (status / 100 == 3) {
            return navigate(view, host.server.url() + c.getHeaderField("Location"));
        }
        String page;
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        host.run(100);
        return page;
    }

    /** A WebView whose page has finished loading; Robolectric's loads nothing and reports 0. */
    @Implements(WebView.class)
    public static class ShadowLoadedWebView extends ShadowWebView {
        String mPostedUrl;
        byte[] mPostData;

        @Implementation
        protected int getProgress() {
            return 100;
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            mPostedUrl = url;
            mPostData = postData;
        }
    }

    // endregion

    // region helpers

    /** A cookie the server set, "" when there is none. */
    private String cookie(String name) {
        String cookies = CookieManager.getInstance().getCookie(host.server.url());
        for (String pair : cookies == null ? new String[0] : cookies.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv[0].equals(name)) {
                return kv.length > 1 ? kv[1] : "";
            }
        }
        return "";
    }

    private static String encode(String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return body.toString();
    }

    @SuppressWarnings("unchecked")
    private static FacebookCallback<LoginResult> facebookCallback(Activity screen) throws Exception {
        Field field = screen.getClass().getDeclaredField("facebookCallBack");
        field.setAccessible(true);
        return (FacebookCallback<LoginResult>) field.get(screen);
    }

    private static LoginResult facebookLogin(String token) {
        AccessToken access = new AccessToken(token, "app", "user-" + token, null, null, null, null, null, null, null);
        return new LoginResult(access, Collections.<String>emptySet(), Collections.<String>emptySet());
    }

    /** Waits for the purchase-information dialog with this text and closes it. */
    private void closeDialogWith(String text) {
        host.runUntil(() -> dialogText().contains(text), WAIT);
        ((androidx.appcompat.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    // endregion
}
