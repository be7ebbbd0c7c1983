/*
 * Runs the camera-effect screen. It asks for camera and storage permissions on every resume, and
 * once all three are granted it opens the camera, links an EffectProcessor between the camera and
 * the EffectView, and starts the preview. Both the surface callbacks and the lifecycle drive the
 * camera: surfaceChanged opens it, surfaceDestroyed stops it and clears cameraReady, onPause
 * releases it, and startCamera either fully reopens it or only restarts the preview, depending on
 * that flag. The shutter saves a timestamped JPEG and then refreshes a thumbnail, while banner,
 * video and interstitial ads and a rating prompt are fitted between these steps.
 */
package mobi.obvalia.android.cameraeffects;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appbrain.d_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.obvalia.android.commons.analytics.tracking.core.AnalyticsTracker;
import mobi.obvalia.android.commons.apprater.AppRater;
import mobi.obvalia.android.commons.apprater.RateDialogContent;
import mobi.obvalia.android.cameraeffects.app.nvc.R;
import mobi.obvalia.android.cameraeffects.camera.effect.EffectImpl;
import mobi.obvalia.android.cameraeffects.common.camera.CameraController;
import mobi.obvalia.android.cameraeffects.common.camera.CameraException;
import mobi.obvalia.android.cameraeffects.common.camera.EffectProcessor;
import mobi.obvalia.android.cameraeffects.common.camera.processing.effect.Effect;
import mobi.obvalia.android.cameraeffects.common.config.AppConfig;
import mobi.obvalia.android.cameraeffects.common.media.MediaScanner;
import mobi.obvalia.android.cameraeffects.common.settings.CameraSettings;
import mobi.obvalia.android.cameraeffects.common.view.EffectView;
import mobi.obvalia.android.cameraeffects.common.view.MenuView;
import mobi.obvalia.android.cameraeffects.common.view.dialog.AboutDialog;

public class EffectActivity extends Activity implements SurfaceHolder.Callback, MenuView.CameraControlListener, MenuView.SubMenuListener {
	
	/**
	 * The pattern gives year-month-day, an underscore, then hour, minute, second and milliseconds
	 * of at least two digits, in the default time zone.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmssSS");
	/**
	 * All three must be granted before startCamera or surfaceChanged touch the camera.
	 */
	private static final String[] permissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	private SurfaceView cameraView;
	private SurfaceHolder surfaceHolder;
	private LinearLayout adContainer;
	private AdView adView;
	private AdRequest adRequest;
	private AdRequest.Builder adRequestBuilder;
	private EffectView effectView;
	private ImageView thumbnailView;
	private MenuView menuView;
	private Animation popInAnimation;
	/**
	 * True between a successful openCamera and the next surfaceDestroyed; startCamera uses it to
	 * choose between a full openCamera and only restarting the preview.
	 */
	private boolean cameraReady = false;
	/**
	 * Result of the last interstitial attempt in showAd; while it is false and the video ad has
	 * been asked for, each showAd call tries the interstitial again.
	 */
	private boolean interstitialLoaded;
	/**
	 * Set the first time showAd asks for the video ad; after that, showAd only tries the
	 * interstitial for the rest of this activity instance.
	 */
	private boolean vungleAdPlayed;
	/**
	 * Set when showAd has just started an ad, so the next showAd call clears it and returns false;
	 * in startCamera this lets the rating prompt run instead of another ad.
	 */
	private boolean adShowing = false;
	private AppConfig appConfig;
	private AnalyticsTracker tracker;
	private CameraSettings settings;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private String picturesPath;
	private File picturesDir;
	private File thumbFile;
	private CameraController cameraController;
	private EffectProcessor effectProcessor;
	private Effect effect;
	private final VunglePub vungle = VunglePub.getInstance();
	private AppRater appRater;
	/**
	 * Identifies this activity's permission request in onRequestPermissionsResult.
	 */
	private final int permissionRequestCode = 20001;
	/**
	 * Set once the rationale path or a first denial ran; a further denial then finishes the
	 * activity instead of asking again.
	 */
	private boolean permissionDenied = false;

	/**
	 * Reports the message to analytics as fatal, logs it and finishes; callers return right after,
	 * so no further camera setup runs.
	 */
	private void failWithMessage(final String message) {
		tracker.trackException(message, true);
		Log.e(EffectActivity.class.getCanonicalName(), message);
		finish();
	}

