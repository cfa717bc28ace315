package com.calberel.android.framework.component.security;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calberel.android.framework.component.logging.Logger;

/**
 * This class resolves an AccountManager Future for an OAuthToken.
 * The result from AccountManager is either an Intent (asking for user credential) or OAuth
 * Token itself.
 */

public class OAuthTokenReceiver implements AccountManagerCallback<Bundle>
{

	private static Logger logger = new Logger(OAuthTokenReceiver.class);
	
	private String authToken;
	
	private String error;
	
	private Activity activity;
	
	public OAuthTokenReceiver(Activity iActivity){
		this.activity = iActivity;
	}
	/**
	 * getResult blocks until the future completes. Its checked failures are caught below and
	 * stored in error instead of being thrown.
	 */
	public void run(AccountManagerFuture<Bundle> future)
	{
		try 
		{
			Bundle result = future.getResult();
			
			
			if (result != null && !result.containsKey(AccountManager.KEY_INTENT)) 
			{
				// Null when the bundle carries no token.
				this.authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
			}
			else 
			{
				//Send the Activity result.
				Intent intent = result == null ? null : (Intent)result.get(AccountManager.KEY_INTENT);
				
				// Request code 0 is what the activity receives in onActivityResult for the
				// credential screen.
				if (intent != null)	this.activity.startActivityForResult(intent, 0);
			}
                      } catch (Exception ex) {
			  // authToken keeps whatever value it had before the failure.
			  error = logger.stackTraceToString(ex);
			  logger.error(error);
	            }
		
	}

	/**
	 * Null until run has read a token.
	 */
	public String getOAuthToken(){ 		
		return authToken;
		
	}
	
	/**
	 * Null unless run caught an exception. Holds the stack trace as text.
	 */
	public String onError(){		
		return error;
	}

}
