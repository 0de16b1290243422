/*
 * Drives the home-screen widget under Robolectric: a widget is placed through the shadow
 * AppWidgetManager, and the service that the provider's update starts is built from its captured
 * intent and run until news from the feed server shows. The tests then follow clicks, the
 * scheduled alarm and the screen-on broadcast into the activities and services they start. They
 * also cover a failed fetch while the server is stopped, and the article screen's paging.
 */
package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WidgetTest extends AppTestBase {
	/**
	 * Set when a test builds the service, so that later startCommand calls with new start ids
	 * reach the same instance.
	 */
	private ServiceController<TheNewsCafeWidgetService> service;

	@Test
	public void placedWidgetShowsLatestNewsAndMovesOnEachStartAndAlarm() throws Exception {
		View widget = placeWidgetAndWaitForNews();
		assertEquals("12/17 10:30 共同通信", text(widget, R.id.widget_news_publish_info));
		// A second start moves the widget on to the next news.
		service.startCommand(0, 2);
		assertEquals("新年度予算案まとまる", text(widget, R.id.widget_news_title));
		// The logo opens the app's news list.
		widget.findViewById(R.id.widget_logo).performClick();
		assertEquals(NewsList.class.getName(), startedActivity().getComponent().getClassName());

		// the alarm a second on reaches the provider's update, which starts the service again
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		// Sending the pending intent and then idling the main looper delivers the broadcast and
		// runs whatever it starts.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TheNewsCafeWidgetService.class.getName(), startedService().getComponent().getClassName());
		// screen on starts it once, however many updates there were
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		// Each intent is taken off the queue once it is read, so the null that follows shows that
		// nothing else was started.
		assertEquals(TheNewsCafeWidgetService.class.getName(), startedService().getComponent().getClassName());
		assertNull(startedService());
	}

	@Test
	public void failedFetchShowsMessageAndIsTriedAgainOnNextStart() throws Exception {
		stopFeedServer();
		AppWidgetManager manager = AppWidgetManager.getInstance(context());
		// Creating the widget runs the provider's update, whose service start is picked up on the
		// next line.
		final View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(TheNewsCafeWidgetProvider.class, R.layout.widget_layout));
		service = Robolectric.buildService(TheNewsCafeWidgetService.class, startedService()).create().startCommand(0, 1);
		waitFor(() -> context().getString(R.string.widget_news_failed_message).equals(text(widget, R.id.widget_news_title)));
		startFeedServer();
		// Once the server is back, a new start fetches again and the first news title appears.
		service.startCommand(0, 2);
		waitFor(() -> "冬至を前に柚子湯の準備".equals(text(widget, R.id.widget_news_title)));
	}

	@Test
	public void widgetArticleScreenShowsTappedNewsStepsAndOpensApp() throws Exception {
		View widget = placeWidgetAndWaitForNews();
		// Tapping the body starts the article screen; building the activity from that captured
		// intent and calling setup runs it through to resume.
		widget.findViewById(R.id.widget_body).performClick();
		TheNewsCafeWidgetActivity screen = Robolectric.buildActivity(TheNewsCafeWidgetActivity.class, startedActivity()).setup().get();
		assertEquals("冬至を前に柚子湯の準備", text(screen, R.id.widget_detail_news_title));
		assertEquals("12/17 10:30 共同通信", text(screen, R.id.widget_detail_news_publish_info));
		assertEquals("冬至を前に、各地の銭湯で柚子湯の準備が進んでいます。", text(screen, R.id.widget_detail_news_body));
		// On the first news there is no previous one, so prev is hidden.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.widget_detail_prev).getVisibility());
		// Four steps forward reach the fifth news, the last, so next is hidden there.
		for (int i = 0; i < 4; i++) {
			screen.findViewById(R.id.widget_detail_next).performClick();
		}
		assertEquals("年末商戦、売れ筋は家電", text(screen, R.id.widget_detail_news_title));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.widget_detail_next).getVisibility());
		screen.findViewById(R.id.widget_detail_prev).performClick();
		assertEquals("フィギュア全日本選手権が開幕", text(screen, R.id.widget_detail_news_title));
		// The logo opens the news list and finishes the article screen.
		screen.findViewById(R.id.widget_detail_logo).performClick();
		assertEquals(NewsList.class.getName(), startedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void widgetArticleScreenWithoutNewsToastsAndCloses() {
		// Created with no intent, the screen toasts the failure message and finishes during
		// create.
		TheNewsCafeWidgetActivity screen = Robolectric.buildActivity(TheNewsCafeWidgetActivity.class).create().get();
		assertEquals(context().getString(R.string.widget_news_failed_message), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	/** Places the widget as the home screen does, and runs the service that its update starts. */
	private View placeWidgetAndWaitForNews() throws Exception {
		// Resets the provider's static regested field to false, so that each placement starts from
		// the same state whatever ran before it.
		ReflectionHelpers.setStaticField(TheNewsCafeWidgetProvider.class, "regested", false);
		AppWidgetManager manager = AppWidgetManager.getInstance(context());
		int widgetId = shadowOf(manager).createWidget(TheNewsCafeWidgetProvider.class, R.layout.widget_layout);
		// Start id 1 is the first start, which loads the news.
		service = Robolectric.buildService(TheNewsCafeWidgetService.class, startedService()).create().startCommand(0, 1);
		final View widget = shadowOf(manager).getViewFor(widgetId);
		// Until the fetch ends, the title shows the loading message.
		assertEquals(context().getString(R.string.widget_news_loading_message), text(widget, R.id.widget_news_title));
		waitFor(() -> "冬至を前に柚子湯の準備".equals(text(widget, R.id.widget_news_title)));
		return widget;
	}

	/**
	 * Gives null when no started service is left in the queue.
	 */
	private static Intent startedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private static Intent startedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
