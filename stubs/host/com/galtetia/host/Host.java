// The app's host here: a small stand-in for what Android itself does around the app (no device or
// emulator can run it here), driven under Robolectric. It starts the backend replacement on a free
// loopback port, points both packages' server settings at it, starts the manifest's launcher activity
// and, as Android would, starts each activity the app asks for, delivers activity results and lets
// the main looper and the network threads run. The README's start command and the tests use it.
package com.galtetia.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetia.app.SplashActivity;
import com.galtetia.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {
    public final BackendServer server;
    /** Activities in start order; finished ones are destroyed and dropped. */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Activity, Integer> mRequestCodes = new IdentityHashMap<>();
    private final Map<Activity, Activity> mCallers = new IdentityHashMap<>();
    /** Screens stopped by leave(), which a new screen does not stop again. */
    private final java.util.Set<Activity> mLeft = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Intents the app sent outside itself (store, browser, mail, settings), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    /** Results the outside apps give, by intent action, each used once (see answerOutside). */
    private final Map<String, Intent> mOutsideAnswers = new java.util.HashMap<>();
    /** Outside intents started for a result and not answered yet: the starter and request code. */
    private final Map<Intent, Object[]> mOutsideRequests = new IdentityHashMap<>();
    /** Called with each activity the host shows, e.g. to print it. */
    public java.util.function.Consumer<Activity> onShown = a -> { };

    private Host(BackendServer server) {
        this.server = server;
    }

    /** Starts the backend replacement and points both packages' server settings at it. */
    public static Host start() throws IOException {
        BackendServer server = BackendServer.start();
        com.galtetia.app.content.global.AppGlobal.Server_Api = server.url();
        com.galtetia.app.content.global.AppGlobal.Server_App = server.url();
        com.galtetia.webapp.content.global.AppGlobal.Server_Api = server.url();
        com.galtetia.webapp.content.global.AppGlobal.Server_App = server.url();
        // Android grants the manifest's install-time permissions at install; only the runtime
        // one (notifications) is left for the app to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);
        // This device has no Google Play services: binding their advertising-ID service fails at
        // once (else the Facebook SDK's threads wait for it for good, and fill the AsyncTask pool).
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return new Host(server);
    }

    public void stop() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        mStack.clear();
        server.stop();
    }

    /**
     * The next implicit intent with this action that the app starts for a result is answered with
     * RESULT_OK and this data, as the outside app (a gallery picking an image) would answer it.
     */
    public void answerOutside(String action, Intent data) {
        mOutsideAnswers.put(action, data);
    }

    /**
     * The outside app that an intent in outside was started for a result with (a camera) answers
     * it now, as it would once the user is done there.
     */
    public void answer(Intent request, int resultCode, Intent data) {
        Object[] starter = mOutsideRequests.remove(request);
        shadowOf((Activity) starter[0]).callOnActivityResult((Integer) starter[1], resultCode, data);
    }

    /** Starts the launcher activity as the launcher would. */
    public SplashActivity startApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return launch(SplashActivity.class, intent);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return launch(cls, intent, null);
    }

    /** An activity started for a result can tell, as on Android, which activity started it. */
    private <T extends Activity> T launch(Class<T> cls, Intent intent, Activity caller) {
        intent.setClassName("com.galtetia.app", cls.getName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        if (caller != null) {
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        }
        Activity below = top();
        ActivityController<? extends Activity> belowController = null;
        if (below != null && !below.isFinishing() && !mLeft.remove(below)) {
            belowController = controllerOf(below);
            belowController.pause();
        }
        mStack.add(controller);
        controller.setup();
        // As Android does, the screen below stops and saves its state only once the new one shows.
        if (belowController != null) {
            belowController.stop().saveInstanceState(new android.os.Bundle());
        }
        onShown.accept(controller.get());
        return controller.get();
    }

    /** The activity on top: the last one started that is not finishing. */
    public Activity top() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity a = mStack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Lets the app run for about ms of app time: runs the main looper, advances its clock, waits a
     * little real time for the network threads, and starts and finishes activities as asked.
     */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds; fails after timeoutMs of real time. */
    public void runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen: " + describe(top()));
            }
            step();
        }
    }

    /**
     * The user leaves the app from the screen on top, as with the home button: it pauses, stops
     * and saves its state, and stays so until the app starts a screen again (a notification tap).
     */
    public void leave() {
        Activity a = top();
        controllerOf(a).pause().stop().saveInstanceState(new android.os.Bundle());
        mLeft.add(a);
    }

    /**
     * The user leaves the app from the screen on top and comes back to it after about awayMs (as
     * run counts it), as with the home button: the screen pauses, stops and saves its state, the
     * app runs on in the background, then the screen restarts and resumes.
     */
    public void leaveAndReturn(long awayMs) {
        ActivityController<? extends Activity> c = controllerOf(top());
        c.pause().stop().saveInstanceState(new android.os.Bundle());
        run(awayMs);
        c.restart().resume();
    }

    /** Runs until an activity of the class is on top, and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        runUntil(() -> cls.isInstance(top()), timeoutMs);
        return cls.cast(top());
    }

    private void step() {
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        startRequested();
        finishFinished();
    }

    private void startRequested() {
        if (mStack.isEmpty()) {
            return;
        }
        Activity any = mStack.get(mStack.size() - 1).get();
        // Both lists are process-wide; they hand back the latest start first.
        Map<Intent, Integer> forResult = new IdentityHashMap<>();
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(any).getNextStartedActivityForResult()) != null) {
            // A plain startActivity is listed too, with request code -1: no result is due.
            if (r.requestCode >= 0) {
                forResult.put(r.intent, r.requestCode);
            }
        }
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(any.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        Collections.reverse(started);
        for (Intent i : started) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()) && forResult.containsKey(i)) {
                allowPermissions(lastAlive(), i, forResult.get(i));
                continue;
            }
            if (i.getComponent() == null) {
                // An implicit intent (store, browser, mail, settings): outside the app. One started
                // for a result gets the answer a test set for its action, as the app the user
                // picks (a gallery) would give it.
                if (forResult.containsKey(i) && mOutsideAnswers.containsKey(i.getAction())) {
                    shadowOf(lastAlive()).callOnActivityResult(forResult.get(i), Activity.RESULT_OK, mOutsideAnswers.remove(i.getAction()));
                    continue;
                }
                System.out.println("[host] outside the app: " + i);
                outside.add(i);
                if (forResult.containsKey(i)) {
                    mOutsideRequests.put(i, new Object[] {lastAlive(), forResult.get(i)});
                }
                continue;
            }
            // The starter is the latest activity still alive, even when it is finishing itself.
            Activity caller = lastAlive();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError("no such activity: " + i.getComponent(), e);
            }
            // CLEAR_TOP with SINGLE_TOP hands the intent to the running instance (onNewIntent)
            // once the activities above it are closed, instead of starting a new one.
            ActivityController<? extends Activity> running = null;
            for (ActivityController<? extends Activity> c : mStack) {
                if (cls.isInstance(c.get()) && !c.get().isFinishing() && !c.get().isDestroyed()) {
                    running = c;
                }
            }
            if (running != null && (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    && (i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                for (int k = mStack.indexOf(running) + 1; k < mStack.size(); k++) {
                    mStack.get(k).get().finish();
                }
                running.newIntent(new Intent(i));
                finishFinished();
                continue;
            }
            if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                boolean clearTask = (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
                for (ActivityController<? extends Activity> c : new ArrayList<>(mStack)) {
                    if (clearTask || cls.isInstance(c.get())) {
                        c.get().finish();
                    }
                }
                finishFinished();
            }
            Activity a = launch(cls, new Intent(i), forResult.containsKey(i) ? caller : null);
            if (forResult.containsKey(i)) {
                mRequestCodes.put(a, forResult.get(i));
                mCallers.put(a, caller);
            } else if ((i.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && mCallers.containsKey(caller)) {
                // The starter's own result target receives this activity's result instead.
                mRequestCodes.put(a, mRequestCodes.remove(caller));
                mCallers.put(a, mCallers.remove(caller));
            }
        }
    }

    private void finishFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(mStack)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                ShadowActivity shadow = shadowOf(a);
                c.pause().stop().destroy();
                mStack.remove(c);
                Activity caller = mCallers.remove(a);
                Integer requestCode = mRequestCodes.remove(a);
                if (caller != null && !caller.isDestroyed()) {
                    shadowOf(caller).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                Activity next = top();
                if (next != null && controllerOf(next) != null) {
                    controllerOf(next).restart().resume();
                    onShown.accept(next);
                }
            }
        }
    }

    /** The user allows the runtime permissions an activity asks for, as the system dialog would report. */
    private void allowPermissions(Activity activity, Intent request, int requestCode) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(activity.getApplication()).grantPermissions(names);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    private Activity lastAlive() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (!mStack.get(i).get().isDestroyed()) {
                return mStack.get(i).get();
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : mStack) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    /** The latest dialog if it is showing, else null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The screen as the user would read it: class, title, visible texts, and a showing dialog. */
    public static String describe(Activity a) {
        if (a == null) {
            return "(no screen)";
        }
        StringBuilder sb = new StringBuilder(a.getClass().getName());
        sb.append(" \"").append(a.getTitle()).append("\"\n  ");
        texts(a.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            sb.append("\n  dialog: ");
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append('[').append(t.toString().trim().replace('\n', ' ')).append("] ");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window (and a showing dialog over it) into a PNG file. */
    public static void screenshot(Activity a, File file) throws IOException {
        View root = a.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
