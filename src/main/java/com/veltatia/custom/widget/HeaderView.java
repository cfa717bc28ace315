package com.veltatia.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberel.connector.R;

/**
 * This class presents the custom header view used throughout the application.
 * It includes left and right text buttons, left and right image buttons and a header text.
 * The text displayed over these buttons can be specified
 * using the appropriate properties in the layout file.
 */
public class HeaderView extends LinearLayout {

	/**
	 * Left Button in the header.
	 */
	private Button leftTextButton;
	/**
	 * Right Button in the header.
	 */
	private Button rightTextButton;
	/**
	 * Header text displayed over the middle.
	 */
	private TextView headerTextView;
	/**
	 * Left Image Button(as appropriate for displaying an icon for navigation).
	 */
	private ImageButton leftImageButton;
	/**
	 * Right Image Button(as appropriate for displaying an icon for navigation).
	 */
	private ImageButton rightImageButton;

	/**
	 * Parametrized constructor for initiating the view and its components.</br></br>
	 * @param context Application Context.
	 * @param attrs Attribute Set.
	 */
	public HeaderView(Context context, AttributeSet attrs) {

		// Inflating with attachToRoot true adds the layout's views as children of this header and
		// returns the header, so the lookups below search inside it.
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerLayout = inflater.inflate(R.layout.app_header, this, true);

		leftTextButton = (Button) headerLayout
				.findViewById(R.id.leftTextButton);

		rightTextButton = (Button) headerLayout
				.findViewById(R.id.rightTextButton);

		leftImageButton = (ImageButton) headerLayout
				.findViewById(R.id.leftImageButton);

		rightImageButton = (ImageButton) headerLayout
				.findViewById(R.id.rightImageButton);

		headerTextView = (TextView) headerLayout.findViewById(R.id.headerText);

		// initializeView must run after the five lookups because the setters it calls use every
		// one of those fields.
		initializeView(context, attrs);

	}

	/**
	 * Method for setting the customized values(left button, right button, header text etc)
	 * based on each application usage.
	 * @param context Application Context.
	 * @param attrs Attribute Set.
	 */
	private void initializeView(Context context, AttributeSet attrs) {

		// The styled attributes are resolved against the theme, and the array must be recycled, so
		// every read stays inside the try with recycle in finally.
		final TypedArray typedArray = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);

