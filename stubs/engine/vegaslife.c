/*
 * Stand-in for libVegasLife, the game's native engine, which is not in this repository.
 * Every native method of the Java side is defined here; each call is logged with its
 * arguments through android.util.Log.i under the tag "VegasLife", e.g.
 * "SetResourceOffset(3, 1234, 9)". Strings are printed as they are (null as "null"),
 * byte arrays as their length, booleans as true/false, floats with %g.
 * A market payment is always accepted.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	int n = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	char *buf = malloc(n + 1);
	va_start(ap, fmt);
	vsnprintf(buf, n + 1, fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "VegasLife"), (*env)->NewStringUTF(env, buf));
	free(buf);
}

#define B(b) ((b) ? "true" : "false")
#define LEN(a) ((a) ? (*env)->GetArrayLength(env, a) : 0)
/* Runs body with c holding the UTF-8 text of the Java string s. */
#define STR(s, c, body) { const char *c = (s) ? (*env)->GetStringUTFChars(env, s, NULL) : "null"; body; \
	if (s) (*env)->ReleaseStringUTFChars(env, s, c); }
#define FN(cls, name) JNIEXPORT void JNICALL Java_com_fenvimex_##cls##_##name
#define NOARGS(cls, name) FN(cls, name)(JNIEnv *env, jobject o) { say(env, #name "()"); }
#define ONESTR(cls, name) FN(cls, name)(JNIEnv *env, jclass c, jstring s) { STR(s, t, say(env, #name "(%s)", t)) }

/* GameActivity */
FN(lasvegaslife_GameActivity, SetResourceOffset)(JNIEnv *env, jclass c, jint index, jint offset, jint length)
{ say(env, "SetResourceOffset(%d, %d, %d)", index, offset, length); }
ONESTR(lasvegaslife_GameActivity, SetAPKPath)
FN(lasvegaslife_GameActivity, AndroidSMSCallback)(JNIEnv *env, jclass c, jboolean success)
{ say(env, "AndroidSMSCallback(%s)", B(success)); }
FN(lasvegaslife_GameActivity, SetReadData)(JNIEnv *env, jobject o, jbyteArray data, jint length)
{ say(env, "SetReadData(%d, %d)", LEN(data), length); }
NOARGS(lasvegaslife_GameActivity, InitInstanceMethods)
FN(lasvegaslife_GameActivity, SetAdvertFlag)(JNIEnv *env, jclass c, jboolean flag)
{ say(env, "SetAdvertFlag(%s)", B(flag)); }
FN(lasvegaslife_GameActivity, ShowMessageBox)(JNIEnv *env, jclass c, jstring message, jboolean flag, jint type)
{ STR(message, m, say(env, "ShowMessageBox(%s, %s, %d)", m, B(flag), type)) }
FN(lasvegaslife_GameActivity, AddDiamonds)(JNIEnv *env, jclass c, jint amount)
{ say(env, "AddDiamonds(%d)", amount); }
ONESTR(lasvegaslife_GameActivity, SetUserInputResult)
JNIEXPORT jboolean JNICALL Java_com_fenvimex_lasvegaslife_GameActivity_OnMarketPaymentReceived(JNIEnv *env, jclass c, jstring s)
{ STR(s, t, say(env, "OnMarketPaymentReceived(%s)", t)) return JNI_TRUE; }
ONESTR(lasvegaslife_GameActivity, OnMarketPaymentRefunded)
ONESTR(lasvegaslife_GameActivity, OnMarketPaymentCancelled)
NOARGS(lasvegaslife_GameActivity, InitializeFontTextures)
NOARGS(lasvegaslife_GameActivity, InitializeEffectTextures)
NOARGS(lasvegaslife_GameActivity, InitializeRewardInstanceManager)
NOARGS(lasvegaslife_GameActivity, PauseGame)
NOARGS(lasvegaslife_GameActivity, ResumeInterruptGame)
NOARGS(lasvegaslife_GameActivity, InterruptGame)

