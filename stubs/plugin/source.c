/*
 * Stand-in for libsource.so, the downloadable native source plugin (the real one can't be had).
 * The stub backend serves the built file at /plugin/libsource.so. It decides for the web services
 * cc.beltavel.tv.service.WebViewService (handleWebUrl, handleJsfun, handleResource) and
 * cc.beltavel.tv.service.WebMonitorService (monitorWebUrl, monitorJsfun, monitorResource):
 *   web url:  the page url to load -- the url itself;
 *   jsfun:    javascript: urls to run once a page has loaded -- start the page's <video>;
 *   resource: true when a loaded resource url is a stream: it contains "/stream/" or its path
 *             ends with ".m3u8" or ".ts".
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libsource.so source.c
 */
#include <jni.h>
#include <string.h>

static const char *JSFUN[] = {
    "javascript:(function(){var v=document.querySelector('video');"
    "if(v){v.muted=true;if(v.play)v.play();}})()",
};

static jobjectArray jsfun(JNIEnv *env) {
    jsize n = (jsize) (sizeof(JSFUN) / sizeof(JSFUN[0]));
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    if (string_class == NULL) return NULL;
    jobjectArray out = (*env)->NewObjectArray(env, n, string_class, NULL);
    for (jsize i = 0; out != NULL && i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, JSFUN[i]);
        (*env)->SetObjectArrayElement(env, out, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return out;
}

static int ends_with(const char *s, size_t len, const char *suffix) {
    size_t n = strlen(suffix);
    return len >= n && strncmp(s + len - n, suffix, n) == 0;
}

static jboolean is_stream(JNIEnv *env, jstring url) {
    if (url == NULL) return JNI_FALSE;
    const char *s = (*env)->GetStringUTFChars(env, url, NULL);
    if (s == NULL) return JNI_FALSE;
    size_t len = strcspn(s, "?#"); /* the path part, without query or fragment */
    jboolean yes = strstr(s, "/stream/") != NULL || ends_with(s, len, ".m3u8") || ends_with(s, len, ".ts");
    (*env)->ReleaseStringUTFChars(env, url, s);
    return yes;
}

/* WebViewService */
JNIEXPORT jstring JNICALL
Java_cc_beltavel_tv_service_WebViewService_handleWebUrl(JNIEnv *env, jobject self, jstring url) {
    return url;
}

JNIEXPORT jobjectArray JNICALL
Java_cc_beltavel_tv_service_WebViewService_handleJsfun(JNIEnv *env, jobject self) {
    return jsfun(env);
}

JNIEXPORT jboolean JNICALL
Java_cc_beltavel_tv_service_WebViewService_handleResource(JNIEnv *env, jobject self, jstring url) {
    return is_stream(env, url);
}

/* WebMonitorService */
JNIEXPORT jstring JNICALL
Java_cc_beltavel_tv_service_WebMonitorService_monitorWebUrl(JNIEnv *env, jobject self, jstring url) {
    return url;
}

JNIEXPORT jobjectArray JNICALL
Java_cc_beltavel_tv_service_WebMonitorService_monitorJsfun(JNIEnv *env, jobject self) {
    return jsfun(env);
}

JNIEXPORT jboolean JNICALL
Java_cc_beltavel_tv_service_WebMonitorService_monitorResource(JNIEnv *env, jobject self, jstring url) {
    return is_stream(env, url);
}
