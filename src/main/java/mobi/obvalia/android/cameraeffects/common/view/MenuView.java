/*
 * Builds the camera screen's side menu from an inflated layout and turns its controls into
 * callbacks. Flash, shutter, zoom and brightness go to a CameraControlListener, and sub-menu picks
 * go to a SubMenuListener. One slider serves both zoom and brightness: zoomMode picks which, and
 * each mode keeps its own progress, so switching modes restores that mode's slider position.
 * Committed slider values and the mode are written to CameraSettings. initialize must run before
 * any other method, since it finds the child views, and setSettings must run before a slider drag
 * ends. The sub menu slides in and out with short translate animations, and layout margins then
 * fix where each slide ends.
 */
package mobi.obvalia.android.cameraeffects.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.plus.PlusOneButton;

import mobi.obvalia.android.commons.analytics.tracking.core.AnalyticsTracker;
import mobi.obvalia.android.cameraeffects.app.nvc.R;
import mobi.obvalia.android.cameraeffects.common.settings.CameraSettings;
import mobi.obvalia.android.cameraeffects.common.view.adapter.SubMenuAdapter;
import mobi.obvalia.android.cameraeffects.common.view.controls.VerticalSeekBar;

public class MenuView extends RelativeLayout {

	private PlusOneButton plusOneButton;
	private Button showSubMenuButton;

