/*
 * Holds the result set handed to FeaturedAppNotifier: a currency name, a title, a raw ArrayList of
 * apps and a points flag. Each starts with a default. The package-private setters keep the current
 * value when given null, and for the currency name also when given blank text.
 */
package net.youmi.android.appoffers;

import java.util.ArrayList;

/**
 * 推荐结果集对象
 * 
 */
public class FeaturedApps {

	private String currencyName = "积分";
	private String title = "免费获取积分";
	private ArrayList featuredAppList = new ArrayList();
	private boolean enablePoints = true;

	void setCurrencyName(String currencyName) {
		// A null or whitespace-only name keeps the current value, which starts as "积分".
		if (currencyName == null) {
			return;
		}
		try {
			String newCurrencyName = currencyName.trim();
			if (newCurrencyName.length() <= 0) {
				return;
			}
			this.currencyName = newCurrencyName;
		} catch (Exception e) {
		}
	}

	/**
	 * 设置是否提供积分功能
	 * 
	 * @param enablePoints
	 *            是否提供积分功能
	 */
	void setEnablePoints(boolean enablePoints) {
		this.enablePoints = enablePoints;
	}

	/**
	 * 设置积分墙标题
	 * 
	 * @param title
	 *            积分墙标题
	 */
	void setTitle(String title) {
		if (title == null) {
			return;
		}
		try {
			// Unlike setCurrencyName, a blank title is stored as an empty string; only null is
			// ignored.
			String newTitle = title.trim();
			this.title = newTitle;
		} catch (Exception e) {
		}
	}

	/**
	 * 获取推荐app列表
	 * 
	 * @return 返回推荐app列表
	 */
	public ArrayList getFeaturedAppList() {
		// Never returns null. It returns this object's own list, not a copy, so a caller's changes
		// to it change this object.
		if (featuredAppList == null) {
			featuredAppList = new ArrayList();
		}
		return featuredAppList;
	}

	/**
	 * 积分币种名称
	 * 
	 * @return 返回积分币种名称
	 */
	public String getCurrencyName() {
		return currencyName;
	}

	/**
	 * 积分墙标题
	 * 
	 * @return 返回积分墙标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 是否提供积分功能
	 * 
	 * @return 返回true 积分墙提供积分功能 返回false 积分墙不提供积分功能
	 */
	public boolean isEnablePoints() {
		return enablePoints;
	}

}
