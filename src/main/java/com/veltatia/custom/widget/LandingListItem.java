package com.veltatia.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatia.custom.util.Utils;
import com.calberel.connector.R;

/**
 * This class is a custom view for the list items displayed on the Landing Screen. This
 * contains image and text.</br></br>
 */
public class LandingListItem extends LinearLayout {

	/**
	 * Left Image Button(as appropriate for displaying an icon for navigation).
	 */
	private ImageView leftImageButton;
	/**
	 * Right Image Button(as appropriate for displaying an icon for navigation).
	 */
	private ImageView rightImageButton;
	/**
	 * Header text displayed over the middle.
	 */
	private TextView headerTextView;

	/**
	 * Parametrized constructor for initiating the view and its components. </br></br>
	 * 
	 * @param context {@code Context}
	 * @param attrs {@code AttributeSet}
	 */
	public LandingListItem(Context context, AttributeSet attrs) {

		super(context, attrs);
		// Makes the whole row respond to clicks, not only its children.
		setClickable(true);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View landingItemLayout = inflater.inflate(
				R.layout.image_text_arrow_list, this, true);

		leftImageButton = (ImageView) landingItemLayout
				.findViewById(R.id.leftImageView);

		rightImageButton = (ImageView) landingItemLayout
				.findViewById(R.id.rightImageView);

		headerTextView = (TextView) landingItemLayout
				.findViewById(R.id.textView);

		// Must follow the lookups, because the setters called there use all three views.
		initializeView(context, attrs);
	}

	/**
	 * Method for setting the customized values(left button, right button, header text etc) based on each application usage.</br></br>
	 * @param context {@code Context}of type Context.
	 * @param attrs of type {@code AttributeSet}
	 */
	private void initializeView(Context context, AttributeSet attrs) {

		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LandingListViewAttributes, 0, 0);

