/* Stand-in for the game's native (C++) side: each callback that the Java side makes reports what
 * the game received through android.util.Log, tag "game". */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *what, jstring first, jstring second)
{
    char message[1024];
    const char *a = (*env)->GetStringUTFChars(env, first, NULL);
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    snprintf(message, sizeof message, "%s %s%s%s", what, a, b ? " " : "", b ? b : "");
    (*env)->ReleaseStringUTFChars(env, first, a);
    if (b)
        (*env)->ReleaseStringUTFChars(env, second, b);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"),
                                (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_zalriro_NormalAdventure_AndroidBridgeManager_i18nFileChossedInMangager(
    JNIEnv *env, jclass cls, jstring filePath)
{
    report(env, "i18nFileChossed", filePath, NULL);
}

JNIEXPORT void JNICALL Java_com_zalriro_NormalAdventure_MyIAPHelper_purchaseFinishedInMangager(
    JNIEnv *env, jclass cls, jstring sku, jboolean success)
{
    report(env, "purchaseFinished", sku, (*env)->NewStringUTF(env, success ? "true" : "false"));
}

JNIEXPORT void JNICALL Java_com_zalriro_NormalAdventure_MyIAPHelper_restoreInMangager(
    JNIEnv *env, jclass cls, jstring sku)
{
    report(env, "restore", sku, NULL);
}

JNIEXPORT void JNICALL Java_com_zalriro_NormalAdventure_MyIAPHelper_setPriceInMangager(
    JNIEnv *env, jclass cls, jstring sku, jstring price)
{
    report(env, "setPrice", sku, price);
}
