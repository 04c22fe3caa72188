/*
 * Stand-in for libLbsClient, the positioning SDK's native engine, which cannot be had here.
 * - TraceLoggerJNI: writes the trace CSV <folder>/tracelog/<yyMMddHHmmss>_<sessionId>.csv with
 *   header lines and "<ms>,<source>,<seq>,<payload>" rows, reads rows back, and reports the
 *   finished file on stop.
 * - The pipes: a reader thread follows each pipe file and decodes every appended flatbuffers
 *   record (WifiScanResult, BeaconScanResult, GeolocResult, Sensor3DRecord).
 * - NativeMapEngine: a plain engine that positions by the latest GNSS/fused fix read from the
 *   geoloc pipes, taken into the first floor's X/Y with that floor's WGS84 to X/Y transformation
 *   (Settings.Site.floorXYTransMatrix, as InfoReader read it from info.json), and reported through
 *   _nativeLocationUpdate(x, y, accuracy, floorId). Wi-Fi, beacon and sensor records are read and
 *   not used for position.
 */
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define PKG(name) Java_com_garnoria_android_sdk_positioning_internal_##name
#define ENGINE(name) Java_com_garnoria_android_sdk_positioning_internal_offlineclient_CalculationEngine_##name

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

/* ---------------------------------------------------------------- trace logger */

static char trace_folder[4096];
static char trace_path[4096];
static FILE *trace_file;
static int trace_seq;
static long long start_ms, start_ns;

static void copy_string(JNIEnv *env, jstring value, char *out, size_t size) {
    out[0] = 0;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(out, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_initialize)(JNIEnv *env, jobject thiz, jstring path, jstring session) {
    pthread_mutex_lock(&lock);
    copy_string(env, path, trace_folder, sizeof trace_folder);
    pthread_mutex_unlock(&lock);
}

/* Called as start(sessionId, yyMMddHHmmss) by TraceLoggerJNI.start. */
JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_start)(JNIEnv *env, jobject thiz, jstring session, jstring stamp) {
    char session_id[512], name[64], dir[4200];
    copy_string(env, session, session_id, sizeof session_id);
    copy_string(env, stamp, name, sizeof name);
    pthread_mutex_lock(&lock);
    if (trace_file != NULL) {
        fclose(trace_file);
    }
    snprintf(dir, sizeof dir, "%s/tracelog", trace_folder);
    mkdir(dir, 0700);
    snprintf(trace_path, sizeof trace_path, "%s/%s_%s.csv", dir, name, session_id);
    trace_file = fopen(trace_path, "a");
    trace_seq = 0;
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    start_ns = (long long) ts.tv_sec * 1000000000LL + ts.tv_nsec;
    start_ms = now_ms();
    pthread_mutex_unlock(&lock);
}

static void write_line(JNIEnv *env, const char *prefix, jstring value) {
    const char *chars = value != NULL ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
    if (trace_file != NULL) {
        fprintf(trace_file, "%s%s\n", prefix, chars);
    }
    if (value != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_addHeader)(JNIEnv *env, jobject thiz, jstring value) {
    pthread_mutex_lock(&lock);
    write_line(env, "", value);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_addNewLine)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (trace_file != NULL) {
        fputc('\n', trace_file);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_addLog)(JNIEnv *env, jobject thiz, jint source, jstring data) {
    char prefix[96];
    pthread_mutex_lock(&lock);
    snprintf(prefix, sizeof prefix, "%lld,%d,%d,", now_ms(), source, trace_seq++);
    write_line(env, prefix, data);
    pthread_mutex_unlock(&lock);
}

/* All rows of one call share the timestamp and the sequence number. */
JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_addLogs)(JNIEnv *env, jobject thiz, jint source, jobjectArray data) {
    char prefix[96];
    pthread_mutex_lock(&lock);
    snprintf(prefix, sizeof prefix, "%lld,%d,%d,", now_ms(), source, trace_seq++);
    jsize count = (*env)->GetArrayLength(env, data);
    for (jsize i = 0; i < count; i++) {
        jstring row = (jstring) (*env)->GetObjectArrayElement(env, data, i);
        write_line(env, prefix, row);
        (*env)->DeleteLocalRef(env, row);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_commit)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (trace_file != NULL) {
        fflush(trace_file);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL ENGINE(mock_TraceLoggerJNI_stop)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (trace_file == NULL) {
        pthread_mutex_unlock(&lock);
        return;
    }
    fclose(trace_file);
    trace_file = NULL;
    jstring path = (*env)->NewStringUTF(env, trace_path);
    pthread_mutex_unlock(&lock);
    jobjectArray paths = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), path);
    jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "_nativeCallOnAvailableTrace", "([Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, thiz, callback, paths);
}

