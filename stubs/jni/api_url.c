/*
 * Stand-in for the app's missing native library behind ApiController.getApiUrl(): gives the
 * asset server's base URL from the POSTYLISH_API_URL environment variable, else the stand-in
 * server on this machine (stubs/server, default port).
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_gardera_postylish_api_ApiController_getApiUrl(JNIEnv *env, jclass cls) {
    const char *url = getenv("POSTYLISH_API_URL");
    return (*env)->NewStringUTF(env, url != NULL && *url ? url : "http://127.0.0.1:8642/");
}
