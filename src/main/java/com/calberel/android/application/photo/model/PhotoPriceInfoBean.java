package com.calberel.android.application.photo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped, with every value kept as a String. The JSON keys differ from PhotoProductInfoBean:
 * "productId" and "productPrice" here, "prodId" and "prodPrice" there. This class also maps
 * currency and multi-image fields.
 */
public class PhotoPriceInfoBean implements Serializable {
	@SerializedName("productId")
	private String prodId;
	@SerializedName("vendorQtyLimit")
	private String vendorQtyLimit;
	@SerializedName("productPrice")
	private String prodPrice;
	@SerializedName("boxQty")
	private String boxQty;
	@SerializedName("prodDesc")
	private String prodDesc;
	@SerializedName("prodSize")
	private String prodSize;
	@SerializedName("prodGroupId")
	private String prodGroupId;
	@SerializedName("dpi")
	private String dpi;
	@SerializedName("templateUrl")
	private String templateUrl;
	@SerializedName("offsetWidth")
	private String offsetWidth;
	@SerializedName("offsetHeight")
	private String offsetHeight;
	@SerializedName("resWidth")
	private String resWidth;
	@SerializedName("resHeight")
	private String resHeight;
	@SerializedName("currencyType")
	private String currencyType;
	@SerializedName("multiImageIndicator")
	private String multiImageIndicator;

	/**
	 * @return the prodId
	 */
	public String getProdId() {
		return prodId;
	}

	/**
	 * @return the prodPrice
	 */
	public String getProdPrice() {
		return prodPrice;
	}

	/**
	 * @return the prodDesc
	 */
	public String getProdDesc() {
		return prodDesc;
	}

	/**
	 * @return the prodSize
	 */
	public String getProdSize() {
		return prodSize;
	}

	/**
	 * @return the boxQty
	 */
	public String getBoxQty() {
		return boxQty;
	}

	/**
	 * @return the vendorQtyLimit
	 */
	public String getVendorQtyLimit() {
		return vendorQtyLimit;
	}

	/**
	 * @return the prodGroupId
	 */
	public String getProdGroupId() {
		return prodGroupId;
	}

	/**
	 * @return the dpi
	 */
	public String getDpi() {
		return dpi;
	}

	/**
	 * @return the templateUrl
	 */
	public String getTemplateUrl() {
		return templateUrl;
	}

	/**
	 * @return the offsetWidth
	 */
	public String getOffsetWidth() {
		return offsetWidth;
	}

	/**
	 * @return the offsetHeight
	 */
	public String getOffsetHeight() {
		return offsetHeight;
	}

	/**
	 * @return the resWidth
	 */
	public String getResWidth() {
		return resWidth;
	}

	/**
	 * @return the resHeight
	 */
	public String getResHeight() {

		return resHeight;
	}
	
	/**
	 * Takes the part of prodSize before "x", e.g. "4x6" gives 4. A null prodSize throws
	 * NullPointerException, and a non-numeric part throws NumberFormatException.
	 */
	public int getResHeightInch() {
		String[] height=getProdSize().split("x");
		
		return Integer.parseInt(height[0]);
	}
	
	/**
	 * Takes the part after "x", e.g. "4x6" gives 6. A size without "x" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getResWidthInch() {
		String[] widthArr=getProdSize().split("x");
		return Integer.parseInt(widthArr[1]);
	}

	/**
	 * @return the currencyType
	 */
	public String getCurrencyType() {
		return currencyType;
	}

	/**
	 * @param currencyType
	 *            the currencyType to set
	 */
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	/**
	 * @return the multiImageIndicator
	 */
	public String getMultiImageIndicator() {
		return multiImageIndicator;
	}

	/**
	 * @param multiImageIndicator
	 *            the multiImageIndicator to set
	 */
	public void setMultiImageIndicator(String multiImageIndicator) {
		this.multiImageIndicator = multiImageIndicator;
	}

}
