/*
 * Exercises the news list activity against the feed server from the base class. The tests cover
 * the splash and then the first page, switching category by dialog, by button and by saved choice,
 * paging through the trailing next-news row, reloading, thumbnails, and the retry dialogs shown
 * while the feed is stopped. Lists are compared by row count, where a page of five articles plus
 * the next-news row makes six, and by titles read from the adapter. loadList and waitForList wait
 * until a new NewsData reaches the adapter, and waitForAlert waits for a newly shown dialog with
 * the expected message.
 */
package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import feedsite.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsListTest extends AppTestBase {

	@Test
	public void startShowsSplashThenFirstPageOfAll() throws Exception {
		NewsList app = launch();
		// While the splash shows, the list layout is not set yet, so its update label cannot be
		// found.
		assertEquals(null, app.findViewById(R.id.TextNewsUpdate));
		waitForList(app, null);
		assertEquals("全て", text(app, R.id.btn_category_chn));
		assertEquals("(5)", text(app, R.id.TextUnReaded));
		// Five articles plus the next-news row.
		assertEquals(6, app.getListView().getAdapter().getCount());
		assertEquals("冬至を前に柚子湯の準備", title(app, 0));
		assertTrue(text(app, R.id.TextNewsUpdate).endsWith("更新"));
	}

	@Test
	public void categoryChooserSwitchesListAndUrlCategoryOpensBrowser() throws Exception {
		NewsList app = startApp();
		app.findViewById(R.id.CategoryChooser).performClick();
		// Item 1 of the chooser dialog is the second category.
		loadList(app, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
		assertEquals("国内", text(app, R.id.btn_category_chn));
		assertEquals("国内", text(app, R.id.TextHeaderCategoryName));
		// This label carries a leading space, unlike the count at the top.
		assertEquals(" (5)", text(app, R.id.TextUnReadedUnder));
		// Five rows and no next-news row, so this category has a single page.
		assertEquals(5, app.getListView().getAdapter().getCount());

		app.onOptionsItemSelected(new RoboMenuItem(1));
		// Item 4 of the menu's category dialog opens a browser instead of loading news.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.feedsite.example/special/", browser.getDataString());

		// the next start opens the category chosen last
		NewsList again = startApp();
		assertEquals("国内", text(again, R.id.btn_category_chn));
		assertEquals(5, again.getListView().getAdapter().getCount());
	}

	@Test
	public void nextCategoryStepsAndWrapsToAll() throws Exception {
		NewsList app = startApp();
		String[] expected = {"国内", "経済", "スポーツ", "全て"};
		for (String name : expected) {
			// Each press of the category button loads the next category in order, wrapping from
			// the last one back to all.
			loadList(app, () -> app.findViewById(R.id.btn_category_chn).performClick());
			assertEquals(name, text(app, R.id.btn_category_chn));
		}
		// After the wrap, the header names the all category again, and the unread count is back to
		// five.
		assertEquals("all", NewsList.newsData.getHeader().selectCategory);
		assertEquals("(5)", text(app, R.id.TextUnReaded));
	}

	@Test
	public void nextNewsRowInViewOrTappedAppendsNextPage() throws Exception {
		final NewsList app = startApp();
		final ListView list = app.getListView();
		// Bringing the next-news row at position 5 into view requests page two.
		loadList(app, () -> list.setSelection(5));
		// Five old articles, five new ones and a new next-news row make 11.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("冬至を前に柚子湯の準備", title(app, 0));
		assertEquals("新しい図書館が開館", title(app, 5));
		// what is saved for the next start holds the whole list
		assertEquals(11, Util.xml2NewsData(NewsList.newsDataStr, null).getItems().size());
		// Tapping the next-news row, now at position 10, loads page three.
		loadList(app, () -> list.performItemClick(null, 10, 10));
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("朝の冷え込み　各地で今季最低気温", title(app, 11));
		assertEquals(3, NewsList.newsData.getHeader().currentPageIndex);
	}

	@Test
	public void failedNextNewsRetriedAppendsNextPageToTheShownList() throws Exception {
		final NewsList app = startApp();
		stopFeedServer();
		// Tapping the next-news row with the feed down raises the retry dialog.
		app.getListView().performItemClick(null, 5, 5);
		final AlertDialog retry = waitForAlert(null, R.string.alert_news_confirm_message);
		startFeedServer();
		loadList(app, () -> retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals(11, app.getListView().getAdapter().getCount());
		assertEquals("冬至を前に柚子湯の準備", title(app, 0));
		assertEquals("新しい図書館が開館", title(app, 5));
		// The retried page is appended after the five kept articles, and a new next-news row ends
		// the list.
		assertTrue(((NewsItem) app.getListView().getAdapter().getItem(10)).nextNewsFlag);
		assertEquals(11, Util.xml2NewsData(NewsList.newsDataStr, null).getItems().size());
	}

	@Test
	public void nextNewsPageThatCameBackEmptyKeepsTheListShown() throws Exception {
		final NewsList app = startApp();
		// since the first page came, the feed has lost all but one article
		File shrunk = Files.createTempDirectory("feed").toFile();
		// Tab-separated records for the feed server: one category line and one news line.
		Files.write(new File(shrunk, "news.txt").toPath(), Arrays.asList("category\tall\t全て\t",
				"news\t1\t1\t2026/12/17 06:05:00\tkyodo\t共同通信\t\t\t朝の冷え込み\t寒気"));
		stopFeedServer();
		feed = FeedServer.start(shrunk, Integer.getInteger("http.proxyPort"));
		try {
			// With the replaced feed, page two brings no articles.
			loadList(app, () -> app.getListView().performItemClick(null, 5, 5));
		} finally {
			stopFeedServer();
		}
		// The five articles stay and the next-news row is gone; the saved string matches this.
		assertEquals(5, app.getListView().getAdapter().getCount());
		assertEquals("冬至を前に柚子湯の準備", title(app, 0));
		assertEquals(5, Util.xml2NewsData(NewsList.newsDataStr, null).getItems().size());
	}

	@Test
	public void reloadAndCategoryMenuOnTheSplashLeaveTheStartToFinish() throws Exception {
		NewsList app = launch();
		// Menu items 1 and 0 are pressed while the splash still shows, and the start must still
		// reach the list.
		app.onOptionsItemSelected(new RoboMenuItem(1));
		app.onOptionsItemSelected(new RoboMenuItem(0));
		waitForList(app, null);
		assertEquals("(5)", text(app, R.id.TextUnReaded));
	}

	@Test
	public void reloadFetchesFirstPageAgain() throws Exception {
		final NewsList app = startApp();
		loadList(app, () -> app.getListView().setSelection(5));
		// The reload button drops the appended page and shows page one again.
		loadList(app, () -> app.findViewById(R.id.btn_r).performClick());
		assertEquals(6, app.getListView().getAdapter().getCount());
		loadList(app, () -> app.getListView().setSelection(5));
		// Menu item 0 reloads in the same way.
		loadList(app, () -> app.onOptionsItemSelected(new RoboMenuItem(0)));
		assertEquals(6, app.getListView().getAdapter().getCount());
		assertEquals(1, NewsList.newsData.getHeader().currentPageIndex);
	}

	@Test
	public void thumbnailsShowTheirLargerImageAndRowsWithoutOneHideIt() throws Exception {
		NewsList app = startApp();
		final NewsItemView row = (NewsItemView) app.getListView().getChildAt(0);
		waitFor(() -> thumbnail(row).getDrawable() instanceof BitmapDrawable);
		// The row's item keeps the downloaded small bitmap, and the view shows that same bitmap.
		assertEquals(row.newsItem.smallImgBitmapData, ((BitmapDrawable) thumbnail(row).getDrawable()).getBitmap());
		assertEquals(50, row.newsItem.smallImgBitmapData.getWidth());
		// The second row's article has no thumbnail, so its image view is gone.
		assertEquals(View.GONE, thumbnail(app.getListView().getChildAt(1)).getVisibility());

		// a download that ends after its row was given to another item leaves that item's thumbnail
		SmallImageReadThread late = new SmallImageReadThread(new Handler(), () -> {});
		late.mMakerWndNewsItemViewAddr = row;
		late.smallImgUrl = ((NewsItem) app.getListView().getAdapter().getItem(2)).smallImgUrl;
		// run is called on the test thread, so the download is finished before the check.
		late.run();
		assertEquals(50, row.newsItem.smallImgBitmapData.getWidth());
	}

	@Test
	public void feedFailureAsksToRetryAndNoShowsSavedNewsWhoseThumbnailRetriesOnTap() throws Exception {
		final NewsList app = startApp();
		stopFeedServer();
		app.findViewById(R.id.btn_r).performClick();
		// A reload with the feed down asks whether to retry.
		AlertDialog retry = waitForAlert(null, R.string.alert_news_confirm_message);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Retrying while the feed is still down brings a second dialog; passing the first dialog
		// as before tells the two apart.
		final AlertDialog again = waitForAlert(retry, R.string.alert_news_confirm_message);
		// Declining shows the news saved from the earlier fetch.
		loadList(app, () -> again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
		assertEquals(6, app.getListView().getAdapter().getCount());
		assertEquals("冬至を前に柚子湯の準備", title(app, 0));

		// the saved news came back without their thumbnails, which the stopped feed can't give
		NewsItemView row = (NewsItemView) app.getListView().getChildAt(0);
		// Thumbnail downloads fail while the feed is down, which leaves the failure image in
		// place.
		waitFor(() -> shadowOf(thumbnail(row).getDrawable()).getCreatedFromResId() == R.drawable.download_failed);
		startFeedServer();
		// Tapping the failure image downloads again, this time from the restarted feed.
		thumbnail(row).performClick();
		waitFor(() -> row.newsItem.smallImgBitmapData != null);
		assertEquals(50, row.newsItem.smallImgBitmapData.getWidth());
	}

	@Test
	public void categoryListFailureRetriesOrFallsBackToAll() throws Exception {
		stopFeedServer();
		final NewsList app = launch();
		// With no feed, the category list fetch is the first to fail, and it offers a retry.
		AlertDialog retry = waitForAlert(null, R.string.alert_category_confirm_message);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog again = waitForAlert(retry, R.string.alert_category_confirm_message);
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining the category retry moves on to fetching news, which fails in turn.
		final AlertDialog newsRetry = waitForAlert(again, R.string.alert_news_confirm_message);
		// The category list that remains holds a single entry.
		assertEquals(1, app.categoryList.length);
		startFeedServer();
		loadList(app, () -> newsRetry.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("全て", text(app, R.id.btn_category_chn));
		assertEquals(6, app.getListView().getAdapter().getCount());
	}

	private static AlertDialog waitForAlert(final AlertDialog before, final int message) throws InterruptedException {
		waitFor(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// before is the dialog already seen, so a repeated message only counts once a new
			// dialog has appeared.
			return alert != before && alert.isShowing()
					&& context().getString(message).equals(String.valueOf(shadowOf(alert).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static ImageView thumbnail(View row) {
		return (ImageView) row.findViewById(R.id.ImgNewsThumbnail);
	}

	private static String title(NewsList app, int row) {
		// Reads the title from the adapter's item rather than from the row view, so it also works
		// for rows that have not been laid out.
		return ((NewsItem) app.getListView().getAdapter().getItem(row)).title;
	}
}
