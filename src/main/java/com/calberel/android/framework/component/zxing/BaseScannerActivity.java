package com.calberel.android.framework.component.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.calberel.connector.R;

import java.io.IOException;

/**
 * Base of the camera scanner screens. It shows the camera preview under a view finder drawn from
 * getViewFinderSettings(), between a header and a footer that the subclass adds, and decodes each
 * preview frame with ZXing's readers. A decoded code goes back to the caller the way ZXing's scan
 * intent answers: RESULT_OK with SCAN_RESULT and SCAN_RESULT_FORMAT. While the scan state is
 * PAUSE_SCAN, frames are ignored.
 */
public abstract class BaseScannerActivity extends CalberelBaseActivity implements
		Camera.PreviewCallback, SurfaceHolder.Callback {

	private static final String TAG = BaseScannerActivity.class.getSimpleName();

	/** Each scanner screen starts with fresh settings; its subclass configures them in onCreate. */
	private static ViewFinderSettings viewFinderSettings = new ViewFinderSettings();

	/** One of ScanModeConstants, set by the subclass from its launch intent. */
	protected int scanMode;

	private final MultiFormatReader reader = new MultiFormatReader();

	private Camera camera;

	public static ViewFinderSettings getViewFinderSettings() {
		return viewFinderSettings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		viewFinderSettings = new ViewFinderSettings();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	protected void addHeaderView(int layoutId) {
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.scanner_header), true);
	}

	protected void addFooterView(int layoutId) {
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.scanner_footer), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			// no camera, or another app holds it: the manual entry menu still works
			Log.e(TAG, "Camera unavailable", e);
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e(TAG, "Preview display", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * A preview frame is NV21, whose first width*height bytes are the luminance plane ZXing reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		if (viewFinderSettings.getScanState() != ViewFinderSettings.START_SCAN) {
			return;
		}
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			handleDecode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			reader.reset();
		}
	}

	protected void handleDecode(Result result) {
		viewFinderSettings.setScanState(ViewFinderSettings.PAUSE_SCAN);
		Intent intent = new Intent();
		intent.putExtra("SCAN_RESULT", result.getText());
		intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
