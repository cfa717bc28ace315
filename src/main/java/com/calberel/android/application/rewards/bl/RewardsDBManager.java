package com.calberel.android.application.rewards.bl;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.photo.Utils;
import com.calberel.android.application.common.util.RewardsCommon;

/**
 * This class will handle all rewards card Db operations
 * 
 *
 */
public class RewardsDBManager {

	private final SQLiteDatabase rewardsDB;
	public static final String CARD_ACTIVATED = "Y";
	public static final String CARD_NOT_ACTIVATED = "N";
	public static final String CARD_DB_OPTION_ADD = "A";
	public static final String CARD_DB_OPTION_UPDATE = "U";
	/**
	 * Written to card_type_indicator only when a card is added. getLoyaltyFullCard puts it in the
	 * middle of the joined card string.
	 */
	private static final String CARD_TYPE_INDICATOR = "14";
	private static RewardsDBManager rewardsDBManager;
	private Application application;
	private static final String TAG = RewardsDBManager.class.getSimpleName();

	/**
	 * Constructor
	 * 
	 * @param application
	 */
	private RewardsDBManager(Application application) {
		rewardsDB = CalberelDB.getInstance(application).getCalberelDatabase();
		this.application = application;
	}

	/**
	 * Fetch the instance of RewardsDBManager class
	 * 
	 * @param application
	 * @return instance of DataBase manager
	 */
	public static RewardsDBManager getInstance(Application application) {
		// The first Application passed in is kept. Later calls return that instance and ignore
		// their argument.
		if (rewardsDBManager == null) {
			rewardsDBManager = new RewardsDBManager(application);
		}

		return rewardsDBManager;
	}

	// Table Name "loyalty_rewards_card" For Rewards Card Image Start

	/**
	 * Read SQLite Table loyalty_rewards_card and return Loyalty card blob in byte array Output : byte array
	 */
	public byte[] getCard() {
		// Reads only the first row. Adding a card clears the table first, so at most one row is
		// expected. Returns null when there is no row or on any error.
		Cursor cursor = null;
		byte[] barcode = null;
		String select = "SELECT loyalty_card FROM loyalty_rewards_card";
		try {
			cursor = rewardsDB.rawQuery(select, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					barcode = cursor.getBlob(cursor.getColumnIndex("loyalty_card"));
				}
			}
		}catch (SQLException sqe) {
			RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
		} catch (Exception e) {
			RewardsCommon.printExceptionLog(TAG,e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return barcode;

	}

	/**
	 * Get the decrypted loyalty member id from the Rewards card
	 * 
	 * @return loyalty_member_id
	 */
	public String getLoyaltyMemberId() {
		// Returns the decrypted id from the first row. It returns an empty string when there is no
		// row, the column is null or the read fails, because decrypt maps null and empty to empty.
		String decryptedVal = null;
    Cursor cursor = null;
		try {
			String select = "SELECT loyalty_member_id FROM loyalty_rewards_card";
			cursor = rewardsDB.rawQuery(select, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					decryptedVal = cursor.getString(cursor.getColumnIndex("loyalty_member_id"));
				}
			}
		} catch (SQLiteException sqe) {
			if (Common.DEBUG) {
				sqe.printStackTrace();
			}
		} catch (Exception e) {
			if (Common.DEBUG) {
				Common.printStackTrace(e, TAG);
			}
		} finally {
			closeCursor(cursor);
		}
		return decrypt(decryptedVal);
	}
	

