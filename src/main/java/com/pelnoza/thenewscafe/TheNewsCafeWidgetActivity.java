/*
 * Shows one news item in full, opened from the home screen widget, and lets the user step through
 * the list it was given. onCreate reads the start index and the NewsData extra. onResume then
 * draws that item with setNews, sets the arrow buttons with setNavi and scrolls back to the top,
 * and prevNews and nextNews repeat those three steps after moving currentNewsIndex. Tapping the
 * logo or launcher icon hands the current index to NewsList and closes this screen.
 */
package com.pelnoza.thenewscafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class TheNewsCafeWidgetActivity extends Activity implements View.OnClickListener {
    
	public static final String TAG = "TheNewsCafeWidgetActivity";
	
	private TextView news_title;
	private TextView news_publish_info;
	private TextView news_body;
	private ScrollView frame;
	private ImageView logo;
	private ImageView boot_app;
	private ImageView prevBtn;
	private ImageView nextBtn;

	private Intent appIntent;
	
	private int currentNewsIndex;
	private List<NewsItem> newsList = new ArrayList<NewsItem>();
	
	GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_detail_layout);

        news_title = (TextView) findViewById(R.id.widget_detail_news_title);
        news_publish_info = (TextView) findViewById(R.id.widget_detail_news_publish_info);
        news_body = (TextView) findViewById(R.id.widget_detail_news_body);
        frame = (ScrollView) findViewById(R.id.widget_detail_frame);
        logo = (ImageView) findViewById(R.id.widget_detail_logo);
        boot_app = (ImageView) findViewById(R.id.widget_detail_boot_app);
        prevBtn = (ImageView) findViewById(R.id.widget_detail_prev);
        nextBtn = (ImageView) findViewById(R.id.widget_detail_next);

        Intent intent = getIntent();
        // Defaults to 0, the first item, when the widget sent no position.
        currentNewsIndex = intent.getIntExtra("Position", 0);
        NewsData newsData = (NewsData) intent.getSerializableExtra("newsData");
        // Without news data there is nothing to show, so a message is shown and the activity is
        // finished.
        if (newsData != null) {
        	newsList = newsData.getItems();
        } else {
            Toast.makeText(this, R.string.widget_news_failed_message, Toast.LENGTH_SHORT).show();
        	this.finish();
        }
	    tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.start("UA-00000000-0", this);
	} // END OF: protected void onCreate(Bundle savedInstanceState)

	@Override
	protected void onStart() {
		super.onStart();
        appIntent = new Intent(this, NewsList.class);
        logo.setOnClickListener(this);
        boot_app.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);        
	} // END OF: protected void onStart()
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the front, so the item at currentNewsIndex is drawn
		// again rather than reset.
		setNews(currentNewsIndex);
		setNavi();
		resetScroll();
	} // END OF: protected void onResume()

	@Override
	protected void onDestroy() {
		if(tracker != null){
			tracker.dispatch();
			tracker.stop();
			tracker = null;
		}
		super.onDestroy();
	} // END OF: protected void onDestroy()

	private void setNews(int idx) {
		NewsItem newsItem = this.newsList.get(idx);
		String publishInfo = this.dateformat(newsItem.publishDate) + " " + newsItem.publisher;
		news_title.setText(newsItem.title);
		news_publish_info.setText(publishInfo);
		news_body.setText(newsItem.description);
		tracker.trackPageView("WidgetDetail?newsId=" + Integer.toString(newsItem.newsId));
	} // END OF: private void setNews(int idx)
	
	private void prevNews() {
		if(currentNewsIndex > 0) {
			currentNewsIndex--;
			setNews(currentNewsIndex);
			setNavi();
			resetScroll();
		}
	} // END OF: private void prevNews()
	
	private void nextNews() {
		// Stops at the last index, so in a list of 5 items the index never moves past 4.
		if(currentNewsIndex < (newsList.size()-1)) {
			currentNewsIndex++;
			setNews(currentNewsIndex);
			setNavi();
			resetScroll();
		}
	} // END OF: private void nextNews()
	
	/**
	 * Hides the previous arrow at index 0 and the next arrow at the last index, and shows each
	 * otherwise; only VISIBLE and INVISIBLE are swapped, so a button set to GONE stays gone.
	 */
	private void setNavi() {
		if(currentNewsIndex <= 0) {
			if(prevBtn.getVisibility() == ImageView.VISIBLE) {
				prevBtn.setVisibility(ImageView.INVISIBLE);
			}
		} else {
			if(prevBtn.getVisibility() == ImageView.INVISIBLE) {
				prevBtn.setVisibility(ImageView.VISIBLE);
			}
		}
		if(currentNewsIndex >= (newsList.size()-1)) {
			if(nextBtn.getVisibility() == ImageView.VISIBLE) {
				nextBtn.setVisibility(ImageView.INVISIBLE);
			}
		} else {
			if(nextBtn.getVisibility() == ImageView.INVISIBLE) {
				nextBtn.setVisibility(ImageView.VISIBLE);
			}
		}
	} // END OF: private void setNavi()
	
	private void resetScroll() {
		// Keeps the horizontal offset and only jumps back to the top, so each new item starts at
		// its first line.
		frame.scrollTo(frame.getScrollX(), 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.widget_detail_logo:
			// Both the logo and the launcher icon open NewsList at the item being read and close
			// this screen; appIntent is built in onStart, which also sets these listeners, so it
			// exists before any click.
			appIntent.putExtra("Position", currentNewsIndex);
			startActivity(appIntent);
			this.finish();
			break;
		case R.id.widget_detail_boot_app:
			appIntent.putExtra("Position", currentNewsIndex);
			startActivity(appIntent);
			this.finish();
			break;
		case R.id.widget_detail_prev:
			prevNews();
			break;
		case R.id.widget_detail_next:
			nextNews();
			break;
		}
		
	} // END OF: public void onClick(View v)

	/**
	 * Keeps the text between the first '/' and the last ':'; for "a/bc:de:f" the bounds are 2 and
	 * 7, giving "bc:de". With no ':' the end index is -1 and substring throws.
	 */
	static String dateformat(String yyyymmdd) {
		return yyyymmdd.substring(yyyymmdd.indexOf("/") + 1,yyyymmdd.lastIndexOf(":"));
	}

} // END OF: public class TheNewsCafeWidgetActivity extends Activity