JNIEXPORT jlong JNICALL ENGINE(mock_TraceLoggerJNI_getStartTimestamp)(JNIEnv *env, jobject thiz) {
    return start_ms;
}

JNIEXPORT jlong JNICALL ENGINE(mock_TraceLoggerJNI_getStartTimestampNanos)(JNIEnv *env, jobject thiz) {
    return start_ns;
}

/* The rows of the session's trace whose source column is sourceCode, split on commas. */
JNIEXPORT jobject JNICALL ENGINE(mock_TraceLoggerJNI_readLog)(JNIEnv *env, jobject thiz, jstring session, jint source) {
    jclass list_class = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID list_init = (*env)->GetMethodID(env, list_class, "<init>", "()V");
    jmethodID list_add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
    jobject rows = (*env)->NewObject(env, list_class, list_init);
    char session_id[512], suffix[600], dir[4200], path[8400];
    copy_string(env, session, session_id, sizeof session_id);
    snprintf(suffix, sizeof suffix, "_%s.csv", session_id);
    pthread_mutex_lock(&lock);
    if (trace_file != NULL) {
        fflush(trace_file);
    }
    pthread_mutex_unlock(&lock);
    snprintf(dir, sizeof dir, "%s/tracelog", trace_folder);
    DIR *d = opendir(dir);
    if (d == NULL) {
        return rows;
    }
    struct dirent *entry;
    while ((entry = readdir(d)) != NULL) {
        size_t n = strlen(entry->d_name), s = strlen(suffix);
        if (n < s || strcmp(entry->d_name + n - s, suffix) != 0) {
            continue;
        }
        snprintf(path, sizeof path, "%s/%s", dir, entry->d_name);
        FILE *f = fopen(path, "r");
        char line[8192];
        while (f != NULL && fgets(line, sizeof line, f) != NULL) {
            line[strcspn(line, "\r\n")] = 0;
            char *fields[256];
            int count = 0;
            for (char *p = line, *next; p != NULL && count < 256; p = next) {
                next = strchr(p, ',');
                if (next != NULL) {
                    *next++ = 0;
                }
                fields[count++] = p;
            }
            char code[16];
            snprintf(code, sizeof code, "%d", source);
            if (count <= 3 || strcmp(fields[1], code) != 0) {
                continue;
            }
            jobject row = (*env)->NewObject(env, list_class, list_init);
            for (int i = 0; i < count; i++) {
                jstring value = (*env)->NewStringUTF(env, fields[i]);
                (*env)->CallBooleanMethod(env, row, list_add, value);
                (*env)->DeleteLocalRef(env, value);
            }
            (*env)->CallBooleanMethod(env, rows, list_add, row);
            (*env)->DeleteLocalRef(env, row);
        }
        if (f != NULL) {
            fclose(f);
        }
    }
    closedir(d);
    return rows;
}

/* ---------------------------------------------------------------- pipes */

enum { PIPE_WIFI, PIPE_BEACON, PIPE_GEOLOC, PIPE_SENSOR };

struct pipe_reader {
    char path[4096];
    int kind;
    volatile int stop;
    long records;
    struct pipe_reader *next;
};

static struct pipe_reader *readers;

static volatile long fix_seq;
static double fix_lat, fix_lon, fix_accuracy;

static uint32_t u32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t u16(const unsigned char *p) { return p[0] | p[1] << 8; }
static double f64(const unsigned char *p) { double d; memcpy(&d, p, 8); return d; }

/*
 * The length of the flatbuffers record at buf, or 0 while it is not complete. Records follow each
 * other without a size prefix, so the end is that of the furthest object the root reaches.
 */
