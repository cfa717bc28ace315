/*
 * Interface constants are implicitly public static final, and callers inline them at compile time,
 * so a changed value needs those callers rebuilt. Most strings named with _URL hold dotted names
 * rather than addresses. The ints are a status code and -1 for an undefined error.
 */
package com.calberel.android.application.dowa.constant;

public interface DigitalOfferServiceConstant {

	String GETRECOMMENDED_DIGIAL_OFFER_URL = "Calberel.DigitalOffersService.Recommended";
	String GETACTIVATED_DIGIAL_OFFER_URL = "Calberel.DigitalOffersService.GetActivated";
	String RECOMMENDEDBYCATGEPRY_DIGIAL_OFFER_URL = "Calberel.DigitalOffersService.RecommendedByCatgeory";
	String ACTIVATE_DIGIAL_OFFER_URL = "Calberel.DigitalOffersService.Activate";
	String DIGIAL_OFFER_URL = "Calberel.APIService.DigitalOfferUrl";
	String USERSTATUS_DIGIAL_OFFER_URL = "Calberel.DigitalOffersService.UserStatus";
	String GET_TARGETED_DIGIAL_OFFER_URL = "Calberel.DigitalOffersService.Targeted";
	String SEARCH_DIGIAL_OFFER_URL = "Calberel.DigitalOffersService.Search";
	String SERVICE_OLD_URL = "https://services-qa.example/api2/do/search";
	
	
	String D0_SEARCH_URL = "/search";
	
	String SUGGESTED_FOR_YOU = "Suggested For You";
	int ERROR_CODE_222 = 222;
	int UNDEFINED_ERROR = -1;

}
