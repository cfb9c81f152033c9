// The README's start command: `mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false`.
// It does the host's part and nothing more (see Host): it starts the backend replacement, starts the
// app from its launcher activity, prints each screen that shows (class, title, visible texts) and
// writes a screenshot of the last one to target/last-screen.png. Not a test of the app: surefire only
// runs it when asked for by name.
package com.galtetia.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        Host host = Host.start();
        System.out.println("[host] backend replacement at " + host.server.url());
        host.onShown = a -> System.out.println("[host] screen: " + Host.describe(a));
        host.startApp();
        String last = "";
        long seconds = Long.getLong("host.seconds", 20);
        for (int i = 0; i < seconds * 2; i++) {
            host.run(500);
            String now = Host.describe(host.top());
            if (!now.equals(last)) {
                System.out.println("[host] now: " + now);
                last = now;
            }
        }
        Activity top = host.top();
        if (top != null) {
            File shot = new File("target/last-screen.png");
            Host.screenshot(top, shot);
            System.out.println("[host] screenshot of the last screen: " + shot.getAbsolutePath());
        }
        host.stop();
    }
}
