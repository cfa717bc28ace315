/*
 * Single-method callback interface that receives an int position on page scroll.
 */
package com.veltatia.custom.widget;

public interface onPageScrollListener {

	public void onpageScrolled(int position);
}
