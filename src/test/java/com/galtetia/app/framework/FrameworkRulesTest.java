/*
 * Exercises framework rules under a plain Application with Robolectric. Version ordering is
 * checked through compareTo, and the NotificationCenter singleton through its observer delivery
 * and removal. LocalizationHelper's saved culture is checked across a simulated restart and after
 * clearing. ETIabHelperV2 is checked for how it turns Play Billing results and the server's
 * verification into the status codes its delegate receives. The billing tests hand their helper a
 * Recorder that appends each status in arrival order, so each expected list is the exact sequence
 * of delegate calls.
 */
package com.galtetia.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galtetia.app.framework.Global.Version;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.google.ETIabHelperV2;
import com.galtetia.app.framework.notification.NotificationCenter;
import com.galtetia.app.framework.notification.NotificationCenter.NotificationID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Rules of the framework classes that jobs rest on: version order, the observer bus, the kept
 * display language and the billing status codes the web-shell screens switch on. A plain
 * Application keeps MyApplication's start-up (and its requests) out of these.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkRulesTest {

    /**
     * AccountHelper picks the localized-selection format with this order.
     */
    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers: 5 against 4 decides at once, and 5.9 is below 5.17 because 9 <
        // 17, although "9" sorts after "17" as text.
        assertTrue(new Version("5.17").compareTo(new Version("4.501")) > 0);
        assertTrue(new Version("5.9").compareTo(new Version("5.17")) < 0);
        // A missing part counts as 0, so 5.17 equals 5.17.0.
        assertEquals(0, new Version("5.17").compareTo(new Version("5.17.0")));
    }

    @Test
    public void notificationsReachEachObserverOnceUntilItIsRemoved() {
        // The singleton is shared across tests, so both observers are removed at the end.
        NotificationCenter center = NotificationCenter.singleton();
        List<String> got = new ArrayList<>();
        NotificationCenter.Notifiable a = n -> got.add("a " + n.getId() + " " + n.getInfo());
        NotificationCenter.Notifiable b = n -> got.add("b " + n.getId() + " " + n.getInfo());

        // SplashActivity adds itself on every resume.
        center.addObserver(NotificationID.MEMBER_REPORT, a);
        // The repeated add does not double delivery: a gets one call per post.
        center.addObserver(NotificationID.MEMBER_REPORT, a);
        center.addObserver(NotificationID.FINISH_ACTIVITY, a);
        center.addObserver(NotificationID.MEMBER_REPORT, b);
        center.postNotification(null, NotificationID.MEMBER_REPORT, "m1");
        // Delivery follows registration order, and a's FINISH_ACTIVITY registration does not
        // receive the MEMBER_REPORT post.
        assertEquals(Arrays.asList("a MEMBER_REPORT m1", "b MEMBER_REPORT m1"), got);

        got.clear();
        // Removing a takes it off every id, so neither of the next two posts reaches it.
        center.removeObserver(a);
        center.postNotification(null, NotificationID.FINISH_ACTIVITY, null);
        center.postNotification(null, NotificationID.MEMBER_REPORT, "m2");
        assertEquals(Collections.singletonList("b MEMBER_REPORT m2"), got);
        center.removeObserver(b);
    }

    @Test
    public void serverCulturesAreAppliedAndKeptForTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        // Server cultures use a hyphen, while Locale.toString gives the underscore form that is
        // compared.
        String[][] cultures = {{"zh-TW", "zh_TW"}, {"zh-CN", "zh_CN"}, {"en-US", "en_US"}};
        for (String[] culture : cultures) {
            LocalizationHelper.setLocalization(app, culture[0]);
            assertEquals(culture[1], LocalizationHelper.getCurrentAppLocale().toString());
            assertEquals(culture[1], localeOf(app.getResources()));

            // A new start: nothing in memory, resources in the device's language.
            LocalizationHelper.CurrentAppLocale = Locale.GERMANY;
            // A locale that is none of the server cultures, so a pass shows the kept value was
            // read back rather than left over.
            setLocale(app.getResources(), Locale.GERMANY);
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            // Must restore the culture saved by setLocalization into both the static and the
            // screen's resources.
            LocalizationHelper.updateLocalized(screen);
            assertEquals(culture[1], LocalizationHelper.CurrentAppLocale.toString());
            assertEquals(culture[1], localeOf(screen.getResources()));
            // Wrappers made afterwards also carry the restored locale.
            assertEquals(culture[1], localeOf(LocalizationHelper.getDefaultContextWrapper(app).getResources()));
        }

        // Logout forgets it.
        LocalizationHelper.clearLocalized(app);
        // After clearLocalized nothing is restored, so the static keeps the device locale it was
        // given.
        LocalizationHelper.CurrentAppLocale = Locale.GERMANY;
        LocalizationHelper.updateLocalized(Robolectric.buildActivity(Activity.class).create().get());
        assertEquals(Locale.GERMANY, LocalizationHelper.CurrentAppLocale);
    }

    @Test
    public void billingAnswersBecomeTheScreensStatusCodes() {
        Recorder recorder = new Recorder();
        ETIabHelperV2 helper = newHelper(recorder);

        // Each answer is sent alone with a null purchase list; the expected statuses below match
        // this order one to one.
        int[] answers = {BillingResponseCode.USER_CANCELED, BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ERROR,
                BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.OK};
        for (int answer : answers) {
            helper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(answer).build(), null);
        }
        // OK without a purchase is "purchase null" (109), never a success.
        assertEquals(Arrays.asList(102, 4, 99, 22, 110, 104, 2, 109), recorder.mStatuses);
    }

    /**
     * Play's OK only sends the purchase to the server; success (0) is the server's "valid".
     */
    @Test
    public void aPurchaseSucceedsOnlyWhenTheServerVerifiesIt() throws Exception {
        Recorder recorder = new Recorder();
        ETIabHelperV2 helper = newHelper(recorder);
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.galtetia.app\","
                + "\"productId\":\"com.galtetia.app.vip.1mth_sub\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", "sig");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();

        // Play's OK with a purchase gives the delegate nothing yet; the result waits for the
        // server's answer.
        helper.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        assertTrue(recorder.mStatuses.isEmpty());
        // While the server verifies, another purchase is refused as "verifying".
        helper.doPurchase("com.galtetia.app.vip.3mth_sub");
        // A refused verification reports 23 with the server's message; the 11 before it came from
        // the doPurchase refused while verifying.
        helper.didPurchaseNotValid(purchase, "此購買已使用", true);
        assertEquals(Arrays.asList(11, 23), recorder.mStatuses);
        assertEquals("此購買已使用", recorder.mMessage);

        // The same purchase goes through verification again; didPurchaseValid reports 0 and passes
        // the redirect path on.
        helper.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        helper.didPurchaseValid(purchase, "", "/Payment?internalRefNum=A123");
        assertEquals(Arrays.asList(11, 23, 0), recorder.mStatuses);
        assertEquals("/Payment?internalRefNum=A123", recorder.mRedirect);
    }

    private static ETIabHelperV2 newHelper(Recorder recorder) {
        // mDelegate is set on whatever instance getInstance returns, so each test's Recorder
        // receives the calls.
        ETIabHelperV2 helper = ETIabHelperV2.getInstance(Robolectric.buildActivity(Activity.class).create().get());
        helper.mDelegate = recorder;
        return helper;
    }

    /**
     * Statuses are kept in call order; a token error is stored as -1 so it would show up in the
     * status list.
     */
    private static class Recorder implements ETIabHelperV2.ETIabHelperDelegate {
        final List<Integer> mStatuses = new ArrayList<>();
        /**
         * Only the last call's message and redirect are kept.
         */
        String mMessage;
        String mRedirect;

        @Override
        public void didETIabHelperResult(int status, String message, String redirect, String orderId, boolean showServerErrorMsg) {
            mStatuses.add(status);
            mMessage = message;
            mRedirect = redirect;
        }

        @Override
        public void didETIabHelperTokenError(boolean isMissingToken) {
            mStatuses.add(-1);
        }

        @Override
        public void didETIabHelperDoRestore() {
        }
    }

    private static String localeOf(Resources resources) {
        // Only the first entry of the locale list is compared.
        return resources.getConfiguration().getLocales().get(0).toString();
    }

    @SuppressWarnings("deprecation")
    private static void setLocale(Resources resources, Locale locale) {
        // Works on a copy of the current configuration, then applies it with the deprecated
        // updateConfiguration to mimic a device language.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
