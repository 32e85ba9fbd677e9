// Stand-in for Fabric / Crashlytics (not served by Maven Central): small working replacement with only the members this app calls.
// Plain stand-in: crash reporting is an outside service, so this only records the kits it is given and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Records the kits the app starts; nothing is sent anywhere. */
public class Fabric {

    private static volatile Fabric instance;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (instance == null) {
                instance = new Fabric(new ArrayList<>(Arrays.asList(kits)));
            }
            return instance;
        }
    }
}