	public MenuView(Context context) {
		super(context);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initializePlusOneButton() {
		// Sets up the +1 button with a store listing address built from this package's name; call
		// it only after initialize, which finds the button.
		plusOneButton.initialize("https://market.android.com/details?id=" + getContext().getPackageName(),
				1003);
	}

	private View mainMenuContainer;
	private View subMenuContainer;
	private Button hideSubMenuButton;
	private ToggleButton flashToggle;
	private Button takePictureButton;
	private TextView functionalityLabel;
	private VerticalSeekBar functionalitySlider;
	private ToggleButton functionalityToggle;
	private ListView subMenuList;

	/**
	 * Slider maximums for each mode; setMaxZoom can replace maxZoom.
	 */
	private int maxZoom = 10;
	private int maxBrightness = 100;
	/**
	 * Last progress for each mode, so toggling modes restores each slider position.
	 */
	private int zoomProgress;
	private int brightnessProgress;

	/**
	 * True when the shared slider controls zoom, false when it controls brightness.
	 */
	private boolean zoomMode = true;

	private CameraSettings cameraSettings;

	private AnalyticsTracker analyticsTracker;

	public void initialize(AnalyticsTracker analyticsTracker) {
		this.analyticsTracker = analyticsTracker;

		// Inflated without a parent and then added below with explicit size parameters, so the
		// layout params on the layout file's root are not used.
		final View menuView = LayoutInflater.from(getContext()).inflate(R.layout.view_menu, null);

		mainMenuContainer = menuView.findViewById(R.id.main_menu_container);
		subMenuContainer = menuView.findViewById(R.id.sub_menu_container);
		plusOneButton = (PlusOneButton) menuView.findViewById(R.id.plus_one_button);
		subMenuList = (ListView) menuView.findViewById(R.id.submenuItemList);

		showSubMenuButton = (Button) menuView.findViewById(R.id.btn_show_submenu);
		showSubMenuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuView.this.analyticsTracker.trackEvent("menu", "show");
				showSubMenu();
			}
		});

		hideSubMenuButton = (Button) menuView.findViewById(R.id.btn_hide_submenu);
		hideSubMenuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuView.this.analyticsTracker.trackEvent("menu", "hide");
				hideSubMenu();
			}
		});

		flashToggle = (ToggleButton) menuView.findViewById(R.id.btn_toggle_flash);
		takePictureButton = (Button) menuView.findViewById(R.id.btn_take_picture);
		functionalityLabel = (TextView) menuView.findViewById(R.id.lbl_functionality);
		functionalitySlider = (VerticalSeekBar) menuView.findViewById(R.id.slider_functionality);
		functionalityToggle = (ToggleButton) menuView.findViewById(R.id.btn_toggle_functionality);

		// initSubMenu sets the toggles before setupListeners attaches any listener, so those first
		// setChecked calls report nothing.
		addView(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		initSubMenu();
		setupListeners();
	}

	private SubMenuAdapter subMenuAdapter;

	private void initSubMenu() {
		flashToggle.setChecked(false);
		functionalityToggle.setChecked(true);
		functionalityLabel.setText(R.string.toggle_functionality_zoom);

		subMenuAdapter = new SubMenuAdapter(getContext());
		// The first argument is the id sent to SubMenuListener. The ids skip 3, so list position
		// and id differ; for example, position 2 reports id 4.
		subMenuAdapter.add(new SubMenuAdapter.SubMenuItem(1, R.drawable.ic_share, R.string.menu_item_share));
		subMenuAdapter.add(new SubMenuAdapter.SubMenuItem(2, R.drawable.ic_other_apps, R.string.menu_item_other_apps));
		subMenuAdapter.add(new SubMenuAdapter.SubMenuItem(4, R.drawable.ic_help, R.string.menu_item_help));
		subMenuAdapter.add(new SubMenuAdapter.SubMenuItem(5, R.drawable.ic_about, R.string.menu_item_about));
		subMenuAdapter.add(new SubMenuAdapter.SubMenuItem(6, R.drawable.ic_about, R.string.menu_item_privacy_policy));
		subMenuList.setAdapter(subMenuAdapter);
	}

	private void setupListeners() {

		// A tap on the menu's own area closes the sub menu, but only while it is visible, so no
		// hide animation runs on a menu that is already hidden.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (subMenuContainer.getVisibility() == View.VISIBLE) {
					hideSubMenu();
				}
			}
		});
		functionalitySlider.setOnSeekBarChangeListener(new VerticalSeekBar.SeekBarListener() {
			@Override
			public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUserGesture) {
				if (zoomMode) {
					zoomProgress = progress;
					if (cameraControlListener != null) {
						cameraControlListener.onZoomChanged(zoomProgress);
					}
				} else {
					brightnessProgress = progress;
					if (cameraControlListener != null) {
						cameraControlListener.onBrightnessChanged(brightnessProgress);
					}
				}
			}

			@Override
			public void onSeekStart(VerticalSeekBar verticalSeekBar) {
			}

			@Override
			public void onSeekEnd(VerticalSeekBar verticalSeekBar) {
				if (zoomMode) {
					// Commits the final position to CameraSettings and refreshes the slider; this
					// needs setSettings to have been called.
					setCurrentZoom(verticalSeekBar.getProgress());
				} else {
					setCurrentBrightness(verticalSeekBar.getProgress());
				}
			}
		});

		functionalityToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// Does nothing until settings exist. updateFunctionality then calls setChecked
				// with the value that is already set, which does not fire this listener again, so
				// there is no loop.
				if (cameraSettings != null) {
					setFunctionalityToggle(checked);
					updateFunctionality();
				}
			}
		});

		flashToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (cameraControlListener != null) {
					cameraControlListener.onFlashToggled(checked);
				}
			}
		});

		takePictureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cameraControlListener != null) {
					cameraControlListener.onTakePictureClick();
				}
			}
		});

		subMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Reports the item's own id rather than its position, and closes the sub menu
				// whether or not a listener is set.
				if( subMenuListener != null ) {
					subMenuListener.onSubMenuItemClick(subMenuAdapter.getItem(position).id);
				}
				hideSubMenu();
			}
		});
	}

	private void showSubMenu() {
		// Slides from the sub menu's width minus the main menu's width to minus the main menu's
		// width. For example, a 300-pixel sub menu beside a 100-pixel main menu moves from +200 to
		// -100. Fill is off, so the end listener fixes the final place with a margin.
		TranslateAnimation animation = new TranslateAnimation(subMenuContainer.getWidth() - mainMenuContainer.getWidth(),
				-mainMenuContainer.getWidth(), 0, 0);
		animation.setDuration(150);
		animation.setInterpolator(new AccelerateInterpolator(1));
		animation.setFillEnabled(false);
		animation.setAnimationListener(showAnimationListener);
		subMenuContainer.startAnimation(animation);
	}

	private void hideSubMenu() {
		// Slides right from the shown place by the main menu's width plus the sub menu's width.
		// The end listener then resets the margin and hides the container.
		TranslateAnimation animation = new TranslateAnimation(0, mainMenuContainer.getWidth()
				+ subMenuContainer.getWidth(), 0, 0);
		animation.setDuration(150);
		animation.setInterpolator(new AccelerateInterpolator(1));
		animation.setFillEnabled(false);
		animation.setAnimationListener(hideAnimationListener);
		subMenuContainer.startAnimation(animation);
	}

	private void updateFunctionality() {
		// Syncs the toggle, slider range, slider position and label to zoomMode. If setChecked
		// changes the toggle here, the toggle listener fires and calls back here once with the
		// same mode.
		functionalityToggle.setChecked(zoomMode);
		if (zoomMode) {
			functionalitySlider.setMax(maxZoom);
			functionalitySlider.setProgress(zoomProgress);
			functionalityLabel.setText(R.string.toggle_functionality_zoom);
		} else {
			functionalitySlider.setMax(maxBrightness);
			functionalitySlider.setProgress(brightnessProgress);
			functionalityLabel.setText(R.string.toggle_functionality_brightness);
		}
	}

	/**
	 * setCurrentBrightness and setCurrentZoom store the value both in CameraSettings and in the
	 * local progress field, then refresh the slider.
	 */
	private void setCurrentBrightness(int brightness) {
		cameraSettings.setBrightness(brightness);
		this.brightnessProgress = brightness;
		updateFunctionality();
	}

	private void setCurrentZoom(int zoom) {
		cameraSettings.setZoom(zoom);
		this.zoomProgress = zoom;
		updateFunctionality();
	}

	private void setFunctionalityToggle(boolean zoomMode) {
		// Writes the mode to CameraSettings before refreshing, so cameraSettings must already be
		// set.
		cameraSettings.setZoomMode(zoomMode);
		this.zoomMode = zoomMode;
		updateFunctionality();
	}

	private final Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// At the start of the slide, the show button is hidden and the container becomes
			// visible, so the slide can be seen.
			showSubMenuButton.setVisibility(View.INVISIBLE);
			subMenuContainer.setVisibility(VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears the finished animation and sets a right margin equal to the main menu's
			// width, matching the animation's end offset of minus that width. The cast needs the
			// container's params to be RelativeLayout params.
			subMenuContainer.clearAnimation();
			LayoutParams layoutParams = (LayoutParams) subMenuContainer.getLayoutParams();
			layoutParams.rightMargin = mainMenuContainer.getWidth();
			subMenuContainer.setLayoutParams(layoutParams);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	private final Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Resets the margin to zero and hides the container, then shows the show button again
			// so the sub menu can be reopened.
			subMenuContainer.clearAnimation();
			LayoutParams layoutParams = (LayoutParams) subMenuContainer.getLayoutParams();
			layoutParams.rightMargin = 0;
			subMenuContainer.setLayoutParams(layoutParams);
			showSubMenuButton.setVisibility(View.VISIBLE);
			subMenuContainer.setVisibility(INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	/**
	 * Either listener may be null; every call site checks before use.
	 */
	private CameraControlListener cameraControlListener;
	private SubMenuListener subMenuListener;

	public void setCameraControlListener(CameraControlListener cameraControlListener) {
		this.cameraControlListener = cameraControlListener;
	}
	public void setSubMenuListener(SubMenuListener subMenuListener) {
		this.subMenuListener = subMenuListener;
	}

	public void setMaxZoom(int maxZoom) {
		// A maximum of 1 or less leaves nothing to zoom, so the menu switches to brightness mode
		// and hides the mode toggle; for example, 0 gives a slider from 0 to maxBrightness. The
		// switch writes to settings, so setSettings must have been called.
		if (maxZoom <= 1) {
			setFunctionalityToggle(false);
			functionalityToggle.setVisibility(INVISIBLE);
			functionalitySlider.setProgress(brightnessProgress);
			functionalityLabel.setText(R.string.toggle_functionality_brightness);
		}
		this.maxZoom = maxZoom;
		updateFunctionality();
	}

	public void setSettings(CameraSettings cameraSettings) {
		this.cameraSettings = cameraSettings;
		// Copies the mode and both progress values out of the settings, then refreshes the
		// controls; initialize must come first, since this touches the views.
		zoomMode = cameraSettings.isZoomMode();
		zoomProgress = cameraSettings.getZoom();
		brightnessProgress = cameraSettings.getBrightness();
		updateFunctionality();
	}

	public interface CameraControlListener {
		public void onTakePictureClick();

		public void onFlashToggled(boolean isOn);

		public void onZoomChanged(int zoomProgress);

		public void onBrightnessChanged(int brightness);
	}

	public interface SubMenuListener {
		public void onSubMenuItemClick(int menuItemId);
	}
}
