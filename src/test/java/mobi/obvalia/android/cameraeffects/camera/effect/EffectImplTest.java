package mobi.obvalia.android.cameraeffects.camera.effect;

import static org.junit.Assert.assertArrayEquals;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The night-vision rule in libeffect: grey level v becomes green min(255, v * (50 + strength) / 50).
 * Run in Robolectric's class loader, which is the one that loads libeffect for the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectImplTest {

	private static byte[] yuv(final int strength, final int... levels) {
		// A 2x2 NV21 frame: four Y bytes, then two chroma bytes.
		final byte[] frame = new byte[6];
		for (int i = 0; i < 4; i++) {
			frame[i] = (byte) levels[i];
		}
		final ByteBuffer out = ByteBuffer.allocateDirect(16);
		EffectImpl.applyEffectOnYUV420SP(frame, out, 2, 2, strength);
		final byte[] rgba = new byte[16];
		out.get(rgba);
		return rgba;
	}

	private static byte[] rgba(final int... greens) {
		final byte[] rgba = new byte[4 * greens.length];
		for (int i = 0; i < greens.length; i++) {
			rgba[4 * i + 1] = (byte) greens[i];
			rgba[4 * i + 3] = (byte) 255;
		}
		return rgba;
	}

	@Test
	public void yuvGainClipsAt255AndStrengthZeroKeepsTheLevel() {
		assertArrayEquals(rgba(0, 120, 200, 255), yuv(50, 0, 60, 100, 200));
		assertArrayEquals(rgba(0, 60, 255, 255), yuv(100, 0, 20, 85, 255));
		assertArrayEquals(rgba(1, 77, 128, 255), yuv(0, 1, 77, 128, 255));
	}

	@Test
	public void rgbUsesTheWeightedGreyAndAgreesWithYuv() {
		// Pure red, green and blue weigh 299, 587 and 114 thousandths; grey 100 is level 100.
		final int[] pixels = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xff646464 };
		EffectImpl.applyEffectOnRGB8888(pixels, 2, 2, 50);
		assertArrayEquals(new int[] { 0xff009800, 0xff00ff00, 0xff003a00, 0xff00c800 }, pixels);
		assertArrayEquals(rgba(152, 255, 58, 200), yuv(50, 76, 149, 29, 100));
	}
}
