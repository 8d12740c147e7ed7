/*
 * Stand-in for libeffect, the native cocos2d-x gift-animation engine that CocosGiftPlayer loads
 * (System.loadLibrary("effect")); not served. The Java stand-ins in stubs/org/cocos2dx/lib draw nothing and end
 * each animation at once, so the library holds no engine: it only lets the player class load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
