/*
 * Request body for the "activateOffer" operation. The constructor hands the operation name and app
 * version to BaseRequest and sets the offer fields, and toJson writes them with Gson under the
 * @SerializedName keys. The declared SignatureException can only come from the BaseRequest
 * constructor, because the assignments here throw nothing.
 */
package com.calberel.android.application.digitaloffer.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class ActivateOfferRequest extends BaseRequest{
	
	@SerializedName("wasTktId")
	private String wasTktId;
	
	@SerializedName("loyaltyMemberId")
	private String loyaltyMemberId;
	
	@SerializedName("visible")
	private String visible;
	
	@SerializedName("offerId")
	private String offerId;
	
	/**
	 * The channel is fixed and has no setter, so each activation reports the same value.
	 */
	@SerializedName("channel")
	private String channel = "Phone App-Android";
	
	@SerializedName("offerCode")
	private String offerCode;
	
	/**
	 * The loyalityMemberId argument fills loyaltyMemberId and is sent under the "loyaltyMemberId"
	 * key.
	 */
	public ActivateOfferRequest(String wasTktId, String loyalityMemberId,
			String visible, String offerId, String appver, String offerCode) throws SignatureException {
		super("activateOffer", appver);
		this.wasTktId = wasTktId;
		this.loyaltyMemberId = loyalityMemberId;
		this.visible = visible;
		this.offerId = offerId;
		this.offerCode = offerCode;
	}

	public String getWasTktId() {
		return wasTktId;
	}

	public void setWasTktId(String wasTktId) {
		this.wasTktId = wasTktId;
	}

	

	public String getLoyaltyMemberId() {
		return loyaltyMemberId;
	}

	public void setLoyaltyMemberId(String loyaltyMemberId) {
		this.loyaltyMemberId = loyaltyMemberId;
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
	
	public String getOfferCode() {
		return offerCode;
	}

	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}

	public String getChannel() {
		return channel;
	}

	@Override
	public String toJson() {
		// A plain Gson instance uses default HTML escaping and omits null fields.
		Gson gson = new Gson();
		return gson.toJson(this);
	}


}
