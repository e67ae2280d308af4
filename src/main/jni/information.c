/*
 * The native library "information", behind com.mivavan.jni.android.ls.FileEntryNative: the
 * information of one path, read with lstat, as an object of the class set by setClass.
 */
#include <grp.h>
#include <jni.h>
#include <pwd.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

/* Class whose objects parse returns, in JNI form (slashes). */
static char class_name[512] = "com/mivavan/jni/android/ls/FileInfor";

static void set_string(JNIEnv *env, jclass cls, jobject obj, const char *field, const char *value)
{
    jstring str = (*env)->NewStringUTF(env, value);
    (*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;"), str);
    (*env)->DeleteLocalRef(env, str);
}

JNIEXPORT void JNICALL Java_com_mivavan_jni_android_ls_FileEntryNative_setClass(JNIEnv *env, jclass clazz,
        jstring className)
{
    const char *chars = (*env)->GetStringUTFChars(env, className, NULL);
    char *p;

    if (chars == NULL) {
        return;
    }
    snprintf(class_name, sizeof class_name, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, className, chars);
    for (p = class_name; *p; p++) {
        if (*p == '.') {
            *p = '/';
        }
    }
}

JNIEXPORT jobject JNICALL Java_com_mivavan_jni_android_ls_FileEntryNative_parse(JNIEnv *env, jclass clazz,
        jstring path)
{
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    char name[4096], number[32];
    struct stat st;
    struct passwd *user;
    struct group *group;
    jclass cls;
    jobject obj = NULL;
    size_t len;
    char *slash;

    if (chars == NULL) {
        return NULL;
    }
    if (lstat(chars, &st) != 0 || (cls = (*env)->FindClass(env, class_name)) == NULL) {
        (*env)->ReleaseStringUTFChars(env, path, chars);
        return NULL;
    }
    obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    if (obj != NULL) {
        /* the last path component, trailing slashes aside, as java.io.File names it */
        snprintf(name, sizeof name, "%s", chars);
        for (len = strlen(name); len > 1 && name[len - 1] == '/'; len--) {
            name[len - 1] = '\0';
        }
        slash = strrchr(name, '/');
        set_string(env, cls, obj, "mName", slash != NULL ? slash + 1 : name);
        set_string(env, cls, obj, "mPath", chars);

        user = getpwuid(st.st_uid);
        snprintf(number, sizeof number, "%u", (unsigned) st.st_uid);
        set_string(env, cls, obj, "mUser", user != NULL ? user->pw_name : number);
        group = getgrgid(st.st_gid);
        snprintf(number, sizeof number, "%u", (unsigned) st.st_gid);
        set_string(env, cls, obj, "mGroup", group != NULL ? group->gr_name : number);

        (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "mSize", "J"), (jlong) st.st_size);
        (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "mPermission", "I"), (jint) st.st_mode);
        (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "mDate", "J"),
                (jlong) st.st_mtim.tv_sec * 1000 + st.st_mtim.tv_nsec / 1000000);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    return obj;
}