	/**
	 * Like failWithMessage, but appends the throwable's message to the tracked text; the log line
	 * carries only the message.
	 */
	private void failWithException(final String message, final Throwable throwable) {
		tracker.trackException(message + ": " + throwable.getMessage(), true);
		Log.e(EffectActivity.class.getCanonicalName(), message);
		finish();
	}

	/**
	 * Builds the banner and the request builder only. The request itself is built and loaded on
	 * the first startCamera, while adRequest is still null. Must run after appConfig and
	 * adContainer exist.
	 */
	private void setUpAds() {
		adView = new AdView(this);
		adView.setAdUnitId(appConfig.getValue("admob.id"));
		adView.setAdSize(AdSize.BANNER);
		adContainer.addView(adView);
		//Appears to get the "country", not language:
		final String gl = Locale.getDefault().getCountry();
		adRequestBuilder = new AdRequest.Builder();
		Bundle b = new Bundle();
		b.putString("gl", gl);
		adRequestBuilder.addNetworkExtras(new AdMobExtras(b));
	}

	/**
	 * Reached from requestPermissions once every permission is granted; the early return repeats
	 * that check. The first call loads the banner and later calls resume it. If opening the camera
	 * fails, a toast is shown and the activity finishes. When no ad is started, the rating prompt
	 * gets a chance.
	 */
	private void startCamera() {
		if (!hasPermissions())
			return;
		
		vungle.onResume();
		menuView.initializePlusOneButton();

		if (adRequest == null) {
			adRequest = adRequestBuilder.build();
			adView.loadAd(adRequest);
		} else {
			adView.resume();
		}

		// The lock taken in onCreate is released in onPause, so it is taken again here on each
		// resume.
		if (wakeLock != null && !wakeLock.isHeld())
			wakeLock.acquire();

		try {
			cameraController.open();
		} catch (final Exception exception) {
			Toast.makeText(this, getString(R.string.error_camera_unavailable), Toast.LENGTH_LONG).show();
			failWithException(exception.getMessage(), exception);
			return;
		}

		if (!isCameraReady()) {
			openCamera();
		} else {
			startPreview();
		}
		if (!showAd()) {
			appRater.showIfNeeded(2, 1);
		}
	}

	/**
	 * Tries at most one ad per call: the video ad once, then interstitial attempts until one
	 * reports success. It returns true whenever an attempt was made, even a failed interstitial.
	 * Example: the first call plays the video and sets adShowing, the second clears adShowing and
	 * returns false, and the third tries the interstitial.
	 */
	private boolean showAd() {
		if (adShowing) {
			adShowing = false;
			return false;
		}
		if (!vungleAdPlayed) {
			tracker.trackEvent("ad_event", "vungle", "ad_try_show");
			vungle.playAd();
			vungleAdPlayed = true;
			adShowing = true;
			return true;
		} else if (!interstitialLoaded) {
			tracker.trackEvent("ad_event", "admob_interstitial", "ad_try_show");
			// The returned flag sets adShowing too, so a failed attempt leaves the next call free
			// to try again.
			interstitialLoaded = d_2.a().b(this);
			adShowing = interstitialLoaded;
			return true;
		}
		return false;
	}

	private boolean isCameraReady() {
		return cameraReady;
	}

	/**
	 * Displays thumbFile, not the picture itself, and only when a last picture path is saved and
	 * the thumbnail exists on disk. The view is emptied first, so the same file URI is set on a
	 * cleared view each time and the pop-in animation replays.
	 */
	private void refreshThumbnail() {
		if (settings.getLastPicturePath() != null) {
			if (thumbFile.exists()) {
				thumbnailView.setVisibility(View.GONE);
				thumbnailView.setImageBitmap(null);
				thumbnailView.setVisibility(View.VISIBLE);
				thumbnailView.setImageURI(Uri.fromFile(thumbFile));
				thumbnailView.startAnimation(popInAnimation);
			}
		}
	}

	/**
	 * Restarts both the camera preview and frame processing. Used after every capture outcome and
	 * whenever the camera is already initialised.
	 */
	private void startPreview() {
		cameraController.startPreview();
		effectProcessor.startProcessing();
	}

