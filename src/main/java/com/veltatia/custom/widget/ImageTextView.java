/*
 * Pairs an inflated image view and text view and applies ImageText attributes once, in the
 * constructor. A resource icon becomes the image content and a drawable becomes its background.
 * Text, colour and pixel size go to the text view.
 */
package com.veltatia.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberel.connector.R;

public class ImageTextView extends LinearLayout {

	private TextView textView;
	private ImageView imageView;

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View imageTextLayout = inflater.inflate(R.layout.image_text, this,
				true);

		imageView = (ImageView) imageTextLayout.findViewById(R.id.imageView);
		textView = (TextView) imageTextLayout.findViewById(R.id.textView);

		initializeView(context, attrs);

	}

	private void initializeView(Context context, AttributeSet attrs) {

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.ImageText, 0, 0);

		int iconDrawable = typedArray.getResourceId(
				R.styleable.ImageText_image_icon, -1);
		if (iconDrawable != -1) {
			setImageIconDrawable(context, iconDrawable);
		}
		Drawable drawable = typedArray
				.getDrawable(R.styleable.ImageText_image_drawable);
		if (drawable != null) {
			setImageDrawable(drawable);
		}
		String iconText = typedArray.getString(R.styleable.ImageText_imageText);
		// Only null is skipped, so an empty string is still applied.
		if (iconText != null) {
			setText(iconText);
		}

		// -1 is the unset marker, and because it is also opaque white (0xFFFFFFFF), an explicit
		// white colour is skipped as well.
		int textColor = typedArray.getColor(R.styleable.ImageText_textcolor,
				-1);
		if (textColor != -1) {
			setTextColor(textColor);
		}

		float defaultsize = 0;
		// The size is already rounded to whole pixels, for example 14sp at scale 2 gives 28. Zero
		// or an absent value leaves the layout's own size.
		float textSize = typedArray.getDimensionPixelSize(
				R.styleable.ImageText_textsize, 0);
		if (textSize > defaultsize) {
			setTextsize(textSize);
		}

		typedArray.recycle();

	}

	public void setImageIconDrawable(Context context, int imageIcon) {
		imageView.setImageDrawable(context.getResources().getDrawable(
				imageIcon));
		invalidate();
	}

	/**
	 * Null is ignored; otherwise the drawable replaces the image view's background.
	 */
	public void setImageDrawable(Drawable mLeftImageButtonSrc) {
		if (mLeftImageButtonSrc != null) {
			if (Build.VERSION.SDK_INT < 16) {
				imageView.setBackgroundDrawable(mLeftImageButtonSrc);
			} else {
				imageView.setBackground(mLeftImageButtonSrc);
			}
			invalidate();
		}
	}

	public void setText(String mText) {
		if (mText != null) {
			textView.setText(mText);
			invalidate();
		}
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setTextColor(int textColor) {
		// White (-1) is ignored here too, yet the view is still invalidated.
		if (textColor != -1)
			textView.setTextColor(textColor);
		invalidate();
	}

	public void setTextsize(float textSize) {
		// Uses the pixel unit because callers pass a value already converted to pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.invalidate();

	}

}
