/*
 * Keeps process-wide static lists of user medical devices and Bluetooth devices, alongside
 * per-instance device fields that are only read through getters. Every caller shares the static
 * lists. Setters swap in a new list reference, and getters return the live list, so a change made
 * through a returned list is seen by all other callers. addNewUserDevice replaces an entry whose
 * MAC address matches, ignoring case, or else appends. resetLastSyncData empties the
 * medical-device list in place.
 */
package com.calberel.connector.beans;

import android.bluetooth.BluetoothDevice;

import com.calberel.connector.service.network.response.UserDevices;

import java.util.ArrayList;
import java.util.List;

public class DeviceListData {
	private String deviceName, connectionStatus, lastSyncDateandTime,macAddress,deviceType;
	/**
	 * Static, so one list serves every instance and every screen for the life of the process.
	 */
	private static List <UserDevices>listofbluetoothDevice = new ArrayList<UserDevices>();
	private static List<BluetoothDevice> listBleBluetoothDevices = new ArrayList<BluetoothDevice>();
	private static List <UserDevices> arrMedicalDevices = new ArrayList<UserDevices>();

	public String getMacAddress() {
		return macAddress;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getConnectionStatus() {
			return connectionStatus;
	}
	public String getLastSyncDateandTime() {
		return lastSyncDateandTime;
	}
    public String getDeviceType() {
		return deviceType;
	}
    public static List<UserDevices> getArrMedicalDevices() {
		return arrMedicalDevices;
	}
	public static void setArrMedicalDevices(ArrayList<UserDevices> arrMedicalDevices) {
		DeviceListData.arrMedicalDevices = arrMedicalDevices;
	}

	public static List<BluetoothDevice> getListBleBluetoothDevices() {
		return listBleBluetoothDevices;
	}
	
	/**
	 * Clears the existing list rather than assigning a new one, so callers already holding the
	 * list returned by getArrMedicalDevices also see it empty.
	 */
	public static void resetLastSyncData() {

		if (getArrMedicalDevices().size() !=0 ) {
			getArrMedicalDevices().clear();
		}
	}
	
	public static void addNewUserDevice(UserDevices usrMedicalDevice) {
		if (getArrMedicalDevices().size() ==0) {
			arrMedicalDevices.add(usrMedicalDevice);
		} else {
			// Replace an entry with the same MAC address, otherwise append
			for (int i=0; i<getArrMedicalDevices().size(); i++) {
				if(getArrMedicalDevices().get(i).getMacAddress().equalsIgnoreCase(usrMedicalDevice.getMacAddress())) {
					getArrMedicalDevices().remove(i);
					// Stops at the first match, so only one existing entry is removed per call.
					break;
				}
			}
			getArrMedicalDevices().add(usrMedicalDevice);
		}
	}

	public static void setListBleBluetoothDevices(List<BluetoothDevice> listBleBluetoothDevices) {
		DeviceListData.listBleBluetoothDevices = listBleBluetoothDevices;
	}
	
	public static List<UserDevices> getListofbluetoothDevice() {
		return listofbluetoothDevice;
	}
	public static void setListofbluetoothDevice(
			ArrayList<UserDevices> listofbluetoothDevice) {
		DeviceListData.listofbluetoothDevice = listofbluetoothDevice;
	}
}
