/*
 * Stand-in for the Cocos2d-x engine's native library libcocos2dcpp (the engine is not rebuilt
 * here): the JNI functions of co.jaldera.extension.LDResLoader. Each writes its call and
 * arguments to the Android log (tag "cocos2dcpp") and answers the listener it is given as the
 * engine would: scene loads with onReplaceStart/onReplaceEnd, commands with
 * onCommandStart/onCommandEnd, screenshots and font changes with
 * onStartScreenShoot/onScreenShootSuccess.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define FN(name) JNICALL Java_co_jaldera_extension_LDResLoader_##name

static void log_line(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
            "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "cocos2dcpp");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
}

/* Appends ", " (after the first) and the string's text, or null, to buf. */
static void add_str(JNIEnv *env, char *buf, size_t size, jstring s) {
    size_t used = strlen(buf);
    const char *sep = buf[used - 1] == '(' ? "" : ", ";
    if (s == NULL) {
        snprintf(buf + used, size - used, "%snull", sep);
        return;
    }
    const char *text = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf + used, size - used, "%s%s", sep, text);
    (*env)->ReleaseStringUTFChars(env, s, text);
}

static void add_array(JNIEnv *env, char *buf, size_t size, jobjectArray array) {
    size_t used = strlen(buf);
    snprintf(buf + used, size - used, "%s[", buf[used - 1] == '(' ? "" : ", ");
    jsize count = array == NULL ? 0 : (*env)->GetArrayLength(env, array);
    for (jsize i = 0; i < count; i++) {
        used = strlen(buf);
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, array, i);
        const char *text = s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf + used, size - used, "%s%s", i == 0 ? "" : ",", text);
        if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, text);
    }
    used = strlen(buf);
    snprintf(buf + used, size - used, "]");
}

static void finish(JNIEnv *env, char *buf, size_t size) {
    size_t used = strlen(buf);
    snprintf(buf + used, size - used, ")");
    log_line(env, buf);
}

static void call(JNIEnv *env, jobject listener, const char *method) {
    if (listener == NULL) return;
    jclass type = (*env)->GetObjectClass(env, listener);
    jmethodID id = (*env)->GetMethodID(env, type, method, "()V");
    (*env)->CallVoidMethod(env, listener, id);
}

void FN(nativeAddSpritesByResDir)(JNIEnv *env, jobject self, jstring key, jstring path) {
    char buf[2048] = "nativeAddSpritesByResDir(";
    add_str(env, buf, sizeof buf, key);
    add_str(env, buf, sizeof buf, path);
    finish(env, buf, sizeof buf);
}

void FN(nativeAddSpritesByResZip)(JNIEnv *env, jobject self, jstring key, jstring path) {
    char buf[2048] = "nativeAddSpritesByResZip(";
    add_str(env, buf, sizeof buf, key);
    add_str(env, buf, sizeof buf, path);
    finish(env, buf, sizeof buf);
}

void FN(nativeRemoveSprites)(JNIEnv *env, jobject self, jstring key) {
    char buf[2048] = "nativeRemoveSprites(";
    add_str(env, buf, sizeof buf, key);
    finish(env, buf, sizeof buf);
}

void FN(nativeChangeFontInfo)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c,
        jstring d, jstring e, jstring f, jstring g, jobject listener) {
    char buf[4096] = "nativeChangeFontInfo(";
    jstring args[] = {a, b, c, d, e, f, g};
    for (int i = 0; i < 7; i++) add_str(env, buf, sizeof buf, args[i]);
    finish(env, buf, sizeof buf);
    call(env, listener, "onStartScreenShoot");
    call(env, listener, "onScreenShootSuccess");
}

void FN(nativeCommandEvent)(JNIEnv *env, jobject self, jstring command, jobjectArray params,
        jobject listener) {
    char buf[4096] = "nativeCommandEvent(";
    add_str(env, buf, sizeof buf, command);
    add_array(env, buf, sizeof buf, params);
    finish(env, buf, sizeof buf);
    call(env, listener, "onCommandStart");
    call(env, listener, "onCommandEnd");
}

void FN(nativeLoadResDirAsyc)(JNIEnv *env, jobject self, jstring path, jstring release,
        jobject listener) {
    char buf[2048] = "nativeLoadResDirAsyc(";
    add_str(env, buf, sizeof buf, path);
    add_str(env, buf, sizeof buf, release);
    finish(env, buf, sizeof buf);
    call(env, listener, "onReplaceStart");
    call(env, listener, "onReplaceEnd");
}

void FN(nativeLoadResDirAsycToUnLock)(JNIEnv *env, jobject self, jstring path, jstring release,
        jint count) {
    char buf[2048] = "nativeLoadResDirAsycToUnLock(";
    add_str(env, buf, sizeof buf, path);
    add_str(env, buf, sizeof buf, release);
    size_t used = strlen(buf);
    snprintf(buf + used, sizeof buf - used, ", %d", (int) count);
    finish(env, buf, sizeof buf);
}

void FN(nativeLoadResZipAsyc)(JNIEnv *env, jobject self, jstring path) {
    char buf[2048] = "nativeLoadResZipAsyc(";
    add_str(env, buf, sizeof buf, path);
    finish(env, buf, sizeof buf);
}

void FN(nativeScreenShoot)(JNIEnv *env, jobject self, jobjectArray names, jobject listener) {
    char buf[4096] = "nativeScreenShoot(";
    add_array(env, buf, sizeof buf, names);
    finish(env, buf, sizeof buf);
    call(env, listener, "onStartScreenShoot");
    call(env, listener, "onScreenShootSuccess");
}
