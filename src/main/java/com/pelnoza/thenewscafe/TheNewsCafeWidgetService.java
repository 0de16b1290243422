/*
 * Keeps the home-screen widget cycling through the latest news for all categories. Each start
 * command either moves on to the next cached article or, when nothing is cached and no fetch is
 * running, shows a loading message and fetches on a worker thread. The fetch result is posted back
 * through the handler created with the service, so newsData, currentNewsIndex and loading are only
 * changed on the main thread. showNews and showMessage build the widget views, and updateWidget
 * adds the logo link and pushes the views to every widget instance of the provider.
 */
package com.pelnoza.thenewscafe;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/* ********************************************************
 NAME : TheNewsCafeWidgetService
 naiyou : ウィジェットに最新ニュースを1件ずつ順に表示するサービス
 ******************************************************** */
public class TheNewsCafeWidgetService extends Service {

	public static final String TAG = "TheNewsCafeWidgetService";
	/* 取得結果をメインスレッドで受け取る */
	private final Handler handler = new Handler();
	/* 最新ニュース（次ニュースの項目を除く）*/
	private NewsData newsData;
	/* 表示中のニュース位置 */
	private int currentNewsIndex = 0;
	/* 取得中フラグ */
	private boolean loading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 起動されるたびに次のニュースを表示する。ニュースがなければ取得する。
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (newsData != null) {
			// newsData is only ever set when it holds at least one item, so the modulus is never
			// zero; with 5 items, index 4 wraps to (4+1)%5 = 0.
			currentNewsIndex = (currentNewsIndex + 1) % newsData.getItems().size();
			showNews();
		} else if (!loading) {
			// Set before the thread starts, so start commands that arrive during the fetch neither
			// spawn a second fetch nor advance anything.
			loading = true;
			showMessage(R.string.widget_news_loading_message);
			new Thread(new Runnable() {
				public void run() {
					getNews();
				}
			}).start();
		}
		return START_STICKY;
	}

	/**
	 * 全カテゴリーの最新ニュース(1ページ目)を取得する
	 */
	private void getNews() {
		String url = "http://api.feedsite.example/webapp/rss.xml?mode=newslatest&ver="
				+ getResources().getString(R.string.app_version_name) + "&cate=all&p=1";
		// Runs on the worker thread; a failed download gives "", which xml2NewsData turns into
		// null, leaving items empty below.
		final NewsData data = Util.xml2NewsData(Util.getHtml(url), null);
		handler.post(new Runnable() {
			public void run() {
				loading = false;
				List<NewsItem> items = new ArrayList<NewsItem>();
				if (data != null) {
					for (NewsItem item : data.getItems()) {
						// Drops the next-page placeholder row so that only real articles are
						// cycled.
						if (!item.nextNewsFlag) {
							items.add(item);
						}
					}
				}
				if (items.size() == 0) {
					// 次の起動で再取得する
					showMessage(R.string.widget_news_failed_message);
				} else {
					// Replaces data's items with the filtered list before it is cached and handed
					// to the detail activity.
					data.setItems(items);
					newsData = data;
					currentNewsIndex = 0;
					showNews();
				}
			}
		});
	}

	private void showNews() {
		NewsItem newsItem = newsData.getItems().get(currentNewsIndex);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);
		views.setTextViewText(R.id.widget_news_title, newsItem.title);
		views.setTextViewText(R.id.widget_news_publish_info,
				TheNewsCafeWidgetActivity.dateformat(newsItem.publishDate) + " " + newsItem.publisher);
		// 本文タップでウィジェット用の記事画面
		Intent detailIntent = new Intent(this, TheNewsCafeWidgetActivity.class);
		// The whole data set and the position both go to the activity; FLAG_UPDATE_CURRENT makes
		// the single pending intent, with request code 0, carry the extras of the article shown
		// last.
		detailIntent.putExtra("newsData", newsData);
		detailIntent.putExtra("Position", currentNewsIndex);
		views.setOnClickPendingIntent(R.id.widget_body,
				PendingIntent.getActivity(this, 0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		updateWidget(views);
	}

	private void showMessage(int resId) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);
		views.setTextViewText(R.id.widget_news_title, getText(resId));
		// Clears any publish line left over from an article shown earlier.
		views.setTextViewText(R.id.widget_news_publish_info, "");
		updateWidget(views);
	}

	private void updateWidget(RemoteViews views) {
		// ロゴタップでアプリ起動
		Intent appIntent = new Intent(this, NewsList.class);
		views.setOnClickPendingIntent(R.id.widget_logo, PendingIntent.getActivity(this, 0, appIntent, 0));
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// Every placed instance of the provider gets the same views.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, TheNewsCafeWidgetProvider.class)), views);
	}
}
