package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feedsite.FeedServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the feed replacement where the JVM's http proxy setting points, and the app as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static HttpServer feed;

	@Before
	public void startFeed() throws Exception {
		startFeedServer();
		// NewsList keeps the news in static fields, which outlive one test's application
		NewsList.newsData = null;
		NewsList.newsHeader = null;
		NewsList.newsDataStr = "";
		NewsList.newsReadedList = null;
	}

	static void startFeedServer() throws Exception {
		if (feed == null) {
			feed = FeedServer.start(new File("stubs/feedsite"), Integer.getInteger("http.proxyPort"));
		}
	}

	static void stopFeedServer() {
		feed.stop(0);
		feed = null;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, whose clock moves on, until the background threads have posted back. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The launcher activity, started as Android starts it: its splash shows first. */
	static NewsList launch() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (NewsList) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** The launcher activity once the splash has given way to the news list. */
	static NewsList startApp() throws Exception {
		NewsList app = launch();
		waitForList(app, null);
		return app;
	}

	/** Does what asks for news, then waits until the list shows what the feed brought. */
	static void loadList(final NewsList app, Runnable action) throws InterruptedException {
		final NewsData before = NewsList.newsData;
		action.run();
		waitForList(app, before);
	}

	static void waitForList(final NewsList app, final NewsData before) throws InterruptedException {
		waitFor(() -> app.findViewById(R.id.TextNewsUpdate) != null && NewsList.newsData != null
				&& NewsList.newsData != before && app.listAdapter != null
				&& app.listAdapter.getItems().equals(NewsList.newsData.getItems()) && NewsList.newsReadedList != null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
