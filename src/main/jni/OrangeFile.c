/* Native key library: IntroActivity.getJNIString hands the app its secure key. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_kr_co_valreto_android_orangefilev2_IntroActivity_getJNIString(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "AkQPg0WH5IAAu0xgaf0vjWDLvbzHb1mh");
}
