package com.calberel.android.framework.component.network;

import com.calberel.android.framework.component.network.beans.ServiceResponse;

import java.util.List;

/**
 * Please refer {@link NetworkManager} for more information
 */
public interface ResponseListener<ResponseEntity> {

	/**
	 * To return the expected return type.
	 * 
	 * @return class of the expected return type
	 */
	public Class<ResponseEntity> getTargetType();

	/**
	 * To call when the async operation is started
	 */
	public void onStart();
	
	
	/**
	 * To call when the async operation is completed in both success and failure
	 */
	public void onFinish();

	/**
	 * To call when the async operation is successful
	 * 
	 * @param apiResponse ServiceResponse object (containing expected return response)
	 */
	
	public void onSuccess(ServiceResponse<List<ResponseEntity>> apiResponse);
	
	/**
	 * To call when the cache policy is Return CACHE and HIT SERVICE  
	 * this method is used for successfully getting (plain) string value from cache.
	 * @param cache
	 */
	public void onSuccess(String cache);

	
	/**
	 * To call when the async operation is failed
	 * 
	 * @param error Throwable object 
	 * @param content Response content in String format
	 */
	public void onFailure(Throwable error, String content);
}
