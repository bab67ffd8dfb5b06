/*
 * Static entry points for the points wall. Each public call wraps its work in try/catch, so
 * failures come back as false, 0 or null rather than as exceptions. Point balance calls delegate
 * to the PointsManager singleton. Showing the wall and fetching featured apps first ask
 * OffersStatusChecker for a status: 0 lets the call proceed, and 1 to 5 go to the matching
 * handler. The earned-points notifier is kept in AppOffersGlobals, where AppOffersActivity checks
 * it on creation.
 */
package net.youmi.android.appoffers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * 积分墙入口
 * 
 */
public class AppOffersManager {

    /**
     * 为用户奖励积分
     * 
     * @param context
     *            上下文对象
     * @param points
     *            积分数
     * @return true 表示分配成功，false表示分配失败
     */
    public static boolean awardPoints(Context context, int points) {
	// Stays false if PointsManager throws, so a failure looks the same as a refused award.
	boolean result = false;
	try {
	    result = PointsManager.getInstance().awardPoints(context, points);
	} catch (Exception e) {
	}
	return result;
    }

    /** @hide */
    public static void checkTheValidityOfDevice(Context context,
	    CheckDeviceNotifier checkDeviceNotifier) {
	try {
	    // The check runs as a task, and its outcome reaches only checkDeviceNotifier. Exceptions
	    // while starting the task are dropped.
	    new CheckDeviceTask(context, checkDeviceNotifier).execute();
	} catch (Exception e) {
	}
    }

    /**
     * 下载推荐应用，本函数支持两种途径获取应用对象来下载<br>
     * <br>
     * ① 通过积分墙自带的列表界面选择<br>
     * ② 通过开发者调用自定义的显示界面获取推荐的app列表
     * 
     * @param context
     *            上下文对象
     * @param featuredAppObject
     *            推荐app列表中的一个应用对象
     * @param earnedPointsNotifier
     *            积分通知接口，不能为空
     * @return true 表示能调用 false 表示不能调用
     */
    public static boolean downloadFeaturedApp(Context context,
	    FeaturedAppObject featuredAppObject,
	    EarnedPointsNotifier earnedPointsNotifier) {
	boolean result = false;
	if (featuredAppObject == null) {
	    return result;
	}
	if (earnedPointsNotifier == null) {
	    return result;
	}

	try {
	    // The notifier is stored globally before either path below runs, so it stays set even if
	    // launching and downloading both fail.
	    AppOffersGlobals.earnedPointsNotifier = earnedPointsNotifier;

	    try {
		/*
		 * 首先检查app是否已经安装过，假如已经安装过，则点击下载按钮就变成启动app的操作
		 */
		String packageName = featuredAppObject.getPackageName();

		PackageManager packageManager = context.getPackageManager();
		// If the package is installed, its launch intent opens the app. Any exception from these
		// lines sends control to the download path in the catch below.
		Intent intent = packageManager
			.getLaunchIntentForPackage(packageName);
		context.startActivity(intent);
		result = true;
	    } catch (Exception e) {
		// The download info is built from the featured object's own fields. The second
		// false-valued argument is always non-forced here.
		AppDownloadInfo appDownloadInfo = AppDownloadInfo.create(
			featuredAppObject.getCategory(),
			featuredAppObject.getPackageName(),
			featuredAppObject.getVersionCode(),
			featuredAppObject.getAppName(),
			featuredAppObject.getAdText(),
			featuredAppObject.getTips(),
			featuredAppObject.getDownloadUrl(),
			featuredAppObject.getIconUrl(), false, // 一定是非强制的
			featuredAppObject.getPoint(),
			1,
			AppOffersGlobals.getSessionId()
		);
		AppDownloadTask appDownloadTask = new AppDownloadTask(context,
			null);
		appDownloadTask.execute(appDownloadInfo);
		// true means the download task was started, not that it finished.
		result = true;
	    }

	} catch (Exception e) {
	}
	return result;
    }

    /**
     * 获取推荐app，结果通过回调接口异步通知。
     * 
     * @param context
     *            上下文对象
     * @param featuredAppNotifier
     *            推荐app获取成功失败的回调接口
     * @param limit
     *            最大只能返回多少个推荐应用
     * @return true 表示能调用 false 表示不能调用
     */
    public static boolean getFeaturedApps(Context context,
	    FeaturedAppNotifier featuredAppNotifier, int limit) {
	boolean result = false;
	try {
	    // Status 0 starts the task and returns true. Values 1 to 5 run their handler and fall
	    // through to return false. Any other value just returns false.
	    int status = OffersStatusChecker.checkFeaturedAppsStatus(context);

	    // 0 表示状态正常
	    if (status == 0) {
		// Results arrive later through featuredAppNotifier, not through this return value.
		FeaturedAppsTask featuredAppsTask = new FeaturedAppsTask(
			context, featuredAppNotifier, limit);
		featuredAppsTask.execute();
		result = true;
		return result;
	    }
	    switch (status) {
	    case 1:
		OffersStatusChecker.handleStatus1();
		break;
	    case 2:
		OffersStatusChecker.handleStatus2();
		break;
	    case 3:
		OffersStatusChecker.handleStatus3();
		break;
	    case 4:
		OffersStatusChecker.handleStatus4();
		break;
	    case 5:
		OffersStatusChecker.handleStatus5();
		break;
	    }

	} catch (Exception e) {
	}
	return result;
    }

