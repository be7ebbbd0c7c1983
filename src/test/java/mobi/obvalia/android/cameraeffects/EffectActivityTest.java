/*
 * Drives EffectActivity under Robolectric through the permission request, the live effect preview,
 * the brightness and zoom sliders, picture taking and saving, the thumbnail and the torch. Most
 * tests set up the simulated device, grant permissions and launch through the Start helpers. They
 * then act on views and check camera parameters, drawn pixels, saved files, stored settings and
 * toasts. JpegCamera replaces the shadow camera's picture taking where a decodable JPEG is needed.
 */
package mobi.obvalia.android.cameraeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mobi.obvalia.android.cameraeffects.app.nvc.R;
import mobi.obvalia.android.cameraeffects.common.settings.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

	/** A camera whose pictures are a grey 40x30 JPEG, as a device's sensor would give one. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			final Bitmap grey = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			grey.eraseColor(Color.rgb(100, 100, 100));
			final ByteArrayOutputStream data = new ByteArrayOutputStream();
			grey.compress(Bitmap.CompressFormat.JPEG, 100, data);
			// Only the JPEG callback runs, at once and with a null camera; the shutter and raw
			// callbacks are not called.
			jpeg.onPictureTaken(data.toByteArray(), null);
		}
	}

	private Activity activity;

	@Before
	public void setUp() {
		Start.setUpDevice();
	}

	private Camera camera() {
		return Start.camera(activity);
	}

	private void launch() throws Exception {
		Start.grantPermissions();
		activity = Start.launch().get();
	}

	private void click(final int id) {
		activity.findViewById(id).performClick();
		// Runs the work queued on the main looper, so the click's posted effects and toasts exist
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a frame whose grey level is 60 everywhere and returns the colour the effect view shows. */
	private int showFrame() {
		final Camera.Size size = camera().getParameters().getPreviewSize();
		// NV21 size is width*height luma bytes plus half as many chroma bytes, so 640x480 needs
		// 460800. Every byte, luma included, is set to 60.
		final byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 60);
		// Hands the frame to the preview callback that the activity registered with the camera.
		shadowOf(camera()).invokePreviewCallback(frame);
		final View effectView = activity.findViewById(R.id.effect_view);
		final Bitmap shown = Bitmap.createBitmap(effectView.getWidth(), effectView.getHeight(), Bitmap.Config.ARGB_8888);
		effectView.draw(new Canvas(shown));
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	/** The system's answer to the permission request: all three denied. */
	private static void deny(final Activity activity) {
		final Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, Start.PERMISSIONS)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { -1, -1, -1 });
		// Calls the activity's non-public dispatch method by reflection, delivering the answer the
		// way the system would.
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult", from(int.class, 20001), from(Intent.class, answer));
	}

	@Test
	public void asksForPermissionsAndFinishesWhenDeniedAgain() throws Exception {
		// Denied for good: no rationale is due and each request is refused at once.
		final EffectActivity refused = Robolectric.buildActivity(EffectActivity.class).setup().get();
		deny(refused);
		deny(refused);
		assertTrue(refused.isFinishing());

		final EffectActivity denied = Robolectric.buildActivity(EffectActivity.class).setup().get();
		// A fresh start requests the three permissions in Start.PERMISSIONS together.
		assertArrayEquals(Start.PERMISSIONS, shadowOf(denied).getLastRequestedPermission().requestedPermissions);
		// With a camera rationale due, the first denial leaves the activity open and only a second
		// denial finishes it.
		shadowOf(denied.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		deny(denied);
		assertFalse(denied.isFinishing());
		deny(denied);
		assertTrue(denied.isFinishing());

		// Granted, the permission dialog closes and the activity resumes.
		final ActivityController<EffectActivity> controller = Robolectric.buildActivity(EffectActivity.class).setup();
		Start.grantPermissions();
		// Pausing and resuming with permissions now granted must start the preview.
		activity = controller.pause().resume().get();
		assertTrue(shadowOf(camera()).isPreviewing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void livePreviewShowsTheFrameGreen() throws Exception {
		launch();
		// Red and blue must be exactly 0, and green must equal the frame's luma of 60.
		assertEquals(Color.rgb(0, 60, 0), showFrame());
	}

	@Test
	public void brightnessSliderBrightensTheNextFrame() throws Exception {
		launch();
		((SeekBar) activity.findViewById(R.id.slider_functionality)).setProgress(50);
		// Without Start.withZoom the slider controls brightness, as
		// MenuTest.noZoomForcesBrightness checks. At 50 the same luma 60 must show as green 120.
		assertEquals(Color.rgb(0, 120, 0), showFrame());
	}

	private File picturesDir() {
		// Where saved pictures and thumb.jpg must land on external storage.
		return new File(Environment.getExternalStorageDirectory(), "Pictures/Effects");
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void takesAPictureWithTheEffect() throws Exception {
		launch();
		click(R.id.btn_take_picture);
		final String path = new CameraSettings(activity).getLastPicturePath();
		// The name is a date, an underscore, 8 or 9 digits and .jpg, as in the name the thumbnail
		// test uses.
		assertTrue(new File(path).getName().matches("\\d{4}-\\d{2}-\\d{2}_\\d{8,9}\\.jpg"));
		assertEquals(picturesDir(), new File(path).getParentFile());
		final Bitmap picture = BitmapFactory.decodeFile(path);
		// Turned by the camera's 90 degrees; grey 100 becomes green 100.
		assertEquals(30, picture.getWidth());
		// (15, 20) lies inside the turned 30x40 picture; the tolerance of 8 per channel allows for
		// JPEG loss.
		final int pixel = picture.getPixel(15, 20);
		assertTrue(Color.red(pixel) < 8 && Math.abs(Color.green(pixel) - 100) < 8 && Color.blue(pixel) < 8);
		// The thumbnail has a fixed name in the same folder.
		assertNotNull(BitmapFactory.decodeFile(new File(picturesDir(), "thumb.jpg").getPath()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.thumbnail_view).getVisibility());
		// The saved path must also have reached the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		assertEquals(activity.getString(R.string.notification_picture_taken), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noPictureWithoutStorage() throws Exception {
		launch();
		// Storage goes away after launch, so the click itself must notice it and write nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.btn_take_picture);
		assertEquals(activity.getString(R.string.error_external_storage_mounted), ShadowToast.getTextOfLatestToast());
		assertEquals(0, picturesDir().list().length);
	}

	@Test
	public void aPictureThatDoesNotDecodeFails() throws Exception {
		launch();
		// Without the JpegCamera shadow the delivered picture doesn't decode. The general error
		// shows, the menu returns and no path is stored.
		click(R.id.btn_take_picture);
		assertEquals(activity.getString(R.string.error_cant_take_picture_general), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_view).getVisibility());
		assertEquals(null, new CameraSettings(activity).getLastPicturePath());
	}

	@Test
	public void thumbnailOpensTheLastPicture() throws Exception {
		// Lets the extension lookup give image/jpeg, which the view intent must carry.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
		final File picture = new File(picturesDir(), "2026-01-02_030405678.jpg");
		picturesDir().mkdirs();
		// Set up before launch, which reads them: an empty thumb file and the stored last path.
		new File(picturesDir(), "thumb.jpg").createNewFile();
		new CameraSettings(RuntimeEnvironment.getApplication()).setLastPicturePath(picture.getPath());
		launch();
		click(R.id.thumbnail_view);
		final Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(picture), view.getData());
		assertEquals("image/jpeg", view.getType());
	}

	@Test
	public void flashTurnsTheTorchOnAndOff() throws Exception {
		launch();
		// Lists torch among the flash modes; the flash is only switched when torch is listed.
		camera().getParameters().set("flash-mode-values", "off,torch");
		click(R.id.btn_toggle_flash);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		click(R.id.btn_toggle_flash);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
	}

	@Test
	public void zoomSliderZoomsTheCamera() throws Exception {
		// Start.withZoom gives the camera zoom support, so the slider starts in zoom mode and
		// progress 4 must reach the camera as zoom 4.
		Start.withZoom();
		launch();
		((SeekBar) activity.findViewById(R.id.slider_functionality)).setProgress(4);
		assertEquals(4, camera().getParameters().getZoom());
	}
}
