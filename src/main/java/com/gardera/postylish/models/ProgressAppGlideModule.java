/*
 * Glide app module that also keeps a static registry of progress listeners keyed by URL.
 * addListener and removeListener delegate to that registry. Registering a URL again replaces its
 * listener, and removal clears both the listener and any timestamp stored for that URL.
 */
package com.gardera.postylish.models;

import com.bumptech.glide.module.AppGlideModule;

import java.util.HashMap;
import java.util.Map;

public class ProgressAppGlideModule extends AppGlideModule {
    private static class ProgressListenerRegistry {
        /**
         * Static, so entries persist across requests until removeListener is called for the URL.
         */
        private static final Map<String, ProgressListener> listeners = new HashMap<>();
        private static final Map<String, Long> timestamps = new HashMap<>();

        static void register(String url, ProgressListener listener) {
            listeners.put(url, listener);
        }

        static void unregister(String url) {
            listeners.remove(url);
            timestamps.remove(url);
        }
    }

    public interface ProgressListener {}

    public static void addListener(String url, ProgressListener listener) {
        ProgressListenerRegistry.register(url, listener);
    }

    public static void removeListener(String url) {
        ProgressListenerRegistry.unregister(url);
    }
}
