// Stand-in for the Youmi ad SDK's banner view: there is no Youmi ad server here, so a refresh
// fetches nothing; it is logged and the (empty) view redrawn.
package net.youmi.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshAd() {
        Log.d("Youmi", "AdView refreshAd");
        invalidate();
    }
}
