// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase, not served
// here): hands the connection back as it is, unmeasured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
