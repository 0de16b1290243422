/*
 * Drives the article screen the way users reach it: each test starts the app, taps a list row and
 * builds NewsDetail from the intent the list started. The tests cover the shown texts, the related
 * links and the image, stepping between articles, mail sharing, the font size chosen in Settings,
 * and the ways of going back. After going back, the list's unread count and row colour are checked
 * once the result has been delivered by hand through receiveResult.
 */
package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsDetailTest extends AppTestBase {

	@Test
	public void rowOpensArticleWithImageAndRelationsAndBackMarksItRead() throws Exception {
		NewsList app = startApp();
		NewsItemView row = (NewsItemView) app.getListView().getChildAt(0);
		row.findViewById(R.id.TextNewsCaption).performClick();
		// getNextStartedActivity pops the intent that the tap queued; Robolectric does not start
		// it, so the test builds the activity itself.
		Intent open = shadowOf(app).getNextStartedActivity();
		final NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, open).setup().get();
		assertEquals("冬至を前に柚子湯の準備", text(detail, R.id.TextNewsDetailCaption));
		assertEquals("12/17 10:30　共同通信", text(detail, R.id.TextNewsDetailOption));
		assertEquals("冬至を前に、各地の銭湯で柚子湯の準備が進んでいます。", text(detail, R.id.TextNewsDetail));
		assertEquals("・朝の冷え込み　各地で今季最低気温", text(detail, R.id.viewrel1));
		assertEquals("・新しい図書館が開館", text(detail, R.id.viewrel2));
		// This article has only two relations, so the third line is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.viewrel3).getVisibility());
		// the whole related line is one link, to that article
		TextView rel1 = (TextView) detail.findViewById(R.id.viewrel1);
		URLSpan[] links = ((Spanned) rel1.getText()).getSpans(0, rel1.length(), URLSpan.class);
		assertEquals(1, links.length);
		// Clicking the span starts a view intent for the related article's address.
		links[0].onClick(rel1);
		assertEquals("http://www.feedsite.example/news/1", shadowOf(detail).getNextStartedActivity().getDataString());
		final ImageView image = (ImageView) detail.findViewById(R.id.ImgNewsDetail);
		// The image loads in the background, so the test polls until a bitmap is set; 160 is the
		// width of the feed's large image.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		detail.findViewById(R.id.BtnDetailReturn).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The result is handed to the list by hand, and the unread count drops from the five seen
		// at start to four.
		shadowOf(app).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals("(4)", text(app, R.id.TextUnReaded));
		final TextView caption = (TextView) app.getListView().getChildAt(0).findViewById(R.id.TextNewsCaption);
		// The row colour changes only after the list redraws, hence the wait.
		waitFor(() -> caption.getCurrentTextColor() == context().getResources().getColor(R.color.readed_body_text_color));
	}

	@Test
	public void prevAndNextStepThroughArticlesMarkThemReadAndHideAtTheEnds() throws Exception {
		NewsDetail detail = openArticle(startApp(), 0);
		// At the first article there is nothing before it to step to.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.BtnPrev).getVisibility());
		// Four steps move from row 0 to row 4, the last article of the first page.
		for (int i = 0; i < 4; i++) {
			detail.findViewById(R.id.BtnNext).performClick();
		}
		assertEquals("年末商戦、売れ筋は家電", text(detail, R.id.TextNewsDetailCaption));
		// the next row behind the last article is no article
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.BtnNext).getVisibility());
		detail.findViewById(R.id.BtnPrev).performClick();
		assertEquals("フィギュア全日本選手権が開幕", text(detail, R.id.TextNewsDetailCaption));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.BtnNext).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.BtnPrev).getVisibility());
		// Every article stepped through is recorded as read, not only the one opened first.
		assertTrue(NewsList.newsReadedList.containsAll(java.util.Arrays.asList(11, 10, 9, 8)));
	}

	@Test
	public void shareMenuSendsArticleByMail() throws Exception {
		NewsDetail detail = openArticle(startApp(), 0);
		detail.findViewById(R.id.BtnShare).performClick();
		// The share button opens a two-item dialog, and item 0 is the mail choice.
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"メールで送る", "キャンセル"}, menu.getItems());
		menu.clickOnItem(0);
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject is the title with a bracketed app prefix; the text is the title, a newline
		// and the link.
		assertEquals("[TheNewsCafe]冬至を前に柚子湯の準備", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("冬至を前に柚子湯の準備\nhttp://www.feedsite.example/news/12?from=app&c=1",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void fontSizeChosenInSettingsSizesArticleBody() throws Exception {
		NewsList app = startApp();
		// With no stored size, the body uses the medium size of 18 sp.
		assertEquals(18, bodyTextSize(openArticle(app, 0)), 0.01);
		app.onOptionsItemSelected(new RoboMenuItem(2));
		app.findViewById(R.id.setting_btn).performClick();
		assertEquals(Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The first queued start was checked to name Settings; the next queued start is the one
		// used to build the screen.
		Intent open = shadowOf(app).getNextStartedActivity();
		Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
		assertTrue(settings.findViewById(R.id.BtnFontSizeL).isEnabled());
		settings.findViewById(R.id.BtnFontSizeL).performClick();
		// The chosen L button is now disabled, and M, no longer current, is enabled again.
		assertTrue(!settings.findViewById(R.id.BtnFontSizeL).isEnabled());
		assertTrue(settings.findViewById(R.id.BtnFontSizeM).isEnabled());
		settings.findViewById(R.id.BtnComplete).performClick();
		assertTrue(settings.isFinishing());
		// A newly opened article reads the saved size of 24 sp.
		assertEquals(24, bodyTextSize(openArticle(app, 0)), 0.01);
	}

	@Test
	public void headerTapCornerTouchAndSideSwipeGoBack() throws Exception {
		NewsList app = startApp();
		NewsDetail byHeader = openArticle(app, 0);
		byHeader.findViewById(R.id.detail_head).performClick();
		assertTrue(byHeader.isFinishing());

		NewsDetail byCorner = openArticle(app, 0);
		// A down near the top-left corner finishes the screen on its own.
		byCorner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		assertTrue(byCorner.isFinishing());

		NewsDetail bySwipe = openArticle(app, 0);
		bySwipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		// A down elsewhere does not finish the screen; the following move 150 px to the left, 50
		// ms later, does, and the result is RESULT_OK just as with the return button.
		assertFalse(bySwipe.isFinishing());
		bySwipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 410, 0));
		assertTrue(bySwipe.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bySwipe).getResultCode());

		// a long press let go where it began leaves no swipe behind for the next touch
		NewsDetail afterLongPress = openArticle(app, 0);
		long down = SystemClock.uptimeMillis();
		afterLongPress.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 400, 0));
		// Idling the looper for one second lets the long-press time pass before the finger lifts
		// at the same spot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		afterLongPress.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 300, 400, 0));
		// A fresh down 150 px to the right of the earlier one must not be read as a swipe from
		// that old start.
		afterLongPress.dispatchTouchEvent(MotionEvent.obtain(down + 2000, down + 2000, MotionEvent.ACTION_DOWN, 450, 400, 0));
		assertFalse(afterLongPress.isFinishing());
	}

	private static NewsDetail openArticle(NewsList app, int row) {
		app.getListView().getChildAt(row).findViewById(R.id.TextNewsCaption).performClick();
		// Taps the row's caption and builds the article screen from the intent this produces.
		return Robolectric.buildActivity(NewsDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** the body's text size in sp */
	private static float bodyTextSize(NewsDetail detail) {
		float px = ((TextView) detail.findViewById(R.id.TextNewsDetail)).getTextSize();
		// Divides the pixel size by the pixels in 1 sp; for example, where 1 sp is 2 px, a 36 px
		// body gives 18.
		return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, detail.getResources().getDisplayMetrics());
	}
}
