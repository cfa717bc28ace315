/*
 * Lazily created shared holder for the last device service response, the swap-all response and the
 * list of paired device rows, so separate screens can read what another screen stored. The fields
 * are public and also have accessors, and each stays null until its setter is called or it is
 * assigned directly.
 */
package com.calberel.connector.beans;

import com.calberel.connector.service.network.response.DeviceServiceResponse;
import com.calberel.connector.service.network.response.SwapAllDevicesResponse;

import java.util.ArrayList;

public class PairedDeviceList {
	
	private static PairedDeviceList pairedDeviceList=null;
	public ArrayList<DeviceListData> pairedDeviceListdata;
	public DeviceServiceResponse deviceServiceResponse;
	public SwapAllDevicesResponse swapServiceResponse;
	
	/**
	 * Synchronized so that two threads making the first call cannot each create a separate
	 * instance.
	 */
	public static synchronized PairedDeviceList getInstance()
	{
		if(pairedDeviceList==null)
			pairedDeviceList = new PairedDeviceList();
			
		return pairedDeviceList;
	}
	
	public DeviceServiceResponse getDeviceServiceResponse() {
		return deviceServiceResponse;
	}
	
	public void setDeviceServiceResponse(DeviceServiceResponse deviceServiceResponse) {
		this.deviceServiceResponse = deviceServiceResponse;
	}
	public SwapAllDevicesResponse getSwapServiceResponse() {
		return swapServiceResponse;
	}
	
	public void setSwapServiceResponse(SwapAllDevicesResponse swapServiceResponse) {
		this.swapServiceResponse = swapServiceResponse;
	}
	
	public ArrayList<DeviceListData> getListOfPairedDevices() {
		return pairedDeviceListdata;
	}

	public void setListOfPairedDevices(ArrayList<DeviceListData> listOfPairedDevices) {
		this.pairedDeviceListdata = listOfPairedDevices;
	}

}