	/**
	 * Get the combined loyalty details from the Rewards card
	 * 
	 * @return loyalty_barcode_type_identifier, loyalty_barcode_version, card_type_indicator, loyalty_wagiin and the decrypted loyalty_card_number joined together
	 */
	public String getLoyaltyFullCard() {
	    String loyaltyCard = "";
	    Cursor cursor = null;
	    try{ 
	      String select = "SELECT loyalty_barcode_type_identifier,loyalty_barcode_version,card_type_indicator,loyalty_wagiin,loyalty_card_number FROM loyalty_rewards_card";
	      cursor = rewardsDB.rawQuery(select, null);
	      if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            // The parts are joined in a fixed order, with only the card number decrypted. A
	            // null column is added as the text "null"; for example, parts "01", "2", "14",
	            // null and "5" give "01214null5".
	            String loyaltyCardNumber = cursor.getString(cursor.getColumnIndex("loyalty_barcode_type_identifier")) +
	                                       cursor.getString(cursor.getColumnIndex("loyalty_barcode_version"))        +
	                                       cursor.getString(cursor.getColumnIndex("card_type_indicator"))            +  
	                                       cursor.getString(cursor.getColumnIndex("loyalty_wagiin"))                 +
	                                       decrypt(cursor.getString(cursor.getColumnIndex("loyalty_card_number")));
	                       loyaltyCard = loyaltyCardNumber;
	        }
	      }
	    }catch (SQLiteException sqe) {
	      RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
	    } catch (Exception e) {
	      RewardsCommon.printExceptionLog(TAG,e.getMessage());
	    }finally{
	      closeCursor(cursor);
	    }
	    return loyaltyCard;
	}
	
	/**
	 * Update values data into the table based on the options value
	 * 
	 * @param loyaltyMemberId
	 * @param loyaltyBarcodeTypeIdentifier
	 * @param loyaltyBarcodeVersion
	 * @param loyaltyWagiin
	 * @param loyaltyCardNumber
	 * @param loyaltyCard
	 * @param isPresignUp
	 * @param isActive
	 * @param options
	 */
	public void addCardDetails(String loyaltyMemberId, String loyaltyBarcodeTypeIdentifier, String loyaltyBarcodeVersion, String loyaltyWagiin, String loyaltyCardNumber, byte[] loyaltyCard, String isPresignUp, String isActive, String options) {
		// Only non-null arguments are written, so an update leaves the other columns untouched.
		// The card number and member id are stored encrypted. If encryption throws, the plain
		// value is stored instead.
		ContentValues values = new ContentValues();
		if (loyaltyCardNumber != null) {
			try {
				loyaltyCardNumber = Common.getEncryptValue(application, Constants.ENCRYPTION_KEY, loyaltyCardNumber);
			} catch (Exception e) {
				if (Common.DEBUG) {
					Log.e(RewardsDBManager.class.getSimpleName(), "" + e.getMessage());
				}
			}
			values.put("loyalty_card_number", loyaltyCardNumber);
		}
		if (loyaltyMemberId != null) {
			try {
				loyaltyMemberId = Common.getEncryptValue(application, Constants.ENCRYPTION_KEY, loyaltyMemberId);
			} catch (Exception e) {
				if (Common.DEBUG) {
					Log.e(RewardsDBManager.class.getSimpleName(), "" + e.getMessage());
				}
			}
			values.put("loyalty_member_id", loyaltyMemberId);
		}
		if (loyaltyBarcodeTypeIdentifier != null) {
			values.put("loyalty_barcode_type_identifier", loyaltyBarcodeTypeIdentifier);
		}
		if (loyaltyBarcodeVersion != null) {
			values.put("loyalty_barcode_version", loyaltyBarcodeVersion);
		}
		if (loyaltyWagiin != null) {
			values.put("loyalty_wagiin", loyaltyWagiin);
		}
		if (loyaltyCard != null) {
			values.put("loyalty_card", loyaltyCard);
		}
		if (isPresignUp != null) {
			values.put("is_presignup", isPresignUp);
		}
		if (isActive != null) {
			values.put("is_active", isActive);
		}

		// Adding replaces the whole table: all rows are deleted before the insert, so one card at
		// most is kept.
		if (CARD_DB_OPTION_ADD.equals(options)) {
			// Add
			values.put("card_type_indicator", CARD_TYPE_INDICATOR);
			removeCardRecord();
			// Insert record
			Long id = rewardsDB.insert("loyalty_rewards_card", null, values);
			if (Common.DEBUG) {
				Log.i("WalgreenDB", "Inserted " + id + "record(s)");
			}
		} else {
			// Update
			String where = "loyalty_card_number=?";
			rewardsDB.update("loyalty_rewards_card", values, where, new String[] { loyaltyCardNumber });
		}
	}

	/**
	 * Decrypt the value
	 * 
	 * @param encryptedValue
	 * @return decrypted value
	 */
	private String decrypt(String encryptedValue) {
		String decryptedVal = null;
		// Null or empty input returns "" without calling the decrypter.
		if (!TextUtils.isEmpty(encryptedValue)) {
			decryptedVal = Common.getDecryptValue(application, Constants.ENCRYPTION_KEY, encryptedValue);
		} else {
			decryptedVal = "";
		}
		return decryptedVal;
	}

	/**
	 * Check if any record available in loyalty_rewards_card table
	 * 
	 * @return true / false
	 */
	public boolean isCardDetailsAvailable() {
		Cursor cursor = null;
		String query = "SELECT * FROM loyalty_rewards_card";
		int count = 0;
		try {
			cursor = rewardsDB.rawQuery(query, null);
			if (cursor != null) {
				// True when at least one row exists. An empty table or any error gives false.
				count = cursor.getCount();
				if (count > 0) {
					return true;
				}
			}
		} catch (SQLiteException sqe) {
			RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
		} catch (Exception e) {
			RewardsCommon.printExceptionLog(TAG,e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Delete all records from loyalty_rewards_card table
	 */
	public void removeCardRecord() {
		Cursor cursor = null;
		String query = "SELECT * FROM loyalty_rewards_card";
		try {
			cursor = rewardsDB.rawQuery(query, null);
			if (cursor != null) {
				// Deletes only when rows exist. Errors are logged and swallowed, so a caller
				// cannot tell whether the delete happened.
				if (cursor.getCount() > 0) {
					// Remove all records
					if (Common.DEBUG) {
						Log.i("CalberelDB", "Loyalty Card Table Count :" + cursor.getCount());
					}
					rewardsDB.delete("loyalty_rewards_card", null, null);
				}
			}
		} catch (SQLiteException sqe) {
			RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
		} catch (Exception e) {
			RewardsCommon.printExceptionLog(TAG,e.getMessage());
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Get loyalty card number from the table
	 * 
	 * @return loyaltyCardNumber
	 */
	public String getLoyaltyCardNumber() {
		Cursor cursor = null;
		String loyaltyCardNumber = "";
		try {
			String select = "SELECT loyalty_card_number FROM loyalty_rewards_card";
			cursor = rewardsDB.rawQuery(select, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// trim() runs on the stored encrypted text before decrypting. A null column
					// throws here and is caught, so the result is "".
					loyaltyCardNumber = cursor.getString(cursor.getColumnIndex("loyalty_card_number")).trim();
				}
			}
		} catch (SQLiteException sqe) {
			RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
		} catch (Exception e) {
			RewardsCommon.printExceptionLog(TAG,e.getMessage());
		} finally {
			closeCursor(cursor);
		}

		return decrypt(loyaltyCardNumber);
	}

	/**
	 * Returns "Y" if card activated Returns "N" if card is not activated
	 * 
	 * @return String - Y or N
	 */
	public String isCardActivated() {
		Cursor cursor = null;
		String cardActivationStatus = CARD_NOT_ACTIVATED;
		try {
			String select = "SELECT is_active FROM loyalty_rewards_card";
			cursor = rewardsDB.rawQuery(select, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The stored is_active value is returned as-is and may be null. "N" is
					// returned when there is no row or on error.
					cardActivationStatus = cursor.getString(cursor.getColumnIndexOrThrow("is_active"));
				}
			}
		} catch (SQLiteException sqe) {
			RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
		} catch (Exception e) {
			RewardsCommon.printExceptionLog(TAG,e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return cardActivationStatus;
	}

	/**
	 * Set the flag to Y if the scanned card is matched with DB
	 * 
	 * @param scannedCardNumber
	 */
	public void setCardAttachedFlag(String scannedCardNumber) {
		try {
			// The scanned number is compared case-insensitively with the stored card number. The
			// update then matches loyalty_card_number against the encrypted scanned number, so
			// is_active becomes "Y" only when both agree. A null scannedCardNumber throws and is
			// swallowed.
			String dbLoyaltyMemberId = getLoyaltyCardNumber();
			if (dbLoyaltyMemberId != null && scannedCardNumber.equalsIgnoreCase(dbLoyaltyMemberId)) {
				ContentValues values = new ContentValues();
				values.put("is_active", CARD_ACTIVATED);
				String encryptedVal = Common.getEncryptValue(application, Constants.ENCRYPTION_KEY, scannedCardNumber);
				rewardsDB.update("loyalty_rewards_card", values, "loyalty_card_number=?", new String[] { encryptedVal });
			}
		} catch (SQLiteException sqe) {
			RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
		} catch (Exception e) {
			RewardsCommon.printExceptionLog(TAG,e.getMessage());
		}
	}

	/**
	 * Check if the card details has stored in the table
	 * 
	 * @param istoCheckPresignup skip pre-signup cards when true
	 * @return true if a stored card is found
	 */
	public boolean hasStoredbarcodeDetails(boolean istoCheckPresignup) {
		Cursor cursor = null;
		int count = 0;
		try {
			String selectQuery = "SELECT loyalty_card FROM loyalty_rewards_card";
			// When true, rows with is_presignup 'T' are left out. SQL != also leaves out rows
			// whose is_presignup is NULL.
			if (istoCheckPresignup) {
				selectQuery += " WHERE is_presignup!='T'";
			}
			cursor = rewardsDB.rawQuery(selectQuery, null);
			if (cursor != null) {
				count = cursor.getCount();
				if (count > 0) {
					return true;
				}
			}
		} catch (SQLiteException sqe) {
			RewardsCommon.printExceptionLog(TAG,sqe.getMessage());
		} catch (Exception e) {
			RewardsCommon.printExceptionLog(TAG,e.getMessage());
		} finally {
			closeCursor(cursor);
		}
		return false;
	}
	   
    /**
     * This method to close cursor
     * 
     * @param cursor
     */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

  public boolean hasStoredCard(String loyaltyMemId) {
    String oldLoyaltyMemberId = getLoyaltyMemberId();
    // True only when the stored member id equals loyaltyMemId ignoring case and Utils reports a
    // reward card. A null loyaltyMemId gives false.
    if (oldLoyaltyMemberId != null && oldLoyaltyMemberId.equalsIgnoreCase(loyaltyMemId)) {
      if (Utils.isRewardCardAvailable(application)) {
        return true;
      }
    }
    return false;
  }
}
