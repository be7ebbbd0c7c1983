/*
 * Picks the first back-facing camera, sets its preview and picture sizes for the display, and
 * forwards preview, zoom and torch calls to it. Calls go open, then initialize, then the rest.
 * open stores both the Camera and its id, and getOrientation reads the camera's info again by that
 * id. Only stop and release check for a missing camera; the other methods that use it expect an
 * open one, so after release a new open is needed.
 */
package mobi.obvalia.android.cameraeffects.common.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens and sets up the back camera for a display of the given size.
 */
public class CameraController {

	/**
	 * Display size in pixels: distance compares against its longer and shorter side, and
	 * getOrientation treats width > height as landscape.
	 */
	private final int displayWidth;
	private final int displayHeight;
	private Camera camera;
	/**
	 * Set by open and kept after release, so getOrientation still reads the same camera's info.
	 */
	private int cameraId;

	public CameraController(final int displayWidth, final int displayHeight) {
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}

	public void open() throws CameraException {
		final Camera.CameraInfo info = new Camera.CameraInfo();
		// Scans ids in order and keeps the first back-facing one; front cameras are skipped.
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				camera = Camera.open(id);
				cameraId = id;
				return;
			}
		}
		throw new CameraException("no back camera");
	}

	/**
	 * An NV21 preview of the supported size closest to the display, and the largest picture size.
	 */
	public void initialize() throws CameraException {
		if (camera == null) {
			throw new CameraException("the camera is not open");
		}
		try {
			final Camera.Parameters parameters = camera.getParameters();
			final Camera.Size previewSize = closest(parameters.getSupportedPreviewSizes());
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			parameters.setPreviewFormat(ImageFormat.NV21);
			final Camera.Size pictureSize = largest(parameters.getSupportedPictureSizes());
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			camera.setParameters(parameters);
		} catch (final RuntimeException exception) {
			// Camera errors, and the IndexOutOfBoundsException from an empty size list, become a
			// checked CameraException carrying only the message.
			throw new CameraException("couldn't set the camera parameters: " + exception.getMessage());
		}
	}

	private Camera.Size closest(final List<Camera.Size> sizes) {
		// A strict < keeps the earlier size when two are equally close.
		Camera.Size best = sizes.get(0);
		for (final Camera.Size size : sizes) {
			if (distance(size) < distance(best)) {
				best = size;
			}
		}
		return best;
	}

	private int distance(final Camera.Size size) {
		// Width is compared with the display's longer side and height with the shorter, so the
		// display's orientation doesn't change the choice. For a 720x1280 display, 1280x720 scores
		// 0, 640x480 scores 640+240=880 and 1920x1080 scores 640+360=1000, so 640x480 beats
		// 1920x1080.
		return Math.abs(size.width - Math.max(displayWidth, displayHeight)) + Math.abs(size.height - Math.min(displayWidth, displayHeight));
	}

	private static Camera.Size largest(final List<Camera.Size> sizes) {
		Camera.Size best = sizes.get(0);
		for (final Camera.Size size : sizes) {
			if (size.width * size.height > best.width * best.height) {
				best = size;
			}
		}
		return best;
	}

	public Camera getCamera() {
		return camera;
	}

	public Camera.Size getPreviewSize() {
		return camera.getParameters().getPreviewSize();
	}

	public int getOrientation() {
		final Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Sensor orientation 90 gives 0 on a landscape display and 90 on a portrait one. With
		// orientation 0 on landscape, -90 + 360 = 270 keeps the result in 0..359.
		return (info.orientation - (displayWidth > displayHeight ? 90 : 0) + 360) % 360;
	}

	public void setPreviewDisplay(final SurfaceHolder holder) throws IOException {
		camera.setPreviewDisplay(holder);
	}

	public int getMaxZoom() {
		final Camera.Parameters parameters = camera.getParameters();
		return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stop() {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	public void release() {
		if (camera != null) {
			camera.release();
			// Nulling the camera makes a second release or stop do nothing.
			camera = null;
		}
	}

	public void setFlash(final boolean on) {
		final Camera.Parameters parameters = camera.getParameters();
		final List<String> modes = parameters.getSupportedFlashModes();
		// Without torch mode in the list, or with no list at all, the call changes nothing.
		if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	public void setZoom(final int zoom) {
		final Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			parameters.setZoom(zoom);
			camera.setParameters(parameters);
		}
	}
}
