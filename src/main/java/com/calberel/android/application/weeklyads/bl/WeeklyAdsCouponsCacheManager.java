package com.calberel.android.application.weeklyads.bl;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.calberel.android.application.dowa.model.WeeklyAdCoupon;
import com.calberel.android.framework.component.persistence.DatabaseEntityManager;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;

import java.util.List;

/**
 * Remembers the weekly ad coupons a loyalty member has clipped, in the WeeklyAd_Coupons table of
 * CalberelDB, one row per offer code.
 */
public class WeeklyAdsCouponsCacheManager {

	/**
	 * Stores the coupon for the member, stamped with the time it was clipped; a coupon already
	 * stored is updated.
	 */
	public static synchronized void addWeeklyAdCoupon(WeeklyAdCoupon coupon, Application app, String brId) {
		try {
			DatabaseEntityManager manager = CalberelDB.getInstance(app).getEntityManager();
			if (!manager.isTableExists(WeeklyAdCoupon.class)) {
				manager.createTable(WeeklyAdCoupon.class);
			}
			coupon.setBrId(brId);
			coupon.setTimestamp(System.currentTimeMillis());
			if (manager.queryForSameId(WeeklyAdCoupon.class, coupon) == null) {
				manager.insertEntry(WeeklyAdCoupon.class, coupon);
			} else {
				manager.updateEntry(WeeklyAdCoupon.class, coupon);
			}
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the coupons stored for that member.
	 */
	public static synchronized void clearOffersForLoyalityID(Application app, String brId) {
		try {
			DatabaseEntityManager manager = CalberelDB.getInstance(app).getEntityManager();
			if (manager.isTableExists(WeeklyAdCoupon.class)) {
				List<WeeklyAdCoupon> coupons = manager.queryforWhere(WeeklyAdCoupon.class, "brId", brId);
				manager.deleteEntries(WeeklyAdCoupon.class, coupons);
			}
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
	}
}
