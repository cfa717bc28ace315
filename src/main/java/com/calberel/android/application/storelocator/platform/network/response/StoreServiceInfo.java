/*
 * Holds six lists of ServiceInfo, one per JSON key such as pharmacyServices or shopServices,
 * filled by Gson through field reflection. No getters are declared, and any key missing from the
 * JSON leaves its list null.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("healthEventServices")
	private List<ServiceInfo> healthEventServices;

	@SerializedName("webpickupServices")
	private List<ServiceInfo> webpickupServices;

	@SerializedName("pharmacyServices")
	private List<ServiceInfo> pharmacyServices;

	@SerializedName("immunizationAvailServices")
	private List<ServiceInfo> immunizationAvailableServices;

	@SerializedName("shopServices")
	private List<ServiceInfo> shopServices;

	@SerializedName("immunizationServices")
	private List<ServiceInfo> immunizationServices;

}