	/**
	 * Full camera setup, which needs surfaceHolder from surfaceCreated. It initialises the camera,
	 * creates a processor bound to it and the EffectView, passes the preview size, orientation and
	 * current effect, attaches the surface and configures the menu. Either failure finishes the
	 * activity before cameraReady is set.
	 */
	private void openCamera() {
		try {
			cameraController.initialize();
		} catch (final CameraException exception) {
			failWithException(exception.getMessage(), exception);
			return;
		}
		// A new processor replaces any earlier one each time the camera is set up.
		effectProcessor = new EffectProcessor(this, cameraController.getCamera(), effectView);

		final Camera.Size previewSize = cameraController.getPreviewSize();
		// The view's source rectangle is the preview frame size; for example, a 640x480 preview
		// gives Rect(0, 0, 640, 480).
		effectView.setSourceDimensions(new Rect(0, 0, previewSize.width, previewSize.height));
		effectProcessor.setPreviewSize(previewSize);
		effectProcessor.setOrientation(cameraController.getOrientation());
		effectProcessor.setEffect(effect);
		
		try {
			cameraController.setPreviewDisplay(surfaceHolder);
			menuView.setCameraControlListener(this);
			menuView.setSubMenuListener(this);
			menuView.setSettings(settings);
			// The zoom limit is read from the camera each time it is set up.
			menuView.setMaxZoom(cameraController.getMaxZoom());
		} catch (final IOException exception) {
			failWithMessage("couldn't set the preview display. Maybe the screen is turned off.");
			return;
		}
		cameraReady = true;
		startPreview();
	}

	/**
	 * Sends a plain-text subject and body through a chooser, so the user picks the target app.
	 */
	private void shareApp() {
		// launch an intent
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
		startActivity(Intent.createChooser(intent, getString(R.string.share_dialog_title)));
	}

	/**
	 * Marks the guide as shown before starting it; HowToActivity sets the same flag when it
	 * closes.
	 */
	private void openHowTo() {
		settings.setHowToShown(true);
		final Intent intent = new Intent(this, HowToActivity.class);
		startActivity(intent);
	}

