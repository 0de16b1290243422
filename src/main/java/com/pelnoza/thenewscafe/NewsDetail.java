/*
 * Shows one news article full screen: caption, date and publisher, body text in the saved font
 * size, a background-loaded image and up to three related links. Prev and next move by position
 * through the shared NewsList.newsData. Each move re-inflates the layout, reloads the web view,
 * cancels the pending image load and marks the new article read, then calls initializeFunction to
 * fill the views and rewire the listeners. Read IDs go into NewsList.newsReadedList and are saved
 * by a NewsReadedWriteThread. A touch in the top-left corner or a mostly horizontal slide closes
 * the screen, and the share menu offers a mail intent.
 */
package com.pelnoza.thenewscafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetail extends Activity implements View.OnClickListener, DialogInterface.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	/**
	 * Taken from NewsList.newsData in setItem; the prev/next button visibility is decided from it.
	 */
	private NewsData newsData;
	public NewsItem selectNewsItem = null;
	/**
	 * Index of the shown article within NewsList.newsData; it stays -1 when the intent has no
	 * "Position", and prev/next go to this value minus or plus one.
	 */
	private int selectPosition = -1;
	public 				static final 			String					LOG_CLASS							= NewsDetail.class.getName();
	/**
	 * The pending image download; it is replaced on each image request and cancelled before moving
	 * to another article.
	 */
	private ImageFileBackLoading 		imageFileBackLoading;
	private GestureDetector mGestureDetector;
	AlertDialog 				imageDialog;
	private ImageView 					imgNewsDetail;
	GoogleAnalyticsTracker tracker;
	
	//ニュース既読管理
	RunnableWriteNewsReaded	runWriteNewsReaded;
	/**
	 * Set when a read-list save starts and cleared by RunnableWriteNewsReaded.
	 */
	private NewsReadedWriteThread	mNewsReadedWriteThreadAddr;	
	/**
	 * Created while the activity is built on the UI thread, so runnables posted to it run on that
	 * thread.
	 */
	private 						final 		Handler 								handler 										= new Handler();
	
	//配信元
	private String publisherId;
	private static final String PUBLISH_ID_IS_JIJI = "jiji";
	

	/** 画面タッチ検出用 */
	private boolean isLongPress = false;
	/**
	 * Set by onScroll, or by onTouchEvent after a long press, when a slide qualifies; cleared when
	 * onTouchEvent closes the screen.
	 */
	private boolean isBackSlide = false;
	/**
	 * Start and end points of the current slide in view coordinates, written by onLongPress and
	 * onScroll.
	 */
	private float startX = 0;
	private float endX = 0;
	private float startY = 0;
	private float endY = 0;
	//backボタン処理機能がある領域の指定
	private static final int X_TOUCH_RANGE_BACK_BUTTON  = 100;
	private static final int Y_TOUCH_RANGE_BACK_BUTTON  = 120;
	/**
	 * A slide counts as a back gesture when it moves more than 100 horizontally and less than 60
	 * vertically. For example, (50, 300) to (180, 330) gives 130 and 30, which closes the screen.
	 */
	private static final int X_SLIDE_DISTANCE  = 100;
	private static final int Y_SLIDE_DISTANCE  = 60;
	
	/**
	 * Loads the page into the detailWebview of the current layout. It is called again after every
	 * setContentView because inflating creates a new web view.
	 */
	public void showAddView(){
		//ADview用View
		final String URL = "http://ad.newsapp.example/appliad/list/ad_gov_detail/?m=YOUR_AD_ID";
		WebView adviewHead = (WebView)findViewById(R.id.detailWebview);
		adviewHead.loadUrl(URL);
		adviewHead.getSettings().setJavaScriptEnabled(true);
		adviewHead.setHorizontalScrollBarEnabled(false);
		adviewHead.setHorizontalFadingEdgeEnabled(false);
		adviewHead.setHorizontalScrollbarOverlay(false);
	    //Webviewの縦スクロールバーを表示しない
		adviewHead.setVerticalScrollbarOverlay(false);
	    adviewHead.setVerticalScrollBarEnabled(false);
	    adviewHead.setVerticalFadingEdgeEnabled(false);
	    adviewHead.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_detail);
        
        showAddView();
        imgNewsDetail = (ImageView)findViewById(R.id.ImgNewsDetail);
        
        // GestureDetector を生成する。
        mGestureDetector = new GestureDetector(this);
        
        // GoogleAnalytics Object Create
	    tracker = GoogleAnalyticsTracker.getInstance();
	    // GoogleAnalytics Start
	    tracker.start("UA-XXXXXXXX-X", this);
        // The list passes the article as a serialized "NewsItem" extra and its index as
        // "Position", which defaults to -1.
        Intent startIntent = this.getIntent();
        
		initializeFunction((NewsItem)startIntent.getSerializableExtra("NewsItem")
							, startIntent.getIntExtra("Position", -1));
    }
    
    @Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// dispatch sends the queued page views before the tracker is stopped.
		if(tracker != null){
			tracker.dispatch();
			tracker.stop();
			tracker = null;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.detail_head:
				backAction();
			break;
			case R.id.BtnDetailReturn:
				backAction();
				break;
			case R.id.BtnShare:
				showAddView();
				showShareMenu();
				break;
			case R.id.BtnPrev:
				// Re-inflating resets the views: setItem only ever makes related-news rows
				// visible, so rows from the previous article would otherwise remain.
				setContentView(R.layout.news_detail);
				showAddView();
				imgNewsDetail = (ImageView)findViewById(R.id.ImgNewsDetail);
				// Cancelling stops the old download's onPostExecute, which would store its bitmap
				// into whatever selectNewsItem is when it ends, by then the new article.
				if(imageFileBackLoading != null){
					//画像表示で前のActivityで起動している非同期処理の停止
					imageFileBackLoading.cancel(true);
					imageFileBackLoading = null;
				}
				NewsItem prevItem = null;
				// setItem leaves this button visible only when getItem found an item at this
				// index.
				prevItem = NewsList.newsData.getItem(selectPosition - 1);
				// The article being moved to is marked read before it is shown.
				updateReadedList(prevItem.newsId);
				initializeFunction(prevItem, selectPosition - 1);
				break;
			case R.id.BtnNext:
				setContentView(R.layout.news_detail);
				showAddView();
				imgNewsDetail = (ImageView)findViewById(R.id.ImgNewsDetail);
				if(imageFileBackLoading != null){
					//画像表示で前のActivityで起動している非同期処理の停止
					imageFileBackLoading.cancel(true);
					imageFileBackLoading = null;
				}
				NewsItem nextItem = null;
				nextItem = NewsList.newsData.getItem(selectPosition + 1);
				updateReadedList(nextItem.newsId);
				initializeFunction(nextItem, selectPosition + 1);
				break;
			case R.id.ImgNewsDetail:
				showAddView();
				// A tap on the image retries the download only while no bitmap has arrived;
				// otherwise it just reloads the web view.
				if (selectNewsItem.imgBitmapData == null) {
					showNewsDetailImage(selectNewsItem.imgUrl);
				}
				break;
			default:;
		}
	}
	/**
	 * item is the position in the list built by showShareMenu: 0 is the mail entry, and 1 (cancel)
	 * falls to default, so the dialog just closes.
	 */
	public void onClick(DialogInterface dialog,int item)
	{
		if (PUBLISH_ID_IS_JIJI.equals(publisherId)) {
		}
		
		switch (item) {
			case 0: //send mail
				// メール送信
				Intent sendMail = new Intent();
				sendMail.setAction(Intent.ACTION_SEND);
				sendMail.setType("message/rfc822");
				sendMail.putExtra(Intent.EXTRA_EMAIL, "");
				sendMail.putExtra(Intent.EXTRA_SUBJECT,
						"[TheNewsCafe]" + selectNewsItem.title);
				sendMail.putExtra(Intent.EXTRA_TEXT,
						selectNewsItem.title + "\n" + selectNewsItem.linkUrl);
				sendMail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(sendMail);
				break;
			default:;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 3 is handled. On success the tweet screen opens with the article's
		// tweetMsg; on cancel a toast reports the failure.
		if (requestCode == 3) {
			//Twitter認証の結果
			if (resultCode == RESULT_OK) {
				//認証後にTwitterの投稿画面をコールする
				Intent nextIntent = new Intent(NewsDetail.this, TweetInput.class);
				nextIntent.putExtra("TwitterMsg", selectNewsItem.tweetMsg);
				nextIntent.setAction(Intent.ACTION_VIEW);
				startActivity(nextIntent);
			}else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this,R.string.oauth_faild_message,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs after every setContentView: the font size and item are applied to the freshly inflated
	 * views, and click listeners are attached again because the old view objects are gone. It
	 * reads list_item.newsId for the page view, so list_item must not be null here even though
	 * setItem accepts null.
	 */
	private void initializeFunction(NewsItem list_item, int list_item_position)
	{
		setSettings();
		
		setItem(list_item, list_item_position);
		
		//Button clickIvent
		View buttonBack = findViewById(R.id.BtnDetailReturn);
		buttonBack.setOnClickListener(this);
		
		View buttonShare = findViewById(R.id.BtnShare);
		buttonShare.setOnClickListener(this);
		
		View buttonPrev = findViewById(R.id.BtnPrev);
		buttonPrev.setOnClickListener(this);
		
		View buttonNext = findViewById(R.id.BtnNext);
		buttonNext.setOnClickListener(this);
		
		View buttonImageDetail = findViewById(R.id.ImgNewsDetail);
		buttonImageDetail.setOnClickListener(this);
		
		//ページビューを記録する
		tracker.trackPageView("NewsDetail?newsId=" + Integer.toString(list_item.newsId));
		return;
	}
	
	/**
	 * The font size comes from the "CommonPref" preferences and defaults to 18; setTextSize with a
	 * float uses scaled pixels.
	 */
	private void setSettings()
	{
		SharedPreferences pref = getSharedPreferences("CommonPref", MODE_PRIVATE);
		int font_size = pref.getInt("FontSize", 18);
		TextView textDetail = (TextView)findViewById(R.id.TextNewsDetail);
		textDetail.setTextSize(font_size);
	}
	
	/**
	 * Fills the views for list_item, records the position, and shows or hides prev/next by asking
	 * newsData for the neighbour at position minus or plus one. With a null item the text views
	 * are left untouched, but the position and buttons are still updated.
	 */
	private void setItem(NewsItem list_item, int list_item_position)
	{
		selectNewsItem = list_item;
		
		if(selectNewsItem != null)
		{
			TextView textCaption = (TextView)findViewById(R.id.TextNewsDetailCaption);
			textCaption.setText(selectNewsItem.title);
			
			TextView textOption = (TextView)findViewById(R.id.TextNewsDetailOption);
			String s_work = selectNewsItem.publishDate;
			// Keeps the text between the first "/" and the last ":", so a value shaped like
			// "YYYY/MM/DD hh:mm:ss" shows as "MM/DD hh:mm". A value with no ":" makes substring
			// throw.
			String date_s_work = s_work.substring(s_work.indexOf("/") + 1, s_work.lastIndexOf(":"));
			
			//配信社のＩＤを取得
			publisherId = selectNewsItem.publicherId;
			
			// A full-width space separates the date from the publisher name.
			textOption.setText(date_s_work + "　" + selectNewsItem.publisher + "");

			TextView textDetail = (TextView)findViewById(R.id.TextNewsDetail);
			textDetail.setText(selectNewsItem.description);

			// A bitmap cached on the item by an earlier load is shown at once; otherwise the image
			// is fetched.
			if(list_item.imgBitmapData == null){
				showNewsDetailImage(selectNewsItem.imgUrl);
			}else{
				imgNewsDetail.setVisibility(View.VISIBLE);
				imgNewsDetail.setImageBitmap(list_item.imgBitmapData);
			}

			//関連ニュースを最大3件表示
			ArrayList<NewsItemRelation> rel = selectNewsItem.relations;
			
			// The heading appears only when there is at least one related article.
			if (rel.size() > 0) {
				TextView tv_rel_title = (TextView)findViewById(R.id.viewreltitle);
				tv_rel_title.setVisibility(View.VISIBLE);
			}
			
			for (int i=0;i<rel.size();i++) {
				NewsItemRelation rels = rel.get(i);
				// The whole line links to rel_link: the filter drops the matched text from the URL.
				Pattern news_url = Pattern.compile(".+");
				Linkify.TransformFilter to_rel_link = new Linkify.TransformFilter() {
					public String transformUrl(Matcher match, String url) {
						return "";
					}
				};
				String rel_desp = "・" + rels.subject;
				
				// Only indexes 0 to 2 have rows, so related articles past the third are not shown.
				if (i == 0) {
					TextView tv_rel1 = (TextView)findViewById(R.id.viewrel1);
					tv_rel1.setText(rel_desp);
					Linkify.addLinks(tv_rel1, news_url, rels.rel_link, null, to_rel_link);
					tv_rel1.setVisibility(View.VISIBLE);
				}
				if (i == 1) {
					TextView tv_rel2 = (TextView)findViewById(R.id.viewrel2);
					tv_rel2.setText(rel_desp);
					Linkify.addLinks(tv_rel2, news_url, rels.rel_link, null, to_rel_link);
					tv_rel2.setVisibility(View.VISIBLE);
				}
				if (i == 2) {
					TextView tv_rel3 = (TextView)findViewById(R.id.viewrel3);
					tv_rel3.setText(rel_desp);
					Linkify.addLinks(tv_rel3, news_url, rels.rel_link, null, to_rel_link);
					tv_rel3.setVisibility(View.VISIBLE);
				}
			}
		}
		
		selectPosition = list_item_position;
		
		/* 前の記事ボタンの描画 */
		ImageButton BtnDetailPrev = (ImageButton)findViewById(R.id.BtnPrev);
		
		// When NewsList.newsData is null, the field keeps whatever it held before and only a log
		// line notes it.
		if(NewsList.newsData != null)
		{
			newsData = NewsList.newsData;
		}
		else
		{
			Log.d(LOG_CLASS, "newsData is null");
		}
		Log.d(LOG_CLASS, "newsData size :" + newsData.getItems().size());
		
		// A null from getItem for the neighbouring index hides that button.
		if(newsData.getItem(selectPosition - 1) == null) {
			BtnDetailPrev.setVisibility(View.INVISIBLE);
		}else{
			BtnDetailPrev.setVisibility(View.VISIBLE);
		}
		
		/* 次の記事ボタンの描画 */
		ImageButton BtnDetailNext = (ImageButton)findViewById(R.id.BtnNext);
		if(newsData.getItem(selectPosition + 1) == null) {
			BtnDetailNext.setVisibility(View.INVISIBLE);
		}else{
			BtnDetailNext.setVisibility(View.VISIBLE);
		}
		
		return;
	}
	
	 /** ニュース詳細画像を描画する */
	private void showNewsDetailImage(String imageUrl)
	{
		// An empty URL means the article has no image, so the view is removed with GONE. Any other
		// URL makes the view visible and starts a new download into it.
		if("".equals(imageUrl)) {
			/* 記事画像がない場合、非表示 */
			if(imgNewsDetail.getVisibility() == View.VISIBLE) {
				imgNewsDetail.setVisibility(View.GONE);
			}
		}
		else {
			/* 記事画像がある場合、表示 */
			if(imgNewsDetail.getVisibility() == View.GONE) {
				imgNewsDetail.setVisibility(View.VISIBLE);
			}

			if(imageFileBackLoading != null) {
				imageFileBackLoading = null;
			}
			
			// FIT_CENTER scales the image to fit inside the view while keeping its aspect ratio.
			imgNewsDetail.setScaleType(ScaleType.FIT_CENTER);
			
			/* 画像取得はバックグラウンドで行う */
            imageFileBackLoading = new ImageFileBackLoading(imgNewsDetail);
            imageFileBackLoading.execute(imageUrl);
		}
	}
	
	/** シェアメニューを描画する */
	private void showShareMenu() {
	    boolean isJijiNews = false;
		if (PUBLISH_ID_IS_JIJI.equals(publisherId)) {
			isJijiNews = true;
		}
		
		//メール送信とキャンセルの2つのみ
		CharSequence[] items;
		// The entries are mail at index 0 and cancel at index 1, matching the cases
		// onClick(DialogInterface, int) switches on.
		if (isJijiNews) {
			items = new CharSequence[] {
				getResources().getText(R.string.share_send_mail),
				getResources().getText(R.string.share_cancel)};
		}else{
			items = new CharSequence[] {
					getResources().getText(R.string.share_send_mail),
					getResources().getText(R.string.share_cancel)};
		}

		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.share_menu_title);

		// Passing this makes onClick(DialogInterface, int) receive the chosen index.
		builder.setItems(items , this);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Adds the ID to the shared read list only when it is not already there, keeps at most 1000
	 * entries, then saves the whole list on a new NewsReadedWriteThread. With 1000 IDs the oldest
	 * is removed first, so the list stays at 1000.
	 */
	private void updateReadedList(int add_news_id) {
		boolean entry_ok = true;
		
		// indexOf compares the boxed ID by value; -1 means the article is not yet in the list.
		int readed_idx = NewsList.newsReadedList.indexOf(add_news_id);
		//既読識別用のリストに追加
		if (readed_idx != -1) {
			entry_ok = false;
		}
		//既読ファイル書き込み
		// 既読ファイルの保存上限は1000件
		if (entry_ok) {
			if (NewsList.newsReadedList.size() >= 1000) {
				// With an int argument this is remove by index, so the oldest entry is dropped.
				NewsList.newsReadedList.remove(0);
			}
			NewsList.newsReadedList.add(add_news_id);
			//ニュースデータ保存
			runWriteNewsReaded = new RunnableWriteNewsReaded();
			mNewsReadedWriteThreadAddr = new NewsReadedWriteThread(handler, runWriteNewsReaded);
			// The thread gets this activity and the shared list before start().
			mNewsReadedWriteThreadAddr.mMakerWndNewsDetailAddr = NewsDetail.this;
			mNewsReadedWriteThreadAddr.newsReadedList = NewsList.newsReadedList;
			mNewsReadedWriteThreadAddr.start();
		}
	}
	
	/**
	 * Handed to the write thread together with handler; when it runs, it drops the thread
	 * reference.
	 */
	private class RunnableWriteNewsReaded implements Runnable {
		public void run() {
			mNewsReadedWriteThreadAddr = null;
		}
	}

 /** 画像ファイルを非同期で取得する */
 public class ImageFileBackLoading extends AsyncTask<String, Integer, Bitmap> 
 {
     private ImageView imageView;
     
     public ImageFileBackLoading(ImageView imageView) {
         this.imageView = imageView;
     }
     
     /**
      * Runs off the UI thread: fetches the bytes for params[0] and decodes them. A null buffer
      * gives a null bitmap, and BitmapFactory also returns null for data it cannot decode.
      */
     @Override
     protected Bitmap doInBackground(String... params) 
     {
         String imageUrl = params[0];
         byte[] buffer = Util.getByteArrayFromURL(imageUrl);
         Bitmap bitmap  = null;
         
         if(buffer != null) 
         {
             bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
         }
         
         return bitmap;
     }
     
     /**
      * Runs on the UI thread. A null result clears the image view. The bitmap is cached on
      * whatever selectNewsItem is when the load ends, so a later setItem on that same object skips
      * the download.
      */
     @Override
     protected void onPostExecute(Bitmap result) 
     {
         imageView.setImageBitmap(result);
         selectNewsItem.imgBitmapData = result;
     }
 }
 /** 画面タッチイベント */
 /**
  * onTouchEventで処理済みのタッチは子Viewへ渡さない
  */
 public boolean dispatchTouchEvent(MotionEvent ev) {
     // Letting the activity's onTouchEvent look first makes the corner tap and slide work over
     // child views; when it returns true, the children never see the event.
     if (onTouchEvent(ev)) {
         return true;
     }

     return super.dispatchTouchEvent(ev);
 }
 @Override
 /**タッチイベント取得処理*/
 public boolean onTouchEvent(MotionEvent event) {
 	
     // jesture を利用して TouchEvent を解析させる。
     boolean ret = mGestureDetector.onTouchEvent(event);
     // The gesture checks run only when the detector reports the event as unhandled.
     if (!ret) {
         // After a long press, each later event is measured from the press point. A press at (50,
         // 300) with the finger at (200, 320) gives 150 and 20, which marks a back slide.
         if (isLongPress) {
             float long_press_end_x_touch = event.getX();
             float long_press_end_y_touch = event.getY();
  
             float x_slide_distance = Math.abs(long_press_end_x_touch - startX);
             float y_slide_distance = Math.abs(long_press_end_y_touch - startY);
             
             if(X_SLIDE_DISTANCE < x_slide_distance
             && Y_SLIDE_DISTANCE > y_slide_distance) {
                 isBackSlide = true;
             }
         }
         
         /* 横方向へのスライドを検出した場合 */
         if(isBackSlide) {
             isBackSlide = false;
             isLongPress = false;
             backAction();
         }
         
         //Back処理を持つ領域へのタッチをしたか
         float x_touch = event.getX();
         float y_touch = event.getY();
         // The check ignores the action type, so any event landing in the corner closes the screen
         // without waiting for the finger to lift.
         if (X_TOUCH_RANGE_BACK_BUTTON > x_touch
         && Y_TOUCH_RANGE_BACK_BUTTON > y_touch) {
         	isLongPress = false;
             backAction();
         }

         // super クラスのイベント処理させる。
         ret = super.onTouchEvent(event);
     }
     return ret;
 }
 
 public boolean onDoubleTap(MotionEvent e){
 	return false;
 }
 
 public boolean onDoubleTapEvent(MotionEvent e){
 	return false;
 }
 
 public boolean onSingleTapConfirmed(MotionEvent e){
 	return false;
 }
 
 public boolean onDown(MotionEvent e){
 	// A new touch begins; an earlier long press no longer counts.
 	isLongPress = false;
 	return false;
 }
 
 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
 	return false;
 }
 
 /**
  * Records the press point as the slide start and arms the long-press check in onTouchEvent.
  */
 public void onLongPress(MotionEvent e){
 	startX = e.getX();
 	startY = e.getY();
 	isLongPress = true;
 }
 /**
  * On each scroll update, measures from the down event e1 to the current event e2. It only sets
  * the flag; returning false lets onTouchEvent handle the event and close the screen.
  */
 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
     startX = e1.getX();
     endX = e2.getX();
     startY = e1.getY();
     endY = e2.getY();

     float x_slide_distance = Math.abs(endX - startX);
     float y_slide_distance = Math.abs(endY - startY);
     
     /* X方向に一定以上、Y方向に一定未満スライドした場合 */
     if(X_SLIDE_DISTANCE < x_slide_distance && Y_SLIDE_DISTANCE > y_slide_distance) {
         isBackSlide = true;
     }
 	return false;
 }
 
 public void onShowPress(MotionEvent e){
 	return;
 }
 
 public boolean onSingleTapUp(MotionEvent e){
 	return false;
 }
 /**
  * Reports RESULT_OK to the calling screen and closes this one.
  */
 private void backAction(){
 	if(imageFileBackLoading != null) {
 		imageFileBackLoading = null;
 	}
     setResult(RESULT_OK);
     finish();
 }
 
 //画像をダイアログ表示
 protected void showImageDialog() {
     // The dialog appears only when both the URL and a loaded bitmap exist; tapping the enlarged
     // image dismisses it.
     if(selectNewsItem.imgUrl != null && selectNewsItem.imgBitmapData != null) {
         LayoutInflater inflater = getLayoutInflater();
         ImageView imageView = (ImageView)inflater.inflate(R.layout.image_dialog, null);
         imageView.setImageBitmap(selectNewsItem.imgBitmapData);
         imageView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(imageDialog != null) {
                     imageDialog.dismiss();
                     imageDialog = null;
                 }
             }
         });
     
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setView(imageView);
         imageDialog = builder.create();
         imageDialog.show();
     }
 }
}
