// Stand-in for the Youmi offer-wall SDK's download record: the featured app to fetch. With no
// offer server here, only the download url is used (AppDownloadTask hands it to the system).
package net.youmi.android.appoffers;

class AppDownloadInfo {

	String downloadUrl;

	static AppDownloadInfo create(int category, String packageName, int versionCode, String appName,
			String adText, String tips, String downloadUrl, String iconUrl, boolean forceToDownload,
			int point, int offerSource, String sessionId) {
		AppDownloadInfo info = new AppDownloadInfo();
		info.downloadUrl = downloadUrl;
		return info;
	}
}
