/*
 * GeoConversion.nativeConvertLatLngToPoint: the pixel of a WGS84 position on a map image.
 * bounds = {{NE.lat, NE.lng}, {SW.lat, SW.lng}} is the extent of the image, which lies rotated
 * clockwise by angle degrees about its centre. Unrotated, SW is (0, height) and NE is (width, 0).
 */
#include <jni.h>
#include <math.h>

JNIEXPORT jobject JNICALL
Java_com_zenmeria_zeelosdk_lite_lanvimex_utils_GeoConversion_nativeConvertLatLngToPoint(
        JNIEnv *env, jclass clazz, jdouble lat, jdouble lng, jobjectArray bounds,
        jint width, jint height, jdouble angle) {
    jdoubleArray neArray = (jdoubleArray) (*env)->GetObjectArrayElement(env, bounds, 0);
    jdoubleArray swArray = (jdoubleArray) (*env)->GetObjectArrayElement(env, bounds, 1);
    jdouble ne[2], sw[2];
    (*env)->GetDoubleArrayRegion(env, neArray, 0, 2, ne);
    (*env)->GetDoubleArrayRegion(env, swArray, 0, 2, sw);

    /* Offset from the image centre in pixels, x to the east and y to the south. */
    double dx = ((lng - sw[1]) / (ne[1] - sw[1]) - 0.5) * width;
    double dy = ((ne[0] - lat) / (ne[0] - sw[0]) - 0.5) * height;
    double a = angle * M_PI / 180.0;
    double x = dx * cos(a) + dy * sin(a) + width / 2.0;
    double y = -dx * sin(a) + dy * cos(a) + height / 2.0;

    jclass doubleClass = (*env)->FindClass(env, "java/lang/Double");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, doubleClass, "valueOf", "(D)Ljava/lang/Double;");
    jobject first = (*env)->CallStaticObjectMethod(env, doubleClass, valueOf, x);
    jobject second = (*env)->CallStaticObjectMethod(env, doubleClass, valueOf, y);
    jclass pairClass = (*env)->FindClass(env, "android/util/Pair");
    jmethodID init = (*env)->GetMethodID(env, pairClass, "<init>", "(Ljava/lang/Object;Ljava/lang/Object;)V");
    return (*env)->NewObject(env, pairClass, init, first, second);
}
