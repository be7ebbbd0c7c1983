/*
 * Turns a horizontal SeekBar upright: measuring and layout get width and height swapped, the
 * canvas is rotated before the base draws, and touches set progress from their y position. Its own
 * listener receives every progress change, with touch-driven ones marked as user changes, and the
 * start and end of each touch.
 */
package mobi.obvalia.android.cameraeffects.common.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: 0 at the bottom, max at the top, drawn and touched vertically.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * The listener's calls to the bar; fromUserGesture is true while a touch moves the bar, and
	 * false when code sets the progress.
	 */
	public interface SeekBarListener {
		public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUserGesture);

		public void onSeekStart(VerticalSeekBar verticalSeekBar);

		public void onSeekEnd(VerticalSeekBar verticalSeekBar);
	}

	private SeekBarListener listener;
	/**
	 * True from ACTION_DOWN until UP or CANCEL. Progress set by touch goes through setProgress,
	 * which the base reports as not from the user, so this flag marks it instead.
	 */
	private boolean touching = false;

	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(final SeekBarListener listener) {
		this.listener = listener;
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || touching);
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
		// The base lays out its track along the width, so it is given the swapped size.
		super.onSizeChanged(height, width, oldHeight, oldWidth);
	}

	@Override
	protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The base measured with swapped specs; swapping its result back makes the view tall.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		canvas.rotate(-90);
		// After rotate(-90) the base's x axis points up from the top edge, off the view.
		// Translating by -height moves x = 0 to the bottom edge and max to the top.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(final int progress) {
		super.setProgress(progress);
		// Moves the thumb, which the rotated layout places from the swapped size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			// Disabled bars don't consume touches.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (listener != null) {
				listener.onSeekStart(this);
			}
			setProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setProgressFromTouch(event);
			touching = false;
			if (listener != null) {
				listener.onSeekEnd(this);
			}
			break;
		default:
			break;
		}
		// Every touch is consumed, so the base class's horizontal touch handling never runs.
		return true;
	}

	private void setProgressFromTouch(final MotionEvent event) {
		// Touches before layout, while the height is 0, are ignored.
		if (getHeight() > 0) {
			// With max 100 and height 400, y 100 gives 100 - 25 = 75. A touch below the bar gives
			// a negative value, which the base clamps to 0.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
		}
	}
}
