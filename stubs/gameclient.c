/*
 * Stand-in for the native game engine (libgameclient4_1), which is not rebuilt here. It
 * implements the natives of com.prirotor.lib.Natives and logs what each received through
 * android.util.Log, tag "gameclient"; a null string is logged as "null". The build compiles it,
 * and empty liblua, libopenal and libutil beside it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logText(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "gameclient"),
			(*env)->NewStringUTF(env, text));
}

/* Logs "name arg..." for count string arguments. */
static void logCall(JNIEnv *env, const char *name, int count, jstring first, jstring second) {
	jstring args[2] = { first, second };
	const char *chars[2] = { "null", "null" };
	size_t size = strlen(name) + 1;
	for (int k = 0; k < count; k++) {
		if (args[k] != NULL)
			chars[k] = (*env)->GetStringUTFChars(env, args[k], NULL);
		size += strlen(chars[k]) + 1;
	}
	char *text = malloc(size);
	strcpy(text, name);
	for (int k = 0; k < count; k++) {
		strcat(strcat(text, " "), chars[k]);
		if (args[k] != NULL)
			(*env)->ReleaseStringUTFChars(env, args[k], chars[k]);
	}
	logText(env, text);
	free(text);
}

JNIEXPORT void JNICALL Java_com_prirotor_lib_Natives_NativeUpdateSDKInfo(JNIEnv *env, jclass cls, jstring info) {
	logCall(env, "NativeUpdateSDKInfo", 1, info, NULL);
}

JNIEXPORT void JNICALL Java_com_prirotor_lib_Natives_NativeSetInputString(JNIEnv *env, jclass cls, jstring text) {
	logCall(env, "NativeSetInputString", 1, text, NULL);
}

JNIEXPORT void JNICALL Java_com_prirotor_lib_Natives_NativeSetAppInfo(JNIEnv *env, jclass cls, jstring apk, jstring save) {
	logCall(env, "NativeSetAppInfo", 2, apk, save);
}

JNIEXPORT void JNICALL Java_com_prirotor_lib_Natives_NativeTouch(JNIEnv *env, jclass cls, jint action, jfloat x, jfloat y) {
	char text[64];
	snprintf(text, sizeof text, "NativeTouch %d %.1f %.1f", (int) action, x, y);
	logText(env, text);
}
