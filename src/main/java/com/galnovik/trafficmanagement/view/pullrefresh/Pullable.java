package com.galnovik.trafficmanagement.view.pullrefresh;

/**
 * Content views report here whether pulling down or up is allowed.
 */
public interface Pullable
{
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接写
	 *
	 * @return true
	 * <p/>
	 * return false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接写
	 *
	 * @return true
	 * <p/>
	 * return false
	 */
	boolean canPullUp();
}
