/*
 * libeffect: the night-vision effect. Each pixel's grey level v becomes
 * v' = min(255, v * (50 + strength) / 50) and is shown as an opaque green pixel, so strength 0
 * keeps the level and 100 triples it.
 */
#include <jni.h>

static inline unsigned int gain(unsigned int v, jint strength)
{
	const unsigned int level = v * (50 + strength) / 50;
	return level > 255 ? 255 : level;
}

/* Reads the Y plane of an NV21 frame and writes width * height pixels as R, G, B, A bytes. */
JNIEXPORT void JNICALL
Java_mobi_obvalia_android_cameraeffects_camera_effect_EffectImpl_applyEffectOnYUV420SP(JNIEnv *env, jclass clazz,
		jbyteArray yuv420sp, jobject buffer, jint width, jint height, jint strength)
{
	unsigned char *out = (*env)->GetDirectBufferAddress(env, buffer);
	jbyte *yuv = (*env)->GetPrimitiveArrayCritical(env, yuv420sp, NULL);
	const int count = width * height;
	for (int i = 0; i < count; i++) {
		unsigned char *pixel = out + 4 * i;
		pixel[0] = 0;
		pixel[1] = gain((unsigned char) yuv[i], strength);
		pixel[2] = 0;
		pixel[3] = 255;
	}
	(*env)->ReleasePrimitiveArrayCritical(env, yuv420sp, yuv, JNI_ABORT);
}

/* Rewrites the ARGB pixels in place. */
JNIEXPORT void JNICALL
Java_mobi_obvalia_android_cameraeffects_camera_effect_EffectImpl_applyEffectOnRGB8888(JNIEnv *env, jclass clazz,
		jintArray rgb8888, jint width, jint height, jint strength)
{
	jint *pixels = (*env)->GetPrimitiveArrayCritical(env, rgb8888, NULL);
	const int count = width * height;
	for (int i = 0; i < count; i++) {
		const unsigned int argb = (unsigned int) pixels[i];
		const unsigned int v = (299 * ((argb >> 16) & 0xff) + 587 * ((argb >> 8) & 0xff) + 114 * (argb & 0xff)) / 1000;
		pixels[i] = (jint) (0xff000000u | (gain(v, strength) << 8));
	}
	(*env)->ReleasePrimitiveArrayCritical(env, rgb8888, pixels, 0);
}
