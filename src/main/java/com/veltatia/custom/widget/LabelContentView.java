package com.veltatia.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelRobotoFont;
import com.calberel.connector.R;

/**
 * A label text view and a content text view, styled from the LabelAndContent attributes.
 */
public class LabelContentView extends LinearLayout {

	private TextView mLabelTextView;
	private TextView mContentTextView;

	public LabelContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View labelAndContentLayout = inflater.inflate(R.layout.label_and_content, this, true);
		mLabelTextView = (TextView)labelAndContentLayout.findViewById(R.id.labelView);
		mContentTextView = (TextView)labelAndContentLayout.findViewById(R.id.contentView);
		
		initializeView(context, attrs);
	}

	private void initializeView(Context context, AttributeSet attrs) {
		
		// The array is recycled in finally, so every attribute read must stay inside the try.
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LabelAndContent, 0, 0);
		String string ;
		try {
			string = typedArray.getString(R.styleable.LabelAndContent_labelText);
			// Null means the attribute is absent; an empty string is still applied and clears the
			// label.
			if (string != null) {
				setLabelText(string);
			}
			string = typedArray.getString(R.styleable.LabelAndContent_contentText);
			if (string != null) {
				setContentText(string);
			}
			
			
			
			/*
			 * getting the textcolor attributes.
			 */
			int textColor = typedArray.getColor(R.styleable.LabelAndContent_labelTextcolor, -1);
			if (typedArray.hasValue(R.styleable.LabelAndContent_labelTextcolor))	{
				setLabelTextColor(textColor);
			}
			
			textColor = typedArray.getColor(R.styleable.LabelAndContent_contentTextcolor, -1);
			if (typedArray.hasValue(R.styleable.LabelAndContent_contentTextcolor))	{
				setContentTextColor(textColor);
			}
			
			/*
			 * getting the textsize attributes for both label and content.
			 */
			float textSize = typedArray.getDimension(R.styleable.LabelAndContent_labelAndContentTextsize, -1);
			if(textSize  != -1) {
				setLabelTextsize(textSize);
				setContentTextSize(textSize);
			}else {
				/*
				 * Getting the text size for either label or content if the common size is not specified.
				 */
				textSize = typedArray.getDimension(R.styleable.LabelAndContent_labelTextsize, -1);
				if (textSize != -1)	{
					setLabelTextsize(textSize);
				}
				
				textSize = typedArray.getDimension(R.styleable.LabelAndContent_contentTextsize, -1);
				if (textSize != -1)	{
					setContentTextSize(textSize);
				}
			}
			
			
		} finally {
			typedArray.recycle();
		}

	}

	
	
	/**
	 * sets the text for label.
	 * @param string
	 */
	public void setLabelText(String string) {

		if (string != null) {
			mLabelTextView.setText(string);
			invalidate();
		}
	}

	/**
	 * returns the text of the label.</br></br>
	 * 
	 * @return label text {@code String}
	 */
	public String getLabelText() {

		// Never null: a label with no text returns an empty string.
		return mLabelTextView.getText().toString();

	}
	
	/**
	 * sets the text for content.
	 * @param stringy
	 */
	public void setContentText(String stringy) {

		if (stringy != null) {
			mContentTextView.setText(stringy);
			invalidate();
		}
	}

	/**
	 * returns the text of the content.</br></br>
	 * 
	 * @return content text {@code String}
	 */
	public String getContentText() {

		return mContentTextView.getText().toString();

	}
	
	/**
	 * sets the text color for the label 
	 * @param textColor
	 */
	public void setLabelTextColor(int textColor) {
		
		mLabelTextView.setTextColor(textColor);
		invalidate();
	}
	
	
	/**
	 * sets the text color for the content. 
	 * @param textColor of type int.
	 */
	public void setContentTextColor(int textColor){
		
		mContentTextView.setTextColor(textColor);
		invalidate();
	}
	
	/**
	 * sets the text size for label. 
	 * @param textSize
	 */
	public void setLabelTextsize(float textSize) {
		mLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mLabelTextView.invalidate();

	}
	
	/**
	 * sets the text size for the content. 
	 * @param textSize
	 */
	public void setContentTextSize(float textSize){
		mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mContentTextView.invalidate();
	}
	
	/**
	 * sets the Roboto regular typeface to the label and content; the argument is not used.
	 * @param typeface
	 */
	public void setTypeface(Typeface typeface){

			mLabelTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
			mContentTextView.setTypeface(CalberelRobotoFont.getRobotoRegularTypeface(getContext()));
	}
}