		try {
			// A default of 8 equals View.GONE, so each button stays hidden unless the layout sets
			// its visibility attribute.
			setLeftTextButtonVisibility(typedArray.getInt(
					R.styleable.HeaderView_leftTextButtonVisibility, 8));
			setRightTextButtonVisibility(typedArray.getInt(
					R.styleable.HeaderView_rightTextButtonVisibility, 8));
			setLeftImageButtonVisibility(typedArray.getInt(
					R.styleable.HeaderView_leftImageButtonVisibility, 8));
			setRightImageButtonVisibility(typedArray.getInt(
					R.styleable.HeaderView_rightImageButtonVisibility, 8));

			// Missing or empty strings leave whatever text the inflated layout already holds.
			String text = typedArray
					.getString(R.styleable.HeaderView_leftButtonText);
			if (!TextUtils.isEmpty(text)) {
				setLeftButtonText(text);
			}
			text = typedArray.getString(R.styleable.HeaderView_rightButtonText);
			if (!TextUtils.isEmpty(text)) {
				setRightButtonText(text);
			}
			// Icons are applied as the button background, not its image source; a missing icon
			// leaves the background from the layout.
			Drawable drawable = typedArray
					.getDrawable(R.styleable.HeaderView_leftButtonIcon);
			if (drawable != null) {
				setLeftImageButtonSrc(drawable);
			}
			drawable = typedArray
					.getDrawable(R.styleable.HeaderView_rightButtonIcon);
			if (drawable != null) {
				setRightImageButtonSrc(drawable);
			}
			text = typedArray.getString(R.styleable.HeaderView_headerText);
			if (!TextUtils.isEmpty(text)) {
				setHeaderText(text);
			}
		} finally {
			typedArray.recycle();
		}

	}

	/**
	 * returns the visibility of the left button 
	 */
	public int getLeftTextButtonVisibility() {
		return leftTextButton.getVisibility();
	}

	/**
	 * sets the visibility of the left button
	 * @param visibility the visibility to set. One of {@link #VISIBLE}, {@link #INVISIBLE}, or
     * {@link #GONE}.
	 */
	public void setLeftTextButtonVisibility(int visibility) {
		leftTextButton.setVisibility(visibility);
		leftTextButton.invalidate();
	}

	/**
	 * returns the visibility of the right button 
	 */
	public int getRightTextButtonVisibility() {
		return rightTextButton.getVisibility();
	}

	/**
	 * sets the visibility of the right button
	 * @param visibility the visibility to set. One of {@link #VISIBLE}, {@link #INVISIBLE}, or
     * {@link #GONE}.
	 */
	public void setRightTextButtonVisibility(int visibility) {
		rightTextButton.setVisibility(visibility);
		rightTextButton.invalidate();
	}

	/**
	 * returns the visibility of the left Image button 
	 */
	public int getLeftImageButtonVisibility() {
		return leftImageButton.getVisibility();
	}

	/**
	 * sets the visibility of the left Image button
	 * @param visibility one of {@link #VISIBLE}, {@link #INVISIBLE}, or
     * {@link #GONE}.
	 */
	public void setLeftImageButtonVisibility(int visibility) {
		leftImageButton.setVisibility(visibility);
		leftImageButton.invalidate();
	}

	/**
	 * returns the visibility of the right Image button 
	 */
	public int getRightImageButtonVisibility() {
		return rightImageButton.getVisibility();
	}

	/**
	 * sets the visibility of the right Image button
	 * @param visibility one of {@link #VISIBLE}, {@link #INVISIBLE}, or
     * {@link #GONE}.
	 */
	public void setRightImageButtonVisibility(int visibility) {
		rightImageButton.setVisibility(visibility);
		rightImageButton.invalidate();
	}

	/**
	 * returns the Image drawable on the left button 
	 */
	public Drawable getLeftImageButtonSrc() {
		return leftImageButton.getBackground();
	}

	/**
	 * sets the Drawable of the left button
	 * @param mLeftImageButtonSrc drawable to set
	 */
	public void setLeftImageButtonSrc(Drawable mLeftImageButtonSrc) {
		// setBackground exists only from API 16 on, so older versions take the deprecated
		// setBackgroundDrawable instead.
		if(Build.VERSION.SDK_INT < 16) {
			leftImageButton.setBackgroundDrawable(mLeftImageButtonSrc);
		} else {
			leftImageButton.setBackground(mLeftImageButtonSrc);
		}
		
		invalidate();
	}

	/**
	 * returns the Image drawable on the Right button 
	 */
	public Drawable getRightImageButtonSrc() {
		return rightImageButton.getBackground();
	}

	/**
	 * sets the Drawable of the right button
	 * @param mRightImageButtonSrc drawable to set
	 */
	public void setRightImageButtonSrc(Drawable mRightImageButtonSrc) {
		if(Build.VERSION.SDK_INT < 16) {
			rightImageButton.setBackgroundDrawable(mRightImageButtonSrc);
		} else {
			rightImageButton.setBackground(mRightImageButtonSrc);
		}
		rightImageButton.invalidate();
	}

	/**
	 * returns the text on the right button 
	 */
	public String getRightButtonText() {
		return (String) rightTextButton.getText();
	}

	/**
	 * sets the text on the right button
	 * @param mRightButtonText text to set
	 */
	public void setRightButtonText(String mRightButtonText) {
		rightTextButton.setText(mRightButtonText);
		rightTextButton.invalidate();
	}

	/**
	 * returns the text on the left 
	 */
	public String getLeftButtonText() {
		return (String) leftTextButton.getText();
	}

	/**
	 * sets the text to the left button
	 * @param mLeftButtonText text to set
	 */
	public void setLeftButtonText(String mLeftButtonText) {
		leftTextButton.setText(mLeftButtonText);
		leftTextButton.invalidate();
	}

	/**
	 * returns the text on the header 
	 */
	public String getHeaderText() {
		return (String) headerTextView.getText();
	}

	/**
	 * sets the text to the header 
	 * @param mHeaderText text to set
	 */
	public void setHeaderText(String mHeaderText) {
		headerTextView.setText(mHeaderText);
		headerTextView.invalidate();
	}

}
