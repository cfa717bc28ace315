/*
 * Converts a multi-location store search result into rows for a city picker list. For each
 * MultiLocation it strips the listed special characters and digits from the city and county. It
 * then builds a map holding a display string and the cleaned county.
 */
package com.calberel.android.application.storelocator.bl;

import com.calberel.android.application.storelocator.platform.network.response.MultiLocation;
import com.calberel.android.application.storelocator.platform.network.response.StoreList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreListManager
{
	/**
	 * Regex character class; every match is removed, so "Springfield#2" becomes "Springfield".
	 * Spaces and periods are not in the class and are kept.
	 */
	private static final String SPECIAL_CHARACTERS_AND_NUMBERS = "[&#;+@!$%^*()_<>?:{}0-9]";
	private static final String STOREADDRESS = "StoreAddress";
	private static final String STORE_COUNTY = "StoreCounty";

	public static ArrayList<HashMap<String, String>> getMultipleCityList(StoreList multiCityList)
	{
		HashMap<String, String> temp = null;
		String city = null;
		String county = null;
		MultiLocation multiLocation = null;
		ArrayList<HashMap<String, String>> citylist = null;
		// A null StoreList yields null, while a StoreList whose multi-location list is null yields
		// an empty list; callers must handle both.
		if (multiCityList != null)
		{
			citylist = new ArrayList<HashMap<String, String>>();
			List<MultiLocation> multiLocationsList = multiCityList.getMultiLocationStoreList();
			if (multiLocationsList != null)
			{
				int size = multiLocationsList.size();
				for (int i = 0; i < size; ++i)
				{
					multiLocation = multiLocationsList.get(i);
					city = multiLocation.getStoreCity();
					// A null city or county throws here, because replaceAll is called without a
					// null check.
					city = city.replaceAll(SPECIAL_CHARACTERS_AND_NUMBERS, "");
					county = multiLocation.getStoreCounty();
					county = county.replaceAll(SPECIAL_CHARACTERS_AND_NUMBERS, "");
					temp = new HashMap<String, String>();
					// Example: city "Springfield", state "IL" and county "Sangamon" produce
					// "Springfield,IL(Sangamon)". The state is inserted without cleaning.
					temp.put(STOREADDRESS, city + "," + multiLocation.getStoreState() + "(" + county + ")");
					temp.put(STORE_COUNTY, county);
					citylist.add(temp);

				}
			}
		}
		return citylist;
	}
}
