/*
 * Checks CameraController against Robolectric's shadow camera. One test expects open and
 * initialize to throw CameraException when the only camera faces front. Another expects a back
 * camera on an 800 by 480 controller to get a 640-wide preview, an 800-wide picture and
 * orientation 0, and a 480 by 800 controller to report 90. The last expects zoom and flash calls
 * to change nothing when the camera reports a maximum zoom of 0.
 */
package mobi.obvalia.android.cameraeffects.common.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

	private static void addCamera(final int facing) {
		final Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	@Test
	public void noBackCamera() {
		addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
		final CameraController controller = new CameraController(800, 480);
		// Both calls must fail on their own, so initialize is tried even though open has already
		// thrown.
		assertThrows(CameraException.class, controller::open);
		assertThrows(CameraException.class, controller::initialize);
	}

	@Test
	public void setUpForTheDisplay() throws Exception {
		addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		final CameraController landscape = new CameraController(800, 480);
		landscape.open();
		landscape.initialize();
		final Camera.Parameters parameters = landscape.getCamera().getParameters();
		assertEquals(640, parameters.getPreviewSize().width);
		assertEquals(800, parameters.getPictureSize().width);
		assertEquals(0, landscape.getOrientation());
		// This controller is never opened, so the orientation here comes from the width and height
		// alone.
		assertEquals(90, new CameraController(480, 800).getOrientation());
	}

	@Test
	public void noZoomAndNoTorchLeaveTheCameraAsItIs() throws Exception {
		addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		final CameraController controller = new CameraController(800, 480);
		controller.open();
		assertEquals(0, controller.getMaxZoom());
		// The shadow parameters here set no zoom support, unlike the launch test, so a request for
		// 3 must leave the zoom at 0.
		controller.setZoom(3);
		controller.setFlash(true);
		final Camera.Parameters parameters = controller.getCamera().getParameters();
		assertEquals(0, parameters.getZoom());
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, parameters.getFlashMode());
	}
}
