package net.youmi.android.appoffers;

import android.content.Context;

/** 赚取积分回调 */
public interface EarnedPointsNotifier {
    /**
     * 当通过赚得了积分会回调本函数
     * 
     * @param context
     *            上下文
     * @param pointsEarned
     *            赚得到积分数
     */
    void onEarnedPoints(Context context, int pointsEarned);
}