static size_t record_length(const unsigned char *buf, size_t len, int stride) {
    if (len < 4) return 0;
    size_t root = u32(buf);
    if (root + 4 > len) return 0;
    size_t vt = root - (int32_t) u32(buf + root);
    if (vt + 4 > len) return 0;
    size_t vtsize = u16(buf + vt), end = root + u16(buf + vt + 2);
    if (vt + vtsize > end) end = vt + vtsize;
    if (stride > 0 && vtsize > 4 && u16(buf + vt + 4) != 0) {
        size_t field = root + u16(buf + vt + 4);
        if (field + 4 > len) return 0;
        size_t vector = field + u32(buf + field);
        if (vector + 4 > len) return 0;
        size_t vector_end = vector + 4 + (size_t) u32(buf + vector) * stride;
        if (vector_end > end) end = vector_end;
    }
    return end <= len ? end : 0;
}

static void decode(struct pipe_reader *reader, const unsigned char *buf) {
    reader->records++;
    if (reader->kind != PIPE_GEOLOC) return;
    size_t root = u32(buf);
    size_t vt = root - (int32_t) u32(buf + root);
    if (u16(buf + vt) <= 4 || u16(buf + vt + 4) == 0) return;
    const unsigned char *geoloc = buf + root + u16(buf + vt + 4);
    pthread_mutex_lock(&lock);
    fix_lat = f64(geoloc);
    fix_lon = f64(geoloc + 8);
    fix_accuracy = f64(geoloc + 16);
    fix_seq++;
    pthread_mutex_unlock(&lock);
}

static void *follow_pipe(void *arg) {
    struct pipe_reader *reader = arg;
    int stride = reader->kind == PIPE_WIFI ? 24 : reader->kind == PIPE_BEACON ? 32 : 0;
    FILE *f = NULL;
    unsigned char *buf = malloc(1 << 16);
    size_t cap = 1 << 16, len = 0;
    while (!reader->stop) {
        if (f == NULL && (f = fopen(reader->path, "rb")) == NULL) {
            usleep(20000);
            continue;
        }
        if (len == cap) buf = realloc(buf, cap *= 2);
        size_t n = fread(buf + len, 1, cap - len, f);
        if (n == 0) {
            clearerr(f);
            usleep(20000);
            continue;
        }
        len += n;
        size_t used = 0, size;
        while ((size = record_length(buf + used, len - used, stride)) > 0) {
            decode(reader, buf + used);
            used += size;
        }
        memmove(buf, buf + used, len - used);
        len -= used;
    }
    if (f != NULL) fclose(f);
    free(buf);
    return NULL;
}

