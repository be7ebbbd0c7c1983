/*
 * Stand-in for the Google+ +1 button, a sign-in and social service that is not rebuilt here: a
 * plain "+1" label that keeps the address it was initialized with as its tag.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlusOneButton extends TextView {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	public void initialize(String url, int activityRequestCode) {
		// Kept as the tag, where the address the button would +1 can be read.
		setTag(url);
	}
}
