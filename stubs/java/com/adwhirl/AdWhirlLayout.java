// Stand-in for the AdWhirl SDK's banner layout: there is no AdWhirl server here, so there is no
// ration list to fetch; every rotation is a custom event. The public no-argument method of the
// AdWhirlInterface object named by the system property "adwhirl.custom.event" (adWhirlGeneric when
// unset) is called on the layout's scheduler.
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

public class AdWhirlLayout extends RelativeLayout {
    public static final String CUSTOM_EVENT_PROPERTY = "adwhirl.custom.event";

    public final CustomScheduler scheduler = new CustomScheduler();
    public final AdWhirlManager adWhirlManager = new AdWhirlManager();
    private AdWhirlInterface adWhirlInterface;
    private int maxWidth;
    private int maxHeight;

    public AdWhirlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first rotation starts once there is an interface to hand the custom event to. */
    public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
        this.adWhirlInterface = adWhirlInterface;
        rotateThreadedNow();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void rotateThreadedNow() {
        final AdWhirlInterface target = adWhirlInterface;
        final String event = System.getProperty(CUSTOM_EVENT_PROPERTY, "adWhirlGeneric");
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Log.d("AdWhirl SDK", "Custom event: " + event);
                try {
                    target.getClass().getMethod(event).invoke(target);
                } catch (Exception e) {
                    Log.e("AdWhirl SDK", "Custom event " + event + " failed", e);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
    }

    private static int limit(int spec, int max) {
        int mode = MeasureSpec.getMode(spec);
        if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(spec) > max)) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
        }
        return spec;
    }

    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }
}