    /**
     * 获取当前用户拥有的积分数
     * 
     * @param context
     *            上下文对象
     * @return 当前用户拥有的积分数
     */
    public static int getPoints(Context context) {
	// A failure also yields 0, so callers can't tell it from a real zero balance.
	int points = 0;
	try {
	    points = PointsManager.getInstance().getPoints(context);
	} catch (Exception e) {
	}
	return points;
    }

    /**
     * 初始化应用ID和密钥，开发者一定要在调用AppOffersManager的其它方法前进行调用
     * 
     * @param activity
     *            上述对象
     * @param appId
     *            应用ID
     * @param appSecret
     *            应用密钥
     * @param debug
     *            调试模式
     * 
     */
    public static void init(Activity activity, String appId, String appSecret,
	    boolean debug) {
	// These three settings calls sit outside the try, so unlike the rest of this class their
	// exceptions reach the caller.
	OffersSettings.setDebugMode(debug);
	OffersSettings.setAppId(activity, appId);
	OffersSettings.setAppSecret(activity, appSecret);

	try {
	    OffersInitializer.init(activity);
	} catch (Exception e) {
	}

    }

    /**
     * 加载推荐app图标
     * 
     * <p/>
     * 返回值是null表示图标还在加载或加载失败，图标加载完成后会通过 appIconLoadedCallback 通知。
     * 
     * @param context
     *            上下文对象
     * @param featuredAppObject
     *            推荐应用对象
     * @param appIconLoadedCallback
     *            图标加载结果回调接口
     * @return 参考函数说明
     */
    public static Bitmap loadAppIcon(Context context,
	    FeaturedAppObject featuredAppObject,
	    AppIconLoadedCallback appIconLoadedCallback) {
	Bitmap bitmap = null;

	try {
	    // A null featuredAppObject throws here and is caught, giving the same null as an icon
	    // still loading.
	    bitmap = AppIconLoader.load(context,
		    featuredAppObject.getIconUrl(), appIconLoadedCallback);
	} catch (Exception e) {
	}
	return bitmap;
    }

    /**
     * 显示积分墙
     * 
     * @param context
     *            上下文对象
     * @param earnedPointsNotifier
     *            赚到积分的回调接口
     * @return 返回true 表示积分墙调用成功 返回false 表示积分墙调用失败
     */
    public static boolean showAppOffers(Context context,
	    EarnedPointsNotifier earnedPointsNotifier) {
	boolean result = false;

	try {
	    // 首先检查android版本
	    if (!OffersStatusChecker.isSupported(context)) {
		OffersLogger.log("Android 1.5 is not supported");
		return result;
	    }
	} catch (Exception e) {
	}

	if (earnedPointsNotifier == null) {
	    return result;
	}

	// The notifier is stored before the status check, so it stays set even when the status blocks
	// the wall.
	AppOffersGlobals.earnedPointsNotifier = earnedPointsNotifier;

	try {
	    int status = OffersStatusChecker.checkOffersStatus(context);

	    // 0 表示状态正常
	    if (status == 0) {
		// 准备跳转到Offers Wall Activity
		Intent intent = new Intent(context, AppOffersActivity.class);
		context.startActivity(intent);
		result = true;
		return result;
	    }
	    // Same status dispatch as getFeaturedApps: non-zero statuses never open the wall and
	    // return false.
	    switch (status) {
	    case 1:
		OffersStatusChecker.handleStatus1();
		break;
	    case 2:
		OffersStatusChecker.handleStatus2();
		break;
	    case 3:
		OffersStatusChecker.handleStatus3();
		break;
	    case 4:
		OffersStatusChecker.handleStatus4();
		break;
	    case 5:
		OffersStatusChecker.handleStatus5();
		break;
	    }
	} catch (Exception e) {
	}
	return result;
    }

    /**
     * 根据积分消费支出
     * 
     * @param context
     *            上下文对象
     * @param points
     *            数量
     * @return 返回true 表示扣除积分成功 返回false 表示扣除积分失败
     */
    public static boolean spendPoints(Context context, int points) {
	boolean result = false;
	try {
	    // Returns false both for a refused spend and for any exception from PointsManager.
	    result = PointsManager.getInstance().spendPoints(context, points);
	} catch (Exception e) {
	}
	return result;
    }

}
