// Stand-in for the Youmi offer-wall SDK's downloader: hands the download url to the system
// (ACTION_VIEW). There is no offer server here to confirm an install, so no points are earned and
// the notifier is never called.
package net.youmi.android.appoffers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class AppDownloadTask {

	private final Context context;

	AppDownloadTask(Context context, EarnedPointsNotifier notifier) {
		this.context = context;
	}

	void execute(AppDownloadInfo info) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
