/*
 * Base class for the app tests. Once per class, it starts the test server; before each test, it
 * resets the server's data and rebinds process-wide singletons to the new Robolectric Application.
 * It also installs the downloads provider package that the app looks for. Subclasses rely on the
 * shared server field and the find helper to locate views.
 */
package com.brilaria.xwyd;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.brilaria.xwyd.base.BaseApplication;
import com.brilaria.xwyd.standin.ApiServer;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.widget.bookview.config.ReadConfig;
import com.brilaria.xwyd.widget.bookview.db.BookDbHolder;
import com.brilaria.xwyd.widget.bookview.manager.ChapterCache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the API stand-in, with fresh stand-in state per test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * Package name installed before every test, so the app's check for the download manager finds
     * it present.
     */
    static final String DOWNLOADS = "com.android.providers.downloads";
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHost.server(0);
    }

    @Before
    public void resetState() throws Exception {
        // Each test starts from the server's seeded data, whatever earlier tests changed.
        server.reset();
        // BaseApplication keeps the first instance; each test has a new Application.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        // so do the reader's singletons (settings, chapter text store, chapter database)
        for (Class<?> c : new Class<?>[]{ReadConfig.class, ChapterCache.class, BookDbHolder.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Cleared to null, so no instance built in an earlier test is carried over.
            f.set(null, null);
        }
        // the device's download manager, whose enabled state the app checks before a download
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = DOWNLOADS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
    }

    /** The first view of the given class that is shown under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // A view that is not shown hides its whole subtree, so the search stops there; otherwise
        // it is depth-first, trying children in index order.
        if (!root.isShown()) return null;
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
