package mobi.obvalia.android.cameraeffects.common.camera.processing.effect;

import mobi.obvalia.android.cameraeffects.common.camera.EffectProcessor;

/**
 * An effect applied to preview frames (NV21) and to taken pictures (ARGB_8888). The sizes come
 * from the processor: yuvSize for frames, rgbSize for pictures.
 */
public interface Effect {

	public void setStrength(int strength);

	public void setPreviewSize(int width, int height);

	public void applyToYuv(EffectProcessor processor, byte[] yuv420sp);

	public void applyToRgb(EffectProcessor processor, int[] rgb8888);
}
