/*
 * Shows the points wall as a dialog-themed activity with no title bar, filled by an OffersView
 * built from the loaded OffersConfig. The view is refreshed once on creation and again when a
 * result for request code 99999 comes back.
 */
package net.youmi.android.appoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/** @hide */
public class AppOffersActivity extends Activity {

    OffersConfig offersConfig;
    OffersView offersView;

    private void setupWindow() {
	// requestWindowFeature must run before setContentView, which is why onCreate calls setupWindow
	// before initContentView.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setTheme(android.R.style.Theme_Dialog);
    }

    void initContentView() {
	offersView = new OffersView(this, offersConfig);
	this.setContentView(offersView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	// Only this request code triggers a refresh, and any exception from it is swallowed.
	case 99999:

	    try {
		offersView.refresh();
	    } catch (Exception e) {
	    }

	    break;
	}
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setupWindow();
	/*
	 * 如果回调接口为空，那么结束界面
	 */
	try {
	    if (AppOffersGlobals.earnedPointsNotifier == null) {
		// finish() does not return, so the config load and view setup below still run.
		this.finish();
	    }
	} catch (Exception e) {
	}

	offersConfig = OffersConfig.load(this);
	initContentView();
	offersView.refresh();
    }

}
