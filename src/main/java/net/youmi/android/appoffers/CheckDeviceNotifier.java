package net.youmi.android.appoffers;

import android.content.Context;

/** @hide */
public interface CheckDeviceNotifier {

    /**
     * 设备检查结果的回调
     * 
     * @param context
     *            上下文
     * @param success
     *            检查结果
     */
    void onResponse(Context context, boolean success);
}
