/*
 * Checked exception reporting camera open and setup failures by message.
 */
package mobi.obvalia.android.cameraeffects.common.camera;

public class CameraException extends Exception {

	private static final long serialVersionUID = 1L;

	public CameraException(final String message) {
		super(message);
	}
}
