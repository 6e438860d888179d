// Stand-in for the Crashlytics kit: crash reporting that sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
