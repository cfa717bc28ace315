package com.veltatia.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calberel.connector.R;

/**
 * A camera capture view with a preview surface, shutter image and hint text.
 */
public class CaptureImage extends LinearLayout {

	/** The hint. */
	private TextView statusTextView2;

	/** The shutter image view. */
	private ImageView shutterImageView;

	/** The camera preview. */
	private SurfaceView cameraSurfaceView;
	
	/** The camera shutter layout. */
	private RelativeLayout cameraShutterLayout;

	/**
	 * Instantiates a new capture image.
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attr set
	 */
	public CaptureImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		View queryLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.capture_image, this, true);
		statusTextView2 = (TextView) queryLayout.findViewById(R.id.status_text2);
		shutterImageView = (ImageView) queryLayout.findViewById(R.id.shutter_image);
		// The inflated layout is attached to this view, so this.findViewById finds the same
		// children as queryLayout.findViewById.
		cameraSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		cameraShutterLayout = (RelativeLayout)findViewById(R.id.camera_bottom_pattern);
		initializeView(context, attrs);

	}

	/**
	 * Initialize View.
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	private void initializeView(Context context, AttributeSet attrs) {
		final TypedArray attributeArray = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.CaptureImage, 0, 0);
		// Indices are positions in R.styleable.CaptureImage: 0 is the shutter image, 3 the hint
		// text and 1 the bottom pattern background.
		Drawable drawable = attributeArray.getDrawable(0);
		if (drawable != null) {
			setShutterImageBackground(drawable);
		}
		// A missing or empty string leaves the layout's own hint text in place.
		String text = attributeArray.getString(3);
		if (!TextUtils.isEmpty(text)) {
			setStatusText2(text);
		}
		Drawable bgDrawable = attributeArray.getDrawable(1);
		attributeArray.recycle();
		if (bgDrawable != null) {
			setBottomPatternBackground(bgDrawable);
		}		
	}

	/**
	 * Sets the Background resource.
	 * @param drawable
	 *            the new background drawable
	 */
	public void setBottomPatternBackground(Drawable drawable){
		// A null drawable removes the background.
		cameraShutterLayout.setBackgroundDrawable(drawable);
		invalidate();
	}
	
	/**
	 * Sets the visibility of Hint Text.
	 * @param visible
	 *            the new visibility
	 */
	public void setHintVisibility(int visible) {
		// Takes View.VISIBLE, View.INVISIBLE or View.GONE.
		statusTextView2.setVisibility(visible);
	}

	/**
	 * Sets the Shutter Image Background resource.
	 * @param drawable
	 *            the new background drawable
	 */
	public void setShutterImageBackground(Drawable drawable){
		// Sets the background of the shutter view, not its image content.
		shutterImageView.setBackgroundDrawable(drawable);
		invalidate();
	}

	/**
	 * Sets the hint text.
	 * @param text
	 *            the new hint resource
	 */
	public void setStatusText2(String text) {
		statusTextView2.setText(text);
		// Invalidates only the hint view, whereas the other setters invalidate this whole layout.
		statusTextView2.invalidate();
	}
	
	/**
	 * Gets the shutter view.
	 * @return the shutterview resource
	 */
	public RelativeLayout getShutterView() {
		return cameraShutterLayout;
	}
	
	/**
	 * Gets the surface holder.
	 * @return the surfaceHolder resource
	 */
	public SurfaceHolder getSurfaceHolder() {
		// This view adds no callback to the holder, so whoever drives the camera preview must
		// register one.
		return cameraSurfaceView.getHolder();
	}
}
