package com.calberel.android.framework.component.scan;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.calberel.android.framework.component.scan.beans.ScanResult;
import com.calberel.android.framework.component.scan.exception.NoScanResultException;
import com.calberel.android.framework.component.scan.exception.ScannerException;

/**
 * Thin wrapper over ZXing's IntentIntegrator. The result arrives in the calling activity's
 * onActivityResult, which should forward it here.
 */
public class BarcodeScanManager
{
	public BarcodeScanManager(){}
	
	/**
	 * This will send the request to a ZXing Scanner application to initiate the scan 
	 * and get the activity result.
	 * This should be called from an Activity.
	 * 
	 * @param context
	 * @param scanOptionsIntent Intent set on the activity before the scan starts.
	 * @return the given scanOptionsIntent
	 */
	
	public Intent initiateScan(Activity context, Intent scanOptionsIntent)
	{
		// This replaces the activity's own intent, so getIntent() on that activity returns
		// scanOptionsIntent from now on.
		context.setIntent(scanOptionsIntent);
		IntentIntegrator integrator = new IntentIntegrator(context);
		
		integrator.initiateScan();
		return scanOptionsIntent;
		
	}
	
	
	/**
	 * parseActivityResult returns null when requestCode is not the integrator's own. An activity
	 * that handles other results must catch NoScanResultException.
	 */
	public ScanResult onActivityResult(int requestCode, int resultCode, Intent intent) throws ScannerException
	{
		IntentResult iIntentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		
		if (iIntentResult != null)
		{
			return new ScanResult(iIntentResult.getContents(), iIntentResult.getFormatName(), 
				       iIntentResult.getRawBytes(), iIntentResult.getOrientation(),  
					   iIntentResult.getErrorCorrectionLevel());
		}
		else
		{
			// Also thrown when the result belongs to another request, not only when a scan found
			// nothing.
			throw new NoScanResultException();
		}		
	}
	
}
