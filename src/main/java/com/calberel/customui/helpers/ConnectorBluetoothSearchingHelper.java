/*
 * Runs a time-limited Bluetooth LE scan for devices whose advertised name contains a target model
 * name, and reports the outcome to a BTSearchListener. All state is static and shared across
 * calls: the adapter, one reused scan callback, the result set, the model name and one Handler.
 * scanLeDevice(true) schedules a first timeout message and starts scanning, and each hit is posted
 * to the main thread and filtered by trimmed name. At the first timeout, found devices stop the
 * scan and are delivered; otherwise scanning continues until an extra timeout, which stops the
 * scan and either delivers devices or calls onSearchAgain. scanLeDevice(false) drops pending
 * timeouts and stops the scan.
 */
package com.calberel.customui.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.child.sdk.util.ConnectorAppConstants;
import com.calberel.connector.beans.DeviceListData;
import com.calberel.customui.listener.BTSearchListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConnectorBluetoothSearchingHelper {


	private static BluetoothAdapter mBTAdapter = null;

	private static String TAG = ConnectorBluetoothSearchingHelper.class.getSimpleName();

	private static HashSet<BluetoothDevice> mListofMedicalBTDevice;

	private static final String KEY_MODEL_NAME			  		= "KEY_DEVICE_MODEL_NAME";

	private static BluetoothAdapter.LeScanCallback mLeScanCallback;

	private static final int MSG_SCAN_TIMEOUT					= 101;
	private static final int MSG_SCAN_EXTRA_TIMEOUT   			= 102;


	private static String sModelName = "";

	/**
	 * Timeout messages carry the listener in obj, so each scan's result goes to the listener that
	 * started it.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
            boolean isEmpty 					= true;
            BTSearchListener lBTSearchListener = null;
			if(msg.obj != null && msg.obj instanceof BTSearchListener)
			{
                lBTSearchListener = (BTSearchListener) msg.obj;
			}

			switch (msg.what) {
				case MSG_SCAN_TIMEOUT: {
					
					if(Common.DEBUG) Log.d(TAG, "LE-Scan failed to find any LE-Device.[ScanTimeout - 2Sec]");

					// Nothing found yet: keep scanning for an extra period
					if (mListofMedicalBTDevice == null	|| mListofMedicalBTDevice.isEmpty()) 
					{
                        // Message.obtain(msg) copies what, obj and data, so the listener travels
                        // into the extra stage and only what changes.
                        Message lMsg 		= Message.obtain(msg);
						lMsg.what 			= MSG_SCAN_EXTRA_TIMEOUT;
						sendMessageDelayed(lMsg, ConnectorAppConstants.EXTRA_SCAN_PERIOD);
						mBTAdapter.startLeScan(mLeScanCallback);
					}
					else
					{
						mBTAdapter.stopLeScan(mLeScanCallback);
					}
					break;
				}
				case MSG_SCAN_EXTRA_TIMEOUT: {
					if(Common.DEBUG) Log.d(TAG, "LE-Scan failed to find LE-Device.[E -ScanTimeout - 25Sec]");
					mBTAdapter.stopLeScan(mLeScanCallback);
					break;
				}

				default:
					break;
			}

			// Shared result step for both timeouts. Devices found means a snapshot list is stored
			// in DeviceListData and passed to onScanCompleted. An empty set after the first
			// timeout reports nothing yet. An empty set after the extra timeout asks the listener
			// to search again.
			if ((msg.what == MSG_SCAN_TIMEOUT || msg.what == MSG_SCAN_EXTRA_TIMEOUT) ) 
			{				    
				isEmpty = (mListofMedicalBTDevice == null || mListofMedicalBTDevice.isEmpty());			
				
				if(Common.DEBUG) Log.d(TAG, "[Search Handler - Result]--> Is Device found ? [" + !isEmpty + "]");
				
				if (!isEmpty) 
				{ 
					List<BluetoothDevice> lList 	= new ArrayList<BluetoothDevice>(mListofMedicalBTDevice);
					DeviceListData.setListBleBluetoothDevices(lList);					
					lBTSearchListener.onScanCompleted(lList);
				} 
				else 
				{   
					if (msg.what == MSG_SCAN_EXTRA_TIMEOUT && isEmpty) 
					{
                        lBTSearchListener.onSearchAgain(true);
					} 
                }
			} 
		};
	};

	@SuppressLint("NewApi")
	public static void scanLeDevice(final Activity activity, boolean isStart, String modelName, final BTSearchListener aBTSearchListener) 
	{
		mBTAdapter 			= BluetoothAdapter.getDefaultAdapter();
        sModelName =modelName;
		if(Common.DEBUG) Log.d(TAG, "LE-Scan Started[Model Name][" + sModelName + "]"  );
		if (mBTAdapter != null && mBTAdapter.isEnabled()) 
		{ 
			// A fresh set on each call discards earlier results. Being a set, repeated sightings
			// of one device are kept once.
			mListofMedicalBTDevice =  new HashSet<BluetoothDevice>();
			// Created once and reused; results are always posted to the main thread, independent of
			// the activity passed in.
			if (mLeScanCallback == null) 
			{
				mLeScanCallback = new BluetoothAdapter.LeScanCallback() 
				{

					@Override
					public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) 
					{
						// Matching and adding to the set happen on the main thread rather than the
						// scan callback's thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() 
						{
							@Override
							public void run() 
							{
								// sModelName is read when each result runs, so the reused callback
								// always filters by the model from the latest scanLeDevice call.
								final String lTargetMName 		=	trimName(sModelName != null ? sModelName :"");
								final String lMName				=	trimName(device != null && device.getName() != null ? device.getName() :"");
							
								if(Common.DEBUG) Log.d(TAG, "[ Model, Target-Model][" + lMName + "," + lTargetMName + "]"  );
								// Both names are compared after trimName. Target "ABC 12" becomes
								// "ABC12" and matches a device named "My ABC12 Meter". An empty
								// target or unnamed device never matches.
								if(!TextUtils.isEmpty(lTargetMName) && !TextUtils.isEmpty(lMName) && lMName.contains(lTargetMName)) 
								{								
									mListofMedicalBTDevice.add(device);		
								} 																	
							}
						});
					}
				};
			}
			if (isStart) {
				Message lMsg = getMessage(MSG_SCAN_TIMEOUT, modelName, aBTSearchListener);
				mHandler.sendMessageDelayed(lMsg, ConnectorAppConstants.SCAN_PERIOD);
				mBTAdapter.startLeScan(mLeScanCallback);
			} 
			else {

				if (mHandler != null) {
					// A null token removes every pending message, including an extra timeout, so a
					// stopped scan reports no result.
					mHandler.removeCallbacksAndMessages(null);
				}
				mBTAdapter.stopLeScan(mLeScanCallback);
			}

		} 
		else {
			// With no adapter or Bluetooth off, nothing is scanned. The user is asked to enable
			// Bluetooth, with request code 1.
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, 1);
		}
	}
	private static Message getMessage(int aWhat, String aModelName, final BTSearchListener aBTSearchListener)
	{
		Bundle lBundle 			= new Bundle();
		lBundle.putString(KEY_MODEL_NAME, aModelName);
		// Obtained from mHandler, so the message is already targeted at that handler when sent.
		Message lMsg 			= mHandler.obtainMessage();
        lMsg.what 				= aWhat;
        lMsg.obj 				= aBTSearchListener;
        lMsg.setData(lBundle);
		return lMsg;
	}

	/**
	 * For example, "BP 12" becomes "BP12". A null argument would throw, which is why callers pass
	 * "" in place of null names.
	 */
	public static String trimName(String aStr)
	{
		// Removes control/format characters (\p{C}) and separators such as spaces (\p{Z})
		return aStr.replaceAll("[\\p{C}\\p{Z}]", "");
	}

}
