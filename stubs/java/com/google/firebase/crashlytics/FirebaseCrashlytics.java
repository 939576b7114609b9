// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase, not served here): it
// collects and sends nothing, so its switch has nothing to change.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