/* GameRenderer */
NOARGS(lasvegaslife_GameRenderer, surfaceCreated)
FN(lasvegaslife_GameRenderer, surfaceChanged)(JNIEnv *env, jclass c, jint width, jint height)
{ say(env, "surfaceChanged(%d, %d)", width, height); }
NOARGS(lasvegaslife_GameRenderer, drawFrame)
NOARGS(lasvegaslife_GameRenderer, destroy)
NOARGS(lasvegaslife_GameRenderer, InitialiseAllTextures)
NOARGS(lasvegaslife_GameRenderer, ReleaseAllTextures)
FN(lasvegaslife_GameRenderer, touchDown)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint i)
{ say(env, "touchDown(%g, %g, %d)", x, y, i); }
FN(lasvegaslife_GameRenderer, touchUp)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint i)
{ say(env, "touchUp(%g, %g, %d)", x, y, i); }
FN(lasvegaslife_GameRenderer, touchMove)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint i)
{ say(env, "touchMove(%g, %g, %d)", x, y, i); }

/* PhoneUtil */
ONESTR(lasvegaslife_PhoneUtil, SetModel)
ONESTR(lasvegaslife_PhoneUtil, SetLanguage)
ONESTR(lasvegaslife_PhoneUtil, SetGMT)
ONESTR(lasvegaslife_PhoneUtil, SetOSVersion)
ONESTR(lasvegaslife_PhoneUtil, SetPhoneUniqueID)
ONESTR(lasvegaslife_PhoneUtil, SetTelephonyID)

/* HTTPManager */
ONESTR(lasvegaslife_HTTPManager, SetResponseString)

/* FileManager */
NOARGS(lasvegaslife_data_FileManager, InitializeInstanceMethods)
FN(lasvegaslife_data_FileManager, SetReadData)(JNIEnv *env, jobject o, jbyteArray data, jint dataSize)
{ say(env, "SetReadData(%d, %d)", LEN(data), dataSize); }

/* ContactManager and EmailSender */
NOARGS(lasvegaslife_contacts_ContactManager, InitializeInstanceMethods)
FN(lasvegaslife_contacts_ContactManager, OnAddContact)(JNIEnv *env, jobject o, jlong id, jstring name)
{ STR(name, n, say(env, "OnAddContact(%lld, %s)", (long long) id, n)) }
FN(lasvegaslife_contacts_ContactManager, OnAddPhoneToContact)(JNIEnv *env, jobject o, jlong id, jint type, jstring number)
{ STR(number, n, say(env, "OnAddPhoneToContact(%lld, %d, %s)", (long long) id, type, n)) }
NOARGS(lasvegaslife_contacts_EmailSender, InitializeInstanceMethods)

/* AnalyticsManager */
NOARGS(lasvegaslife_AnalyticsManager, InitializeInstanceMethods)

/* TwitterMgr */
FN(ntwitter_TwitterMgr, TwitterCallback)(JNIEnv *env, jclass c, jint fp, jint param, jboolean success)
{ say(env, "TwitterCallback(%d, %d, %s)", fp, param, B(success)); }

/* FacebookMgr */
FN(FBConnect_FacebookMgr, FBCallback)(JNIEnv *env, jclass c, jint error)
{ say(env, "FBCallback(%d)", error); }
FN(FBConnect_FacebookMgr, FBGetPictureCallback)(JNIEnv *env, jclass c, jint error, jint fp, jlong id)
{ say(env, "FBGetPictureCallback(%d, %d, %lld)", error, fp, (long long) id); }
FN(FBConnect_FacebookMgr, FBUserManagerAddUser)(JNIEnv *env, jclass c, jlong id, jstring name)
{ STR(name, n, say(env, "FBUserManagerAddUser(%lld, %s)", (long long) id, n)) }
NOARGS(FBConnect_FacebookMgr, FBUserManagerRelease)
NOARGS(FBConnect_FacebookMgr, FBUserManagerFinishAdding)
