package mobi.obvalia.android.cameraeffects.common.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import mobi.obvalia.android.cameraeffects.common.camera.processing.effect.Effect;
import mobi.obvalia.android.cameraeffects.common.view.EffectView;

/**
 * Runs the effect over the camera's preview frames, showing them in the EffectView, and over
 * taken pictures, saving them as JPEG files.
 */
public class EffectProcessor implements Camera.PreviewCallback {

	private static final int THUMB_WIDTH = 160;

	/**
	 * Called on the UI thread: onPictureTaken once the camera has the picture, then either
	 * onPictureSaved or onPictureFailed.
	 */
	public interface PictureCallback {
		public void onPictureTaken();

		public void onPictureSaved(File file);

		public void onPictureFailed();
	}

	/** The frame the effect writes on the YUV path: R, G, B, A bytes a pixel. */
	public ByteBuffer buffer;
	public Camera.Size yuvSize;
	public Camera.Size rgbSize;

	private final Camera camera;
	private final EffectView effectView;
	private Effect effect;
	private Bitmap frameBitmap;
	private byte[] callbackBuffer;
	private int orientation;
	private boolean processing = false;
	private boolean takingPicture = false;

	public EffectProcessor(final Context context, final Camera camera, final EffectView effectView) {
		this.camera = camera;
		this.effectView = effectView;
	}

	public void setPreviewSize(final Camera.Size previewSize) {
		yuvSize = previewSize;
		buffer = ByteBuffer.allocateDirect(previewSize.width * previewSize.height * 4);
		frameBitmap = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
		// NV21 keeps 12 bits a pixel.
		callbackBuffer = new byte[previewSize.width * previewSize.height * 3 / 2];
	}

	public void setOrientation(final int degrees) {
		orientation = degrees;
	}

	public void setEffect(final Effect effect) {
		this.effect = effect;
		if (yuvSize != null) {
			effect.setPreviewSize(yuvSize.width, yuvSize.height);
		}
	}

	public void startProcessing() {
		processing = true;
		camera.setPreviewCallbackWithBuffer(this);
		camera.addCallbackBuffer(callbackBuffer);
	}

	public void stopProcessing() {
		processing = false;
		camera.setPreviewCallbackWithBuffer(null);
	}

	public boolean canTakePicture() {
		return processing && !takingPicture;
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		if (!processing) {
			return;
		}
		effect.applyToYuv(this, data);
		buffer.rewind();
		frameBitmap.copyPixelsFromBuffer(buffer);
		effectView.setFrame(frameBitmap);
		camera.addCallbackBuffer(data);
	}

	public void takePicture(final Context context, final File file, final File thumbFile, final PictureCallback callback) {
		takingPicture = true;
		// A shutter callback, even an empty one, makes the device play the shutter sound.
		final Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
			}
		};
		camera.takePicture(shutter, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(final byte[] data, final Camera camera) {
				// The picture is processed here, on the UI thread, so no other click comes in between.
				takingPicture = false;
				if (data == null) {
					callback.onPictureFailed();
					return;
				}
				callback.onPictureTaken();
				try {
					final Bitmap picture = process(data);
					write(picture, file);
					write(Bitmap.createScaledBitmap(picture, THUMB_WIDTH, THUMB_WIDTH * picture.getHeight() / picture.getWidth(), true), thumbFile);
				} catch (final IOException exception) {
					callback.onPictureFailed();
					return;
				}
				callback.onPictureSaved(file);
			}
		});
	}

	/**
	 * Decodes the JPEG, applies the effect and turns the picture by the orientation.
	 */
	private Bitmap process(final byte[] data) throws IOException {
		final Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (decoded == null) {
			throw new IOException("couldn't decode the picture");
		}
		final int width = decoded.getWidth();
		final int height = decoded.getHeight();
		final int[] pixels = new int[width * height];
		decoded.getPixels(pixels, 0, width, 0, 0, width, height);
		decoded.recycle();
		rgbSize = camera.new Size(width, height);
		effect.applyToRgb(this, pixels);
		final Bitmap picture = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		if (orientation == 0) {
			return picture;
		}
		final Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		return Bitmap.createBitmap(picture, 0, 0, width, height, matrix, true);
	}

	private static void write(final Bitmap bitmap, final File file) throws IOException {
		final OutputStream output = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
				throw new IOException("couldn't write " + file);
			}
		} finally {
			output.close();
		}
	}
}
