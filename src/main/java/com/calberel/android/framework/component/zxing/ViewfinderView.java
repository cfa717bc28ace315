package com.calberel.android.framework.component.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calberel.android.framework.component.zxing.config.ZxingConfig;

/**
 * Draws the view finder over the camera preview: the dimmed mask, the frame and the laser line,
 * in the colors and size of BaseScannerActivity.getViewFinderSettings(). A width or height that
 * is not positive falls back to three fifths of the view.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ViewFinderSettings settings = BaseScannerActivity.getViewFinderSettings();
		int width = getWidth();
		int height = getHeight();
		int frameWidth = settings.getWidth() > 0 ? Math.min(settings.getWidth(), width) : width * 3 / 5;
		int frameHeight = settings.getHeight() > 0 ? Math.min(settings.getHeight(), height) : height * 3 / 5;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		int right = left + frameWidth;
		int bottom = top + frameHeight;

		paint.setColor(Color.parseColor(ZxingConfig.Color.viewfinder_mask));
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		paint.setColor(settings.getFrameColor());
		canvas.drawRect(left, top, right, top + 2, paint);
		canvas.drawRect(left, top, left + 2, bottom, paint);
		canvas.drawRect(right - 2, top, right, bottom, paint);
		canvas.drawRect(left, bottom - 2, right, bottom, paint);

		paint.setColor(settings.getLaserColor());
		int middle = (top + bottom) / 2;
		canvas.drawRect(left + 2, middle - 1, right - 2, middle + 2, paint);
	}
}
