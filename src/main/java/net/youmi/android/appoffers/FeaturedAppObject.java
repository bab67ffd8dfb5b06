/*
 * Holds one recommended app with trimmed, validated text fields. Fields are assigned only inside
 * create, which returns null instead of an object when any required value is missing or blank.
 * Public getters expose the values to callers, while the download URL and category getters stay
 * package-private for the download path.
 */
package net.youmi.android.appoffers;

import android.content.Context;

/**
 * 推荐app对象
 * 
 * 本APP对象创建的时候，已经检查过包名、应用名称、downloadUrl 和 iconUrl 不为空
 * 
 */
public class FeaturedAppObject {

	private String packageName = null;
	private int versionCode = 0;

	private String downloadUrl = null;
	private String iconUrl = null;
	private int point = 0;
	/**
	 * create stores only values above 0.
	 */
	private int category = 0;

	private String appName = null;
	private String adText = null;
	private String tips = null;

	/**
	 * 包名
	 * 
	 * @return 返回包名的字符串
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * 版本号
	 * 
	 * @return 返回版本号
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * 下载的url
	 * 
	 * @return 返回下载的url
	 */
	String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 积分墙图标 url
	 * 
	 * @return 返回积分墙图标 url
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * 积分
	 * 
	 * @return 返回积分
	 */
	public int getPoint() {
		return point;
	}

	/**
	 * 应用类别，总是大于 0
	 * 
	 * @return 返回应用类别
	 */
	int getCategory() {
		return category;
	}

	/**
	 * 应用名称
	 * 
	 * @return 返回应用名称
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 广告语句，为空时使用应用名称
	 * 
	 * @return 返回广告语句
	 */
	public String getAdText() {
		return adText;
	}

	/**
	 * 提示语句
	 * 
	 * @return 返回提示语句
	 */
	public String getTips() {
		return tips;
	}

	// 静态对象创建方法，只有检查合法性以后才能新建
	static FeaturedAppObject create(Context context, int category,
			String packageName, int versionCode, String appName, String adText,
			String tips, String downloadUrl, String iconUrl,
			boolean forceToDownload, int point, int offerSource,
			String currencyName) {

		// Rejected inputs are: forced downloads, category ≤ 0, and a null or blank package name,
		// app name, download URL or icon URL. Blank means empty after trim().
		if (forceToDownload) {
			return null;
		}
		if (category <= 0) {
			return null;
		}

		if (packageName == null) {
			return null;
		}

		if (downloadUrl == null) {
			return null;
		}

		if (iconUrl == null) {
			return null;
		}

		try {
			String newPackageName = packageName.trim();
			if (newPackageName.length() <= 0) {
				return null;
			}

			if (appName == null) {
				return null;
			}
			String newAppName = appName.trim();
			if (newAppName.length() <= 0) {
				return null;
			}

			// A null or blank ad text falls back to the trimmed app name, so "  " with app name "
			// Foo " becomes "Foo".
			String newAdText = null;
			if (adText == null) {
				newAdText = newAppName;
			} else {
				newAdText = adText.trim();
				if (newAdText.length() <= 0) {
					newAdText = newAppName;
				}
			}

			// A negative point value is stored, and shown in the tips, as 0.
			if (point < 0) {
				point = 0;
			}

			// A null or blank tips value is generated from the points. For example, point 50 with
			// currencyName "积分" gives "免费下载安装获得50积分".
			String newTips = null;
			if (tips == null) {
				newTips = "免费下载安装获得" + point + currencyName;
			} else {
				newTips = tips.trim();
				if (newTips.length() <= 0) {
					newTips = "免费下载安装获得" + point + currencyName;
				}
			}

			// The URLs are checked for blankness only after the tips are built, so a blank URL
			// still ends in null.
			String newDownloadUrl = downloadUrl.trim();
			if (newDownloadUrl.length() <= 0) {
				return null;
			}

			String newIconUrl = iconUrl.trim();
			if (newIconUrl.length() <= 0) {
				return null;
			}

			// Reached only when every check passed, so all string fields are non-null and
			// non-blank.
			FeaturedAppObject featuredAppObject = new FeaturedAppObject();
			featuredAppObject.packageName = newPackageName;
			featuredAppObject.versionCode = versionCode;
			featuredAppObject.downloadUrl = newDownloadUrl;
			featuredAppObject.iconUrl = newIconUrl;
			featuredAppObject.point = point;
			featuredAppObject.category = category;
			featuredAppObject.appName = newAppName;
			featuredAppObject.adText = newAdText;
			featuredAppObject.tips = newTips;
			return featuredAppObject;
		} catch (Exception e) {
		}

		return null;
	}

}
