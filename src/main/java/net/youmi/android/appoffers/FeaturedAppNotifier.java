package net.youmi.android.appoffers;

/**
 * 获取推荐app回调接口
 * 
 */
public interface FeaturedAppNotifier {
    /**
     * 当成功获取推荐app的时候会被异步回调
     * 
     * @param featuredApps
     *            推荐的app列表
     */
    void onGetFeaturedApps(FeaturedApps featuredApps);

    /**
     * 当获取失败的时候会回调到这里
     */
    void onGetFeaturedAppsFailed();

}
