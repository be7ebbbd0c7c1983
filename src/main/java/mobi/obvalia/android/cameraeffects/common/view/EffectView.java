package mobi.obvalia.android.cameraeffects.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the latest processed preview frame, scaled to fill the view.
 */
public class EffectView extends View {

	private final Rect targetRect = new Rect();
	private Rect sourceRect;
	private Bitmap frame;

	public EffectView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSourceDimensions(final Rect sourceRect) {
		this.sourceRect = sourceRect;
	}

	/**
	 * Takes the frame the processor has just written; it is drawn on the next pass.
	 */
	public void setFrame(final Bitmap frame) {
		this.frame = frame;
		postInvalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (frame != null && sourceRect != null) {
			targetRect.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(frame, sourceRect, targetRect, null);
		}
	}
}
