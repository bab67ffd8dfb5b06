/*
 * Browser listener that GameActivity.OpenUrl passes to BrowserBuilder: it freezes game rendering
 * while the in-app browser is shown, unfreezes it on dismissal, and ignores page loads.
 */
package com.fenvimex.lasvegaslife;

import android.webkit.WebView;

import com.fenvimex.gamelauncher.BrowserBuilder;

public final class GameActivityBrowserHandler implements BrowserBuilder.BrowserListener {

	private final AdvertisementManager advertisementManager;

	public GameActivityBrowserHandler(AdvertisementManager advertisementManager) {
		this.advertisementManager = advertisementManager;
	}

	@Override
	public void onShowBrowser(WebView view) {
		GameActivity.setFreeze(true);
	}

	@Override
	public void onDismissBrowser() {
		GameActivity.setFreeze(false);
	}

	@Override
	public void onPageFinished(WebView view) {
	}
}
