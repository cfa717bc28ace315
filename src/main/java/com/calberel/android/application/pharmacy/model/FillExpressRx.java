package com.calberel.android.application.pharmacy.model;

import com.calberel.android.application.pharmacy.platform.network.response.ExpressRefillOrderDetails;

/**
 * Pairs an Express refill order with SMS and email indicator strings. All three are set by the
 * constructor and exposed through getters only. The indicators are kept as Strings, not booleans,
 * so callers must compare their text.
 */
public class FillExpressRx {
	private ExpressRefillOrderDetails orderInfo;
	
	private String smsIndicator;
	
	private String emailIndicator;

	public FillExpressRx(ExpressRefillOrderDetails orderInfo,
			String smsIndicator, String emailIndicator) {
		super();
		this.orderInfo = orderInfo;
		this.smsIndicator = smsIndicator;
		this.emailIndicator = emailIndicator;
	}

	/**
	 * @return the orderInfo
	 */
	public ExpressRefillOrderDetails getOrderInfo() {
		return orderInfo;
	}

	/**
	 * @return the smsIndicator
	 */
	public String getSmsIndicator() {
		return smsIndicator;
	}

	/**
	 * @return the emailIndicator
	 */
	public String getEmailIndicator() {
		return emailIndicator;
	}
	
}
