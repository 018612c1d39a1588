/*
 * A plain ImageView subclass; the two-argument constructor lets the layout inflater build it from
 * XML.
 */
package com.welrelin.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen viewer's image view (layout screen_image_viewer).
 */
public class CustomImageView extends ImageView {
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
