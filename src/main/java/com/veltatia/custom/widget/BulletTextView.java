package com.veltatia.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberel.connector.R;

/**
 * A view showing a bullet image next to a line of text.
 */
public class BulletTextView extends LinearLayout {

	/** The bullet image view. */
	private ImageView bulletImageView;

	/** The text view. */
	private TextView textView;

	/**
	 * Instantiates a new BulletText view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attr set
	 */
	public BulletTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// this layout.
		View queryLayout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.bullet_text_view, this, true);
		bulletImageView = (ImageView) queryLayout
				.findViewById(R.id.bulletImage);
		textView = (TextView) queryLayout
				.findViewById(R.id.bulletText);
		initializeView(context, attrs);
	}

	/**
	 * Initialize View.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	private void initializeView(Context context, AttributeSet attrs) {
		final TypedArray attributeArray = context.getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.BulletText, 0, 0);
		// Indices 0 and 1 are positions in the R.styleable.BulletText array, not attribute ids,
		// and must follow the order of its declared attributes.
		Drawable drawable = attributeArray.getDrawable(0);
		if (drawable != null) {
			setImageDrawable(drawable);
		}
		String text = (String) attributeArray.getText(1);
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
		attributeArray.recycle();
	}

	/**
	 * Sets the image resource.
	 * @param drawable
	 *            the new image resource
	 */
	public void setImageDrawable(Drawable drawable) {
		// Null is ignored, so this cannot clear the image.
		if (drawable != null) {
			bulletImageView.setImageDrawable(drawable);
			invalidate();
		}
	}

	/**
	 * Gets the image drawable.
	 * @return the drawable
	 */
	public Drawable getDrawable() {
		return bulletImageView.getDrawable();
	}

	/**
	 * Sets the text view text.
	 * @param text
	 *            the new text resource
	 */
	public void setText(String text) {
		// Null is ignored, so pass an empty string to clear the text.
		if (text != null) {
			textView.setText(text);
			invalidate();
		}
	}

	/**
	 * Gets the text view text.
	 * @return the text
	 */
	public String getText() {
		return (String) textView.getText();
	}
}
