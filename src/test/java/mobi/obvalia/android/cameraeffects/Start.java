package mobi.obvalia.android.cameraeffects;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import mobi.obvalia.android.cameraeffects.app.nvc.R;
import mobi.obvalia.android.cameraeffects.common.camera.CameraController;

/**
 * The app's start under Robolectric, which stands for the phone: `mvn -q test -Dtest=Start`.
 * The user grants the permissions, the launcher starts the app, and the display sends the
 * surface callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** A phone with its storage mounted and a back camera turned by 90 degrees. */
	public static void setUpDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** The three permissions the app asks for, in the order it asks. */
	public static final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
	}

	/** Gives the back camera a zoom from 0 to 10. */
	public static void withZoom() {
		final Camera.Parameters parameters = Camera.open(0).getParameters();
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", 10);
	}

	/** Launches the app through the manifest's launcher intent and plays the surface callbacks. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException {
		final Application application = RuntimeEnvironment.getApplication();
		final Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		final Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		final ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) activityClass, intent).setup();
		final SurfaceView cameraView = controller.get().findViewById(R.id.camera_view);
		final SurfaceHolder holder = cameraView.getHolder();
		for (final SurfaceHolder.Callback callback : shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, cameraView.getWidth(), cameraView.getHeight());
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return controller;
	}

	/** The device's camera as the app holds it open. */
	public static Camera camera(final Activity activity) {
		return ((CameraController) ReflectionHelpers.getField(activity, "cameraController")).getCamera();
	}

	@Test
	public void start() throws Exception {
		setUpDevice();
		grantPermissions();
		final Activity activity = launch().get();
		final Camera.Size preview = camera(activity).getParameters().getPreviewSize();
		final TextView mode = activity.findViewById(R.id.lbl_functionality);
		System.out.println("started " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("preview " + preview.width + "x" + preview.height + ", slider mode: " + mode.getText());
	}
}
