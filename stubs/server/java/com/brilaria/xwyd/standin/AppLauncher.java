/*
 * The start launcher: does the host's part and no more. It starts the API stand-in on 127.0.0.1,
 * then runs the app under Robolectric (its host here): starts the Application and the launcher
 * activity (SplashActivity), lets the main looper run while requests finish, follows the app to
 * MainActivity, and for each screen prints its visible texts and saves a PNG under target/.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.brilaria.xwyd.standin.AppLauncher -Dexec.classpathScope=test
 */
package com.brilaria.xwyd.standin;

import android.app.Activity;

import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.activity.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ApiServer server = AppHost.server(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("API stand-in at " + server.baseUrl());
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The launch itself, run inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        @Test
        public void launch() throws Exception {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash, "splash");
            MainActivity main = AppHost.follow(MainActivity.class, 15000);
            AppHost.settle(3000);
            show(main, "main");
        }

        private static void show(Activity activity, String name) throws Exception {
            File png = AppHost.screenshot(activity, new File("target/screens/" + name + ".png"));
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + png.getPath() + ")");
            for (String text : AppHost.visibleTexts(activity)) {
                System.out.println("   " + text);
            }
        }
    }
}
