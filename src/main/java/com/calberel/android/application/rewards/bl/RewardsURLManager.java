/*
 * Keeps the points, activity and settings loyalty URLs in memory as a process-wide singleton,
 * backed by shared preferences through RewardsSharedPreferenceManager. Setters write both the
 * field and the stored value. Getters return the field and fall back to the stored value only
 * while the field is null or empty.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Application;
import android.text.TextUtils;

public class RewardsURLManager {
		
	private static RewardsURLManager rewardsURLManager   = null;
	private  String pointsUrl;
	private  String activityUrl;
	private  String settingsUrl;
	private final Application application;
	
	private static final String KEY_WAS_TICKET_ID = "?wasTktId=";
	
	
	  private RewardsURLManager(Application application) {
		  this.application = application;
	  }
	  
	  /**
	   * Only the Application from the first call is kept; later calls return the same instance and
	   * ignore their argument.
	   */
	  public static synchronized RewardsURLManager getInstance(Application application){
		  if(rewardsURLManager == null){
			  rewardsURLManager = new RewardsURLManager(application);
		  }
		  return rewardsURLManager;
	  }
	  
	 public void setRewardsSettingsUrl(String url) {
		this.settingsUrl = url;
		RewardsSharedPreferenceManager.saveLoyaltySettingsUrl(application, this.settingsUrl);
	 }
	 
	 public void setRewardsPointsUrl(String url) {
		this.pointsUrl = url;
		RewardsSharedPreferenceManager.saveLoyaltyPointsUrl(application, this.pointsUrl);
	 }
	 
	 public void setRewardsActivityUrl(String url) {
		this.activityUrl = url;
		RewardsSharedPreferenceManager.saveLoyaltyActivityUrl(application, this.activityUrl);
	 }
	 
	 public String getRewardsSettingsUrl() {
		// TextUtils.isEmpty already treats null as empty. If the stored value is empty as well,
		// the field stays empty and preferences are read again on every later call until a setter
		// or stored value fills it.
		if(this.settingsUrl == null || TextUtils.isEmpty(this.settingsUrl)) {
			this.settingsUrl = RewardsSharedPreferenceManager.getLoyaltySettingsUrl(application);
		}
		return this.settingsUrl;
	 }
	 
	 public String getRewardsPointsUrl() {
		 if(this.pointsUrl == null || TextUtils.isEmpty(this.pointsUrl)) {
			 this.pointsUrl = RewardsSharedPreferenceManager.getLoyaltyPointsUrl(application);
		 }
		 return this.pointsUrl;
	 }
	 
	 public String getRewardsActivityUrl() {
		 if(this.activityUrl == null || TextUtils.isEmpty(this.activityUrl)) {
			 this.activityUrl = RewardsSharedPreferenceManager.getLoyaltyActivityUrl(application);
			 
		 }
		 return this.activityUrl;
	 }
	
	 
	 private String getFinalUrl(String url){
		 return url+ KEY_WAS_TICKET_ID;
	 }


}
