// Stand-in for the Youmi offer-wall SDK's wall view: a plain list with a title, the points balance
// and the featured apps it gets (there is no offer server here, so none).
package net.youmi.android.appoffers;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

class OffersView extends LinearLayout implements FeaturedAppNotifier {

	private static final int LIMIT = 20;

	private final TextView title;
	private final TextView balance;
	private final LinearLayout apps;
	private String currencyName;

	OffersView(Context context, OffersConfig config) {
		super(context);
		setOrientation(VERTICAL);
		FeaturedApps defaults = new FeaturedApps();
		currencyName = defaults.getCurrencyName();
		title = new TextView(context);
		title.setText(config.appName + " - " + defaults.getTitle());
		balance = new TextView(context);
		apps = new LinearLayout(context);
		apps.setOrientation(VERTICAL);
		addView(title);
		addView(balance);
		addView(apps);
	}

	void refresh() {
		balance.setText(AppOffersManager.getPoints(getContext()) + " " + currencyName);
		apps.removeAllViews();
		AppOffersManager.getFeaturedApps(getContext(), this, LIMIT);
	}

	public void onGetFeaturedApps(FeaturedApps featuredApps) {
		currencyName = featuredApps.getCurrencyName();
		balance.setText(AppOffersManager.getPoints(getContext()) + " " + currencyName);
		for (Object o : featuredApps.getFeaturedAppList()) {
			FeaturedAppObject app = (FeaturedAppObject) o;
			TextView row = new TextView(getContext());
			row.setText(app.getAdText() + "\n" + app.getTips());
			apps.addView(row);
		}
	}

	public void onGetFeaturedAppsFailed() {
		OffersLogger.log("no featured apps");
	}
}
