/*
 * libumutiltools: the native half of com.um.UmUtilTools.UmUtilTools.
 * EncDecInit(dir) unpacks the class package named by the object's jarName from the assets into dir
 * (UmUtilTools.GetDataFromAssets) and loads the class named by classPath from it (UmUtilTools.ClassLoad).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_um_UmUtilTools_UmUtilTools_EncDecInit(JNIEnv *env, jobject self, jbyteArray dir)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jstring jar = (jstring) (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, cls, "jarName", "Ljava/lang/String;"));
    const char *name = (*env)->GetStringUTFChars(env, jar, NULL);
    jsize dirLen = (*env)->GetArrayLength(env, dir);
    jsize nameLen = (jsize) strlen(name);
    jbyte *buf = malloc(dirLen + nameLen);
    (*env)->GetByteArrayRegion(env, dir, 0, dirLen, buf);
    memcpy(buf + dirLen, name, nameLen);
    (*env)->ReleaseStringUTFChars(env, jar, name);
    jbyteArray path = (*env)->NewByteArray(env, dirLen + nameLen);
    (*env)->SetByteArrayRegion(env, path, 0, dirLen + nameLen, buf);
    free(buf);
    if ((*env)->CallIntMethod(env, self, (*env)->GetMethodID(env, cls, "GetDataFromAssets", "([B)I"), path) != 1) {
        return -1;
    }
    return (*env)->CallIntMethod(env, self, (*env)->GetMethodID(env, cls, "ClassLoad", "([B)I"), path);
}
