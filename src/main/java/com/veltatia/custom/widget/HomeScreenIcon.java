/*
 * Builds a clickable icon from an inflated layout holding an image view and a text view, and fills
 * both from HomeScreenIconView attributes while it is constructed. Constructing it also writes the
 * device density and a fixed 240 dpi image density into static DisplayInfo fields, so every new
 * instance overwrites that shared state. Text and the background drawable are cached in fields for
 * the getters, while an icon given by resource id goes straight to the image view.
 */
package com.veltatia.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.custom.util.DisplayInfo;
import com.calberel.connector.R;

public class HomeScreenIcon extends LinearLayout {
	
	private String iconText;
	private Drawable iconImage;
	
	private TextView textView;
	private ImageView imageView;
	
	public HomeScreenIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setClickable(true);
		initializeDisplayMatrix(context);
		final LayoutInflater inflater = (LayoutInflater) context
												.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.app_homescreen_icon, this, true);
		imageView = (ImageView) view.findViewById(R.id.imageView);
		textView = (TextView) view.findViewById(R.id.textView);
		initializeView(context, attrs);
		
	}
	
	/**
	 * sets the display matrix.
	 * @param context
	 */
	private void initializeDisplayMatrix(Context context) {
		
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWindowManager.getDefaultDisplay();
		final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		// These fields are static and shared, so the last instance constructed decides the value
		// for every reader.
		DisplayInfo.DEVICE_DENSITY_DPI = mDisplayMetrics.densityDpi;
		/*
		 * Setting the Application Image Display density to 240 dpi.
		 */
		DisplayInfo.APPLICATION_IMAGE_DPI = DisplayMetrics.DENSITY_HIGH;
	}
	
	/**
	 * initializes the Home Screen icon with the properties obtained from {@link AttributeSet} object.
	 * @param context
	 * @param attrs
	 */
	private void initializeView(Context context, AttributeSet attrs){
	
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HomeScreenIconView, 0, 0);
		
		try{
			// A resource id of -1 marks the attribute as absent; the icon becomes the image
			// content, while imageDrawable below sets the background, so both can show together.
			int iconDrawable = typedArray.getResourceId(R.styleable.HomeScreenIconView_imageIcon, -1);
			if(iconDrawable != -1){
				setImageIconDrawable(context, iconDrawable);
			}
			Drawable drawable = typedArray.getDrawable(R.styleable.HomeScreenIconView_imageDrawable);
			if (drawable != null) {
				setDrawableImage(drawable);
			}
			String iconText = typedArray.getString(R.styleable.HomeScreenIconView_text);
			// Empty or missing text is skipped, which leaves iconText null.
			if (!TextUtils.isEmpty(iconText)) {
				setText(iconText);
			}
		}finally{
			typedArray.recycle();
		}
		
	}
	
	/**
	 * Returns only what setDrawableImage stored; an icon set by resource id leaves this null.
	 */
	public Drawable getDrawableImage() {
		return iconImage;
	}
	
	public void setDrawableImage(Drawable mImage) {
		this.iconImage = mImage;
		// The drawable is applied as the background, not the image content, and the view is forced
		// visible.
		imageView.setBackgroundDrawable(mImage);
		imageView.setVisibility(View.VISIBLE);
		invalidate();
	}
	
	public String getText() {
		return iconText;
	}
	
	public void setText(String mText) {
		this.iconText = mText;
		textView.setText(mText);
		textView.setVisibility(View.VISIBLE);
		invalidate();
	}
	
	/**
	 * returns the ImageView 
	 */
	public ImageView getImageView() {
		return imageView;
	}
	
	/**
	 * sets the icon from the xml layout
	 * @param context
	 * @param imageIcon
	 */
	public void setImageIconDrawable( Context context ,int imageIcon) {
		imageView.setImageDrawable(context.getResources().getDrawable(imageIcon));
		invalidate();
	}
}
