/*
 * Passes camera frames to native code that applies an effect in place, either on YUV420SP preview
 * bytes or on packed RGB pixels. The frame size comes from the processor, and each call also sends
 * the strength last given to setStrength.
 */
package mobi.obvalia.android.cameraeffects.camera.effect;

import java.nio.Buffer;

import mobi.obvalia.android.cameraeffects.common.camera.EffectProcessor;
import mobi.obvalia.android.cameraeffects.common.camera.processing.effect.Effect;

public class EffectImpl implements Effect {

	static {
		// Loads the native library when the class is first used; the native methods cannot run
		// without it.
		System.loadLibrary("effect");
	}
	/**
	 * Starts at 0 until setStrength is called.
	 */
	private int strength = 0;

	public static native void applyEffectOnYUV420SP(byte[] yuv420sp, Buffer buffer, int width, int height,
			int strength);

	public static native void applyEffectOnRGB8888(int[] rgb8888, int width, int height, int strength);

	@Override
	public void setStrength(int strength) {
		this.strength = strength;
	}

	@Override
	public void setPreviewSize(int width, int height) {

	}

	@Override
	public void applyToYuv(EffectProcessor processor, byte[] yuv420sp) {
		applyEffectOnYUV420SP(yuv420sp, processor.buffer, processor.yuvSize.width, processor.yuvSize.height, strength);
	}

	@Override
	public void applyToRgb(EffectProcessor processor, int[] rgb8888) {
		applyEffectOnRGB8888(rgb8888, processor.rgbSize.width, processor.rgbSize.height, strength);
	}
}
