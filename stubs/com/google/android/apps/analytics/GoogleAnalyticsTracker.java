package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's tracker, which no registry serves: an analytics service is not
 * rebuilt here. It holds only the calls that the app makes, and records and sends nothing.
 */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void trackPageView(String page) {
	}

	public boolean dispatch() {
		return false;
	}

	public void stop() {
	}
}
