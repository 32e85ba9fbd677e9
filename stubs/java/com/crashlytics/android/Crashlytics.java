// Stand-in for Fabric / Crashlytics (not served by Maven Central): small working replacement with only the members this app calls.
// Plain stand-in: crash reporting is an outside service, so this only records the kits it is given and does nothing else.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash reporting kit: does nothing here. */
public class Crashlytics extends Kit {
}
