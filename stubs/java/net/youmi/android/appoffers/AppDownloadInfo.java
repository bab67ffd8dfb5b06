// Stand-in for the Youmi offer-wall SDK's download record: the featured app to fetch.
package net.youmi.android.appoffers;

class AppDownloadInfo {

	int category;
	String packageName;
	int versionCode;
	String appName;
	String adText;
	String tips;
	String downloadUrl;
	String iconUrl;
	boolean forceToDownload;
	int point;
	int offerSource;
	String sessionId;

	static AppDownloadInfo create(int category, String packageName, int versionCode, String appName,
			String adText, String tips, String downloadUrl, String iconUrl, boolean forceToDownload,
			int point, int offerSource, String sessionId) {
		AppDownloadInfo info = new AppDownloadInfo();
		info.category = category;
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.appName = appName;
		info.adText = adText;
		info.tips = tips;
		info.downloadUrl = downloadUrl;
		info.iconUrl = iconUrl;
		info.forceToDownload = forceToDownload;
		info.point = point;
		info.offerSource = offerSource;
		info.sessionId = sessionId;
		return info;
	}
}