	private void openMoreApps() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
		startActivity(intent);
	}

	/**
	 * True only if every entry in permissions is granted; it stops at the first one that is
	 * missing.
	 */
	private boolean hasPermissions() {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/**
	 * Runs on every onResume. With all permissions held it goes straight to startCamera. If a
	 * rationale is due for any of the three, it shows a toast, asks again and sets
	 * permissionDenied, so the next denial finishes the activity; otherwise it asks without a
	 * toast. A grant is acted on by a later call from onResume, since onRequestPermissionsResult
	 * handles only denials.
	 */
	private void requestPermissions() {
		if (hasPermissions())
			startCamera();
		else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(this, "This app won't work without some permissions. Please allow camera and storage access or quit the app.",
					Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
			permissionDenied = true;
		} else {
			ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
		}
	}

	/**
	 * Each failure branch restarts the preview. On success the menu is hidden during the capture
	 * and shown again in onPictureTaken or onPictureFailed. The processor receives both the new
	 * file and thumbFile.
	 */
	@Override
	public void onTakePictureClick() {
		// Without mounted external storage the preview simply restarts.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(EffectActivity.this, R.string.error_external_storage_mounted, Toast.LENGTH_LONG).show();
			startPreview();
		} else if (!effectProcessor.canTakePicture()) {
			Toast.makeText(EffectActivity.this, R.string.error_cant_take_picture_general, Toast.LENGTH_LONG).show();
			startPreview();
		} else {
			menuView.setVisibility(View.INVISIBLE);
			// The name is the date pattern plus .jpg, placed in the folder created in onCreate.
			final File file = new File(picturesPath, dateFormat.format(new Date()) + ".jpg");
			effectProcessor.takePicture(EffectActivity.this, file, thumbFile, new EffectProcessor.PictureCallback() {

				@Override
				public void onPictureTaken() {
					menuView.setVisibility(View.VISIBLE);
					Toast.makeText(EffectActivity.this, R.string.notification_picture_taken, Toast.LENGTH_LONG).show();
					// The result is ignored; this only gives an ad a chance after each picture.
					showAd();
				}

				@Override
				public void onPictureSaved(File file) {
					// The view stays hidden unless refreshThumbnail finds thumbFile on disk.
					thumbnailView.setVisibility(View.GONE);
					try {
						// Registers the picture with the media store and scanner so galleries list
						// it. If either step fails, the path is still saved and the preview still
						// restarts.
						MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
						MediaScanner.scanFile(EffectActivity.this, file);
					} catch (Exception exception) {
						System.gc();
					}
					settings.setLastPicturePath(file.getAbsolutePath());
					refreshThumbnail();
					startPreview();
				}

				@Override
				public void onPictureFailed() {
					Toast.makeText(EffectActivity.this, R.string.error_cant_take_picture_general, Toast.LENGTH_LONG).show();
					menuView.setVisibility(View.VISIBLE);
					startPreview();
				}
			});
		}
	}

	/**
	 * Handles menu ids 1 share, 2 more apps, 4 how-to, 5 about dialog and 6 privacy page, and
	 * ignores any other id. Only share and more apps are tracked.
	 */
	@Override
	public void onSubMenuItemClick(int id) {
		switch (id) {
		default:
			break;
		case 5:
			// about dialog
			showDialog(1);
			break;
		case 4:
			openHowTo();
			break;
		case 1:
			tracker.trackEvent("menu", "selected", "share");
			shareApp();
			break;
		case 2:
			tracker.trackEvent("menu", "selected", "more_apps");
			openMoreApps();
			break;
		case 6:
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/sample-privacy-policy/home"));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onFlashToggled(boolean isOn) {
		cameraController.setFlash(isOn);
	}

	@Override
	public void onZoomChanged(int zoom) {
		cameraController.setZoom(zoom);
	}

	@Override
	public void onBrightnessChanged(int brightness) {
		// The menu's brightness value becomes the strength of the effect object given to the
		// processor.
		effect.setStrength(brightness);
	}

	/**
	 * By default super finishes the activity. Only then, and only if showAd started nothing, is
	 * the interstitial call made, with its boolean result tracked as 1 or 0.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isFinishing() && !showAd()) {
			tracker.trackValueEvent("ad_event", "appbrain", "show_interstitial", Long.valueOf(d_2.a().b(this) ? 1 : 0));
		}
	}

	/**
	 * Setup order matters. appConfig must exist before picturesPath and setUpAds, tracker before
	 * menuView.initialize and any failure path, and settings before refreshThumbnail. The surface
	 * callback is added only after cameraController and menuView exist, because openCamera uses
	 * both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_effect);
		// clear any configured HTTP(S) proxy
		final String proxyHost = System.getProperty("http.proxyHost");
		final String proxyPort = System.getProperty("http.proxyPort");
		// This runs only if either http property is set. The hosts are then set to empty and the
		// ports to 443 and 80.
		if (proxyHost != null || proxyPort != null) {
			System.setProperty("https.proxyHost", "");
			System.setProperty("https.proxyPort", "443");
			System.setProperty("http.proxyHost", "");
			System.setProperty("http.proxyPort", "80");
		}
		interstitialLoaded = false;
		appConfig = new AppConfig(this);
		d_2.a(this);
		vungle.init(this, getString(R.string.vungle_app_id));
		// These callbacks only track events, except that a newly playable ad calls showAd through
		// runOnUiThread, so the ad flags are only changed on the same thread as startCamera and
		// onBackPressed.
		vungle.setEventListeners(new EventListener() {
			@Override
			public void onAdEnd(boolean wasCallToActionClicked, boolean wasSuccessfulView) {
				tracker.trackEvent("ad_event", "vungle", "ad_end");
			}

			@Override
			public void onAdPlayableChanged(boolean isAdPlayable) {
				tracker.trackValueEvent("ad_event", "vungle", "ad_playable", Long.valueOf(isAdPlayable ? 1 : 0));
				if (isAdPlayable) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAd();
						}
					});
				}
			}

			@Override
			public void onAdStart() {
				tracker.trackEvent("ad_event", "vungle", "ad_start");
			}

			@Override
			public void onAdUnavailable(String reason) {
				tracker.trackEvent("ad_event", "vungle", "ad_unavailable");
			}

			@Override
			public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
				tracker.trackEvent("ad_event", "vungle", "video_view");
			}
		});
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A dim wake lock that also turns the screen on. It is held from creation, released in
		// onPause and taken again in startCamera.
		wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "CameraEffect");
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		// The path is the external storage root, then Pictures, then the configured
		// storage.directory, ending in a separator. For example, root /sdcard and directory
		// Effects give /sdcard/Pictures/Effects/.
		picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pictures" + File.separator + appConfig.getValue("storage.directory")
				+ File.separator;
		picturesDir = new File(picturesPath);
		// A single thumbnail path shared by all captures; refreshThumbnail always displays this
		// file.
		thumbFile = new File(picturesPath, "thumb.jpg");
		if (!picturesDir.exists()) {
			picturesDir.mkdirs();
		}
		tracker = new AnalyticsTracker(this, R.xml.global_tracker);
		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		menuView = (MenuView) findViewById(R.id.menu_view);
		menuView.initialize(tracker);
		effectView = (EffectView) findViewById(R.id.effect_view);
		thumbnailView = (ImageView) findViewById(R.id.thumbnail_view);
		effect = new EffectImpl();
		// Built from the display's width and height in pixels at creation time.
		cameraController = new CameraController(getWindow().getWindowManager().getDefaultDisplay().getWidth()
				, getWindow().getWindowManager().getDefaultDisplay().getHeight()
		);
		cameraView = (SurfaceView) findViewById(R.id.camera_view);
		cameraView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		popInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_thumbnail_popin);
		settings = new CameraSettings(this);
		// Shows a thumbnail left from an earlier session, if there is one.
		refreshThumbnail();
		thumbnailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects a saved last picture path. The viewer is chosen by the MIME type derived
				// from the extension, so .jpg gives image/jpeg.
				final Uri uri = Uri.fromFile(new File(settings.getLastPicturePath()));
				String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mimeType);
				startActivity(intent);
			}
		});
		appRater = new AppRater(
				this,
				R.drawable.ic_launcher,
				String.format("https://play.google.com/store/apps/details?id=%s", getPackageName()),
				getString(R.string.apprater_title),
				getString(R.string.apprater_content),
				getString(R.string.apprater_button_rate),
				getString(R.string.apprater_button_later),
				getString(R.string.apprater_button_no))
		;
		appRater.setListener(new AppRater.Listener() {
			@Override
			public void onChoice(AppRater.RateChoice choice) {
				tracker.trackEvent("dialog", "rate", choice.name()); 
			}
		});
		cameraView.getHolder().addCallback(this);
		setUpAds();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (1 == id) {
			// Id 1 is the about dialog requested from the menu; any other id goes to the
			// framework.
			return AboutDialog.createAboutDialog(this, new RateDialogContent(this).getContent());
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// Frees the banner created in setUpAds.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the framework does not call onBackPressed, so the first back key event is
		// forwarded to it here.
		if (VERSION.SDK_INT < VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Undoes what startCamera set up: it pauses ads, drops the wake lock, releases the camera
		// and stops frame processing. The null checks cover a pause before any processor exists,
		// for example while permissions are still missing.
		super.onPause();
		vungle.onPause();
		if (adView != null) {
			try {
				adView.pause();
			} catch (Exception exception) {
				// failures while pausing the ad are ignored
			}
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (cameraController != null)
			cameraController.release();
		if (effectProcessor != null)
			effectProcessor.stopProcessing();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as from an interrupted request, counts as a denial. A first
		// denial asks again; a further one, or one after the rationale path, finishes the activity.
		if (requestCode == permissionRequestCode && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			if (permissionDenied) {
				finish();
			} else {
				permissionDenied = true;
				requestPermissions();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume repeats the permission check, which leads to startCamera when all
		// permissions are held.
		requestPermissions();
	}

	@Override
	protected void onStart() {
		super.onStart();
		tracker.trackScreen("default", "Effect Screen");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs a full openCamera on each surface change while permissions are held, even if
		// startCamera has already set up the camera.
		if (hasPermissions())
			openCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept for openCamera, which attaches the preview to this holder.
		this.surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the camera and clears cameraReady, so the next startCamera sets everything up
		// again through openCamera.
		if (cameraController != null)
			cameraController.stop();
		cameraReady = false;
	}
}
