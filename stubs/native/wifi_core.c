/*
 * Stand-in for the native library libwifi_core.so behind com.elbebex.ut.Ct (md, ep, dp).
 * Each function hands its arguments to the Java class com.elbebex.ut.WifiCore (stubs/), which
 * does the work; a Java exception thrown there is passed on to Ct's caller.
 * Built by the pom (exec-maven-plugin, id "native") with gcc into ${native.dir}/libwifi_core.so.
 */
#include <jni.h>

#define STR "Ljava/lang/String;"

static jclass core(JNIEnv *env)
{
    return (*env)->FindClass(env, "com/elbebex/ut/WifiCore");
}

JNIEXPORT jbyteArray JNICALL
Java_com_elbebex_ut_Ct_md(JNIEnv *env, jclass cls, jstring input1, jstring input2, jobject ctx)
{
    jclass c = core(env);
    if (c == NULL)
        return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, c, "md", "(" STR STR ")[B");
    if (m == NULL)
        return NULL;
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, input1, input2);
}

static jstring crypt(JNIEnv *env, const char *name, jstring text, jstring key, jstring iv)
{
    jclass c = core(env);
    if (c == NULL)
        return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, "(" STR STR STR ")" STR);
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, c, m, text, key, iv);
}

JNIEXPORT jstring JNICALL
Java_com_elbebex_ut_Ct_ep(JNIEnv *env, jclass cls, jstring content, jstring key, jstring iv,
                          jobject ctx)
{
    return crypt(env, "ep", content, key, iv);
}

JNIEXPORT jstring JNICALL
Java_com_elbebex_ut_Ct_dp(JNIEnv *env, jclass cls, jstring hex, jstring key, jstring iv,
                          jobject ctx)
{
    return crypt(env, "dp", hex, key, iv);
}