/* A pipe re-initiated on the same path replaces its earlier reader. */
static jboolean start_reader(JNIEnv *env, jstring path, int kind) {
    struct pipe_reader *reader = calloc(1, sizeof *reader);
    copy_string(env, path, reader->path, sizeof reader->path);
    reader->kind = kind;
    pthread_mutex_lock(&lock);
    for (struct pipe_reader *r = readers; r != NULL; r = r->next) {
        if (strcmp(r->path, reader->path) == 0) r->stop = 1;
    }
    reader->next = readers;
    readers = reader;
    pthread_mutex_unlock(&lock);
    pthread_t thread;
    if (pthread_create(&thread, NULL, follow_pipe, reader) != 0) return JNI_FALSE;
    pthread_detach(thread);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ENGINE(WiFiEngine_ScanResultPipe_initNativePipeRead)(JNIEnv *env, jobject thiz, jstring path, jobject callback) {
    return start_reader(env, path, PIPE_WIFI);
}

JNIEXPORT jboolean JNICALL ENGINE(Beacon_BeaconResultPipe_initNativePipeRead)(JNIEnv *env, jobject thiz, jstring path, jobject callback) {
    return start_reader(env, path, PIPE_BEACON);
}

JNIEXPORT jboolean JNICALL ENGINE(Geoloc_GeolocResultPipe_initNativePipeRead)(JNIEnv *env, jobject thiz, jstring path, jstring name, jobject tech) {
    return start_reader(env, path, PIPE_GEOLOC);
}

JNIEXPORT jboolean JNICALL ENGINE(PDR_SensorDataReplayPipe_initNativePipeRead)(JNIEnv *env, jobject thiz, jstring path, jint type, jobject replay) {
    return start_reader(env, path, PIPE_SENSOR);
}

/* ---------------------------------------------------------------- engine */

static jobject engine;
static jmethodID location_update;
static char floor_id[512];
static double matrix[3][2];
static int has_matrix;
static volatile int engine_running;
static pthread_t engine_thread;

static void *run_engine(void *arg) {
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    long reported = fix_seq;
    while (engine_running) {
        usleep(100000);
        pthread_mutex_lock(&lock);
        int fresh = has_matrix && fix_seq != reported;
        double lat = fix_lat, lon = fix_lon, accuracy = fix_accuracy;
        reported = fix_seq;
        pthread_mutex_unlock(&lock);
        if (!fresh) continue;
        double x = lon * matrix[0][0] + lat * matrix[1][0] + matrix[2][0];
        double y = lon * matrix[0][1] + lat * matrix[1][1] + matrix[2][1];
        jstring floor = (*env)->NewStringUTF(env, floor_id);
        (*env)->CallVoidMethod(env, engine, location_update, x, y, accuracy, floor);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, floor);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* True when the site folder holds info.json; the first floor and its matrix come from Settings.Site. */
JNIEXPORT jboolean JNICALL PKG(NativeMapEngine_nativeSetup)(JNIEnv *env, jobject thiz, jstring folder, jboolean mock) {
    char info[4200], path[4096];
    copy_string(env, folder, path, sizeof path);
    snprintf(info, sizeof info, "%s/info.json", path);
    if (engine != NULL) (*env)->DeleteGlobalRef(env, engine);
    engine = (*env)->NewGlobalRef(env, thiz);
    location_update = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "_nativeLocationUpdate", "(DDDLjava/lang/String;)V");
    has_matrix = 0;
    jclass site = (*env)->FindClass(env, "com/garnoria/android/sdk/positioning/internal/offlineclient/utils/Settings$Site");
    jobject floors = (*env)->GetStaticObjectField(env, site, (*env)->GetStaticFieldID(env, site, "allFloors", "Ljava/util/List;"));
    jobject matrices = (*env)->GetStaticObjectField(env, site, (*env)->GetStaticFieldID(env, site, "floorXYTransMatrix", "Ljava/util/Map;"));
    jclass list_class = (*env)->FindClass(env, "java/util/List");
    jclass map_class = (*env)->FindClass(env, "java/util/Map");
    if ((*env)->CallIntMethod(env, floors, (*env)->GetMethodID(env, list_class, "size", "()I")) > 0) {
        jstring floor = (*env)->CallObjectMethod(env, floors, (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;"), 0);
        jobjectArray rows = (*env)->CallObjectMethod(env, matrices, (*env)->GetMethodID(env, map_class, "get", "(Ljava/lang/Object;)Ljava/lang/Object;"), floor);
        pthread_mutex_lock(&lock);
        copy_string(env, floor, floor_id, sizeof floor_id);
        for (int i = 0; rows != NULL && i < 3; i++) {
            jdoubleArray row = (*env)->GetObjectArrayElement(env, rows, i);
            (*env)->GetDoubleArrayRegion(env, row, 0, 2, matrix[i]);
        }
        has_matrix = rows != NULL;
        pthread_mutex_unlock(&lock);
    }
    return access(info, R_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL PKG(NativeMapEngine_configure)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL PKG(NativeMapEngine_attachProbe)(JNIEnv *env, jobject thiz, jobject probes) {
}

JNIEXPORT void JNICALL PKG(NativeMapEngine_nativeStart)(JNIEnv *env, jobject thiz) {
    if (engine_running) return;
    engine_running = 1;
    pthread_create(&engine_thread, NULL, run_engine, NULL);
}

JNIEXPORT void JNICALL PKG(NativeMapEngine_nativeStop)(JNIEnv *env, jobject thiz) {
    if (!engine_running) return;
    engine_running = 0;
    pthread_join(engine_thread, NULL);
}
