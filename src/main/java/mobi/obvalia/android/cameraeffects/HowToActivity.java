/*
 * Shows the how-to screen and closes it when the user taps the screen or the close button,
 * recording in CameraSettings that the guide has been seen.
 */
package mobi.obvalia.android.cameraeffects;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mobi.obvalia.android.cameraeffects.app.nvc.R;
import mobi.obvalia.android.cameraeffects.common.settings.CameraSettings;

public class HowToActivity extends Activity {
	
	private View howToView;
	private Button closeButton;
	private CameraSettings settings;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_howto);
		settings = new CameraSettings(this);
		howToView = findViewById(R.id.howto_main_view);
		closeButton = (Button) findViewById(R.id.btn_close);
		howToView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	      closeHowTo();
	    }
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	      closeHowTo();
	    }
		});
	}
	
	/**
	 * Both click handlers end here. The flag is stored before finishing, so the guide counts as
	 * seen whichever way it is closed.
	 */
	private void closeHowTo() {
		settings.setHowToShown(true);
		finish();
	}
}
