package com.calberel.android.application.digitaloffer.platform.network.response;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The offer's "clearingHouse" record, stored in its own table; each offer row points to one row
 * here by its generated id.
 */
@DatabaseTable(tableName = "Activated_offer_clearing_house")
public class ClearingHouse implements Serializable
{
	@DatabaseField(generatedId = true)
	private int clearingHouseId;
}
