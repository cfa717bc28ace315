/*
 * Requests photo card templates with the action "photoCards" and the product type fixed to
 * "FOLDEDCARDS", reusing PhotoTemplateRequest's device type field.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.Gson;

import java.io.Serializable;
import java.security.SignatureException;

public class FoldedCardsRequest extends PhotoTemplateRequest implements Serializable{

	public FoldedCardsRequest(final String appVer,
			final String deviceType) throws SignatureException {
		super("photoCards",appVer, deviceType);

		// The parent constructor leaves this protected field unset, so it is written here; Gson
		// sends it as photoPrdType.
		super.photoProductType="FOLDEDCARDS";
	}

	@Override
	public String toJson() {
		final Gson gson = new Gson();
		return gson.toJson(this);
	}

}