		try {
			// Visibility is applied first and defaults to hidden; a hidden left image also gives
			// the text a left padding.
			setShowLeftImageButton(typedArray.getBoolean(R.styleable.LandingListViewAttributes_showLeftImage, false));
			setShowRightImageButton(typedArray.getBoolean(R.styleable.LandingListViewAttributes_showRightImage, false));
			
			// -1 marks an unset id. Resource ids go to the image source, while leftImage and
			// rightImage below go to the background, so both can show at once.
			int iconDrawable = typedArray.getResourceId(R.styleable.LandingListViewAttributes_leftImageId, -1);
			if(iconDrawable != -1){
				setLeftImageIconDrawable(context, iconDrawable);
			}
			
			iconDrawable = typedArray.getResourceId(R.styleable.LandingListViewAttributes_rightImageId, -1);
			if(iconDrawable != -1){
				setRightImageIconDrawable(context, iconDrawable);
			}
			
			Drawable drawable = typedArray.getDrawable(R.styleable.LandingListViewAttributes_leftImage);
			if (drawable != null) {
				setLeftImageButtonSrc(drawable);
			}
			drawable = typedArray.getDrawable(R.styleable.LandingListViewAttributes_rightImage);
			if (drawable != null) {
				setRightImageButtonSrc(drawable);
			}
			String text = typedArray.getString(R.styleable.LandingListViewAttributes_listItemText);
			if (!TextUtils.isEmpty(text)) {
				setLandingListItemText(text);
			}
			
			// Both values are read as plain ints; any value from 0 up is applied and negatives are
			// ignored.
			int textHeight = typedArray.getInt(R.styleable.LandingListViewAttributes_textViewHeight, -1);
			if (textHeight > -1) {
				setTextViewHeight(textHeight);
			}
			
			int paddingleftImage = typedArray.getInt(R.styleable.LandingListViewAttributes_paddingLeftImage, -1);
			if (paddingleftImage > -1) {
				setLeftImageLeftPadding(paddingleftImage);
			}
			
		} finally {
			typedArray.recycle();
		}

	}

	/**
	 * Method for getting the visibility status of left image button.</br></br>
	 * 
	 * @return isShowLeftImageButton boolean
	 */
	public boolean isShowLeftImageButton() {

		// INVISIBLE and GONE both count as not shown.
		if (leftImageButton.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method for setting the visibility status of left image button.</br></br>
	 * 
	 * @param isShowLeftImageButton
	 *            of type {@code boolean}
	 */
	public void setShowLeftImageButton(boolean isShowLeftImageButton) {
		
		if (isShowLeftImageButton ) {
			leftImageButton.setVisibility(View.VISIBLE);
		} else {
			// Padding is added only when hiding; showing the image again later keeps it.
			headerTextView.setPadding( Utils.pxToDp(10,getContext()), 0, 0, 0);
			leftImageButton.setVisibility(View.GONE);
		}
		
		invalidate();
	}

	/**
	 * Method for getting the visibility status of right image button.</br></br>
	 * 
	 * @return isShowRightImageButton boolean
	 */
	public boolean isShowRightImageButton() {

		if (rightImageButton.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method for setting the visibility status of right image button.</br></br>
	 * 
	 * @param isShowRightImageButton
	 *            of type {@code boolean}
	 */
	public void setShowRightImageButton(boolean isShowRightImageButton) {
		
		if (isShowRightImageButton ) {
			rightImageButton.setVisibility(View.VISIBLE);
		} else {
			rightImageButton.setVisibility(View.GONE);
		}
		
		rightImageButton.invalidate();
	}

	/**
	 * Method for getting the Image drawable on the left button.</br></br>
	 * 
	 * @return leftImageButton {@code Drawable}
	 */
	public Drawable getmLeftImageButtonSrc() {
		return leftImageButton.getBackground();
	}

	/**
	 * Method for Setting the Drawable of the left button.</br></br>
	 * 
	 * @param mLeftImageButtonSrc {@code Drawable}
	 */
	public void setLeftImageButtonSrc(Drawable mLeftImageButtonSrc) {
		if(Build.VERSION.SDK_INT < 16) {
			leftImageButton.setBackgroundDrawable(mLeftImageButtonSrc);
		} else {
			leftImageButton.setBackground(mLeftImageButtonSrc);
		}

		leftImageButton.invalidate();
	}

	/**
	 * Method for getting the Image drawable on the right button.</br></br>
	 * 
	 * @return rightImageButton{@code Drawable}
	 */
	public Drawable getRightImageButtonSrc() {
		return rightImageButton.getBackground();
	}

	/**
	 * Method for Setting the Drawable of the right button.</br></br>
	 * 
	 * @param mRightImageButtonSrc {@code Drawable}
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
	 * Method for Setting the icon drawable of the left button. (from the xml file)</br></br>
	 *
	 * @param context {@code Context}
	 * @param imageIcon which is drawable id
	 */
	public void setLeftImageIconDrawable( Context context ,int imageIcon) {
		leftImageButton.setImageDrawable(context.getResources().getDrawable(imageIcon));
		leftImageButton.invalidate();
	}
	
	/**
	 * Method for Setting the icon drawable of the Right button. (from the xml file)</br></br>
	 *
	 * @param context {@code Context}
	 * @param imageIcon which is drawable id
	 */
	public void setRightImageIconDrawable( Context context ,int imageIcon) {
		rightImageButton.setImageDrawable(context.getResources().getDrawable(imageIcon));
		rightImageButton.invalidate();
	}

	/**
	 * Method for Getting the text on header.</br></br>
	 * 
	 * @return headerTextView {@code String} text
	 */
	public String getLandingListItemText() {
		return headerTextView.getText().toString();
	}

	/**
	 * Method for Setting the text to the header .</br></br>
	 * 
	 * @param mHeaderText
	 *            of type {@code String}
	 */
	public void setLandingListItemText(String mHeaderText) {
		headerTextView.setText(mHeaderText);
		headerTextView.invalidate();
	}
	
	public void setTextViewHeight(int height) {
		// The attribute value passes through Utils.pxToDp before it becomes the text height, and
		// the text is centred vertically within that height.
		headerTextView.setHeight(Utils.pxToDp(height,getContext()));
		headerTextView.setGravity(Gravity.CENTER_VERTICAL);
		headerTextView.invalidate();
	}
	
	/**
	 * Sets the left margin of the left image.
	 * @param height the margin, converted with {@link Utils#pxToDp}
	 */
	public void setLeftImageLeftPadding(int height) {
		// Copies width, height and margins from the current params; the new left margin replaces
		// the old one and sets the other three to zero.
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(leftImageButton.getLayoutParams());
		marginParams.setMargins(Utils.pxToDp(height,getContext()), 0, 0, 0);
		// Assumes the image's parent is a RelativeLayout. Params built this way carry no layout
		// rules, so rules set in the XML for this image are not kept.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
		leftImageButton.setLayoutParams(layoutParams);
		leftImageButton.invalidate();
	}

}
