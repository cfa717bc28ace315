package com.calberel.android.application.photo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for product info
 */
public class PhotoProductInfoBean implements Serializable {
	/**
	 * Gson-mapped, with every value kept as a String. The keys "prodId" and "prodPrice" differ
	 * from those in PhotoPriceInfoBean. There are no currency or multi-image fields here.
	 */
	@SerializedName("prodId")
	private String prodId;
	@SerializedName("vendorQtyLimit")
	private String vendorQtyLimit;
	@SerializedName("prodPrice")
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
	 * Takes the part of prodSize before "x", e.g. "5x7" gives 5. A null size or a non-numeric part
	 * throws.
	 */
	public int getResHeightInch() {
		String[] height=getProdSize().split("x");
		
		return Integer.parseInt(height[0]);
	}
	
	/**
	 * Takes the part after "x", e.g. "5x7" gives 7. A size without "x" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getResWidthInch() {
		String[] widthArr=getProdSize().split("x");
		return Integer.parseInt(widthArr[1]);
	}

}
