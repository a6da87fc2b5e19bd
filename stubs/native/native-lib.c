/* Stand-in for the device's native-lib: the JNI functions the Java side declares. */
#include <jni.h>

/* MyApplication.initFFMPEG: the FFmpeg stand-ins need no set-up. */
JNIEXPORT void JNICALL
Java_com_prilaren_indie_MyApplication_initFFMPEG(JNIEnv *env, jobject thiz) {
}
