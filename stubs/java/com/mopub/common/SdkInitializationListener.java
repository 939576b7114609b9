// Stand-in for com.mopub.common.SdkInitializationListener (MoPub SDK, not served here); this app
// passes none.
package com.mopub.common;

public interface SdkInitializationListener {
}
