package net.youmi.android.appoffers;

import android.graphics.Bitmap;

/**
 * 用于图标加载后的回调
 */
public interface AppIconLoadedCallback {

	/**
	 * 图标加载成功后的回调
	 * 
	 * @param iconUrl 图标的地址
	 * @param icon 图标对象
	 */
	public void onIconLoaded(String iconUrl, Bitmap icon);

}
