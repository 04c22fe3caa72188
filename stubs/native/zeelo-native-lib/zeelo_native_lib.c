/*
 * Stand-in for libzeelo-native-lib, which holds the map SDK's endpoint and secrets. It holds no
 * value of its own: each getter returns a setting of this machine, the system property named below
 * or else the environment variable, and an empty string when neither is set.
 *   getEndPoint         zeelo.endpoint          ZEELO_ENDPOINT
 *   getServiceCode      zeelo.service.code      ZEELO_SERVICE_CODE
 *   getAnalyitcsSecret  zeelo.analytics.secret  ZEELO_ANALYTICS_SECRET
 *   getWebLink          zeelo.web.link          ZEELO_WEB_LINK
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *property, const char *variable) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, property));
    if (value != NULL) {
        return value;
    }
    const char *env_value = getenv(variable);
    return (*env)->NewStringUTF(env, env_value != NULL ? env_value : "");
}

JNIEXPORT jstring JNICALL Java_com_zenmeria_zeelosdk_lite_mapui_Configure_getEndPoint(JNIEnv *env, jclass c, jint i) {
    return setting(env, "zeelo.endpoint", "ZEELO_ENDPOINT");
}

JNIEXPORT jstring JNICALL Java_com_zenmeria_zeelosdk_lite_mapui_Configure_getServiceCode(JNIEnv *env, jclass c, jint i) {
    return setting(env, "zeelo.service.code", "ZEELO_SERVICE_CODE");
}

JNIEXPORT jstring JNICALL Java_com_zenmeria_zeelosdk_lite_mapui_Configure_getAnalyitcsSecret(JNIEnv *env, jclass c, jint i) {
    return setting(env, "zeelo.analytics.secret", "ZEELO_ANALYTICS_SECRET");
}

JNIEXPORT jstring JNICALL Java_com_zenmeria_zeelosdk_lite_mapui_Configure_getWebLink(JNIEnv *env, jclass c, jint i) {
    return setting(env, "zeelo.web.link", "ZEELO_WEB_LINK");
}
