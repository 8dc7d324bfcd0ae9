// Stand-in for the Crashlytics kit, which is not rebuilt: Fabric.with only logs it.
package com.crashlytics.android;

public class Crashlytics {
}
