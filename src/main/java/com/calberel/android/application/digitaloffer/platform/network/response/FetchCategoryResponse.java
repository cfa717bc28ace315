package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.List;

/**
 * Answer of the "getRcmndOffrByCat" call: recommended offers grouped by category.
 */
public class FetchCategoryResponse extends BaseResponse
{
	@SerializedName("categories")
	private List<Category> categoryList;

	public List<Category> getCategoryList()
	{
		return categoryList;
	}
}
