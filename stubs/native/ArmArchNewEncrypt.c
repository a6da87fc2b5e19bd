/* Stand-in for the device's ArmArchNewEncrypt library: decryptPictureData hands its input back
 * unchanged. It decrypts nothing. */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_prilaren_utils_EncryptShaderUtil_decryptPictureData(JNIEnv *env, jclass clazz, jbyteArray data) {
    return data;
}
