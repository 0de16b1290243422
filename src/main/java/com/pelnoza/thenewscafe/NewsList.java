/*
 * Runs the news list screen: a splash layout is shown first, and background work loads the cached
 * news header and news data, then the category list. The screen switches to the list only when the
 * startup timer has fired, the categories are known, a start category is chosen and the cached
 * data read has finished. Each worker thread gets the field handler, a callback Runnable and a
 * reference to this activity. Each callback clears its thread field, returns early once isDestroy
 * is set, and otherwise reads shared fields such as categoryList, newsData, newsDataStr and
 * newsReadedList. Later news fetches, read-state tracking and category switching reuse the same
 * thread-and-callback pattern.
 */
package com.pelnoza.thenewscafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Calendar;
import java.util.List;

public class NewsList extends ListActivity implements  View.OnClickListener  {
	public static final String LOG_CLASS = NewsList.class.getName();		
	/* メニューグループID */
	private static final int MENU_GROUP_NEWSLIST = 0;
	/* 更新メニューID */
	private static final int  MENU_ITEM_RELOAD = 0;
	/* カテゴリ切り替えメニューID */
	private static final int  MENU_ITEM_CATEGORY = 1;
	/* 設定メニューID */
	private static final int  MENU_ITEM_SETTINGS = 2;
	/* メッセージ：準備 */
	private static final int PRE_INVALIDATE = 0;	
	/* メッセージ：きりかえ */
	private static final int INVALIDATE = 1;   
	/* HANDLER */
	private final Handler handler = new Handler();
	
	/* ハンドラ  */
	private final Handler mHandler = new Handler() {
		
		// Drives the two-step startup timer: PRE_INVALIDATE starts the background reads and
		// INVALIDATE marks the minimum splash time as over.
		@Override
		public void handleMessage(Message msg) {	
			if (msg.what == PRE_INVALIDATE) { 
		    	// Dropping any queued PRE_INVALIDATE means a second pending copy cannot start a
		    	// second set of read threads.
		    	mHandler.removeMessages(PRE_INVALIDATE);		    	
		    	// タイマよみきり
		    	initializeFunction();		    	
		    	// INVALIDATE is due 800 ms after loading starts. For example, a PRE_INVALIDATE
		    	// handled at uptime 5000 schedules INVALIDATE for 5800, so the splash stays for at
		    	// least that long.
		    	long nextTime = SystemClock.uptimeMillis() + TIMER_VAL;
		    	Message message = mHandler.obtainMessage(INVALIDATE);
		    	mHandler.sendMessageAtTime(message, nextTime);
			}
			if(msg.what == INVALIDATE) {				
				// The timer only sets the flag. If the categories or the cached data are not ready
				// yet, nextStatus does nothing here, and the later callbacks call nextStatus again
				// to finish the switch.
				timeUpFlag = true;
		    	nextStatus();
		    }
		}
	};
	  
    /* Dialog */
    private ProgressDialog  dialog;		
	/* カテゴリー・リスト　*/
	public CategoryItem[] categoryList;	
	/* 現　カテゴリ・インデックス　*/
	public int  currentCategoryIndex;	
	/* ニュースリスト開く時、開始カテゴリＩＤ */
	public String initCategoryID = "";
	/* 変数初期化 */
    public static NewsData newsData; 
	/**
	 * Static, so newsData, newsHeader, newsDataStr and newsReadedList belong to the class and are
	 * seen by every NewsList instance in the process.
	 */
	public static NewsHeader newsHeader;
	/* 変数初期化 */
    public static String newsDataStr = ""; 
    /* リストアダプター */
	public NewsListAdapter listAdapter;
	/* 起動準備タイマ */	
	private final long TIMER_PRE_VAL = 100; // 100ms
	/* 画面切り替えタイマ */	
	private final long TIMER_VAL = 800; // 800ms
	/* タイムアップフラグ */	
	private boolean timeUpFlag = false; 	
	/* 起動状態 */	
	private boolean isStart = false;
	/* 画面（ニュースリスト）表示可否 */	
	private boolean completeGetNewsData = false; 
	/* Intent 引数保存 pageレードの再取得 */	
	public String requestCategoryID = "";
	/* Intent 引数保存 pageレードの再取得 */	
	public int requestPageIndex = 0;
	/* Intent 引数保存 pageレードの再取得 */	
	public int requestBaseNewsID = 0;
	/* Intent 引数保存 pageレードの再取得 */	
	public boolean requestAddFlag = false;	
	/* 既読リスト */		
	public static List<Integer> newsReadedList;	
	/* アプリバージョン名（リクエスト送信用）*/
	private String appVersion;
	/* 画面破棄フラグ */
	private boolean isDestroy = false;
	/* 広告タイプ */
	private int adType = 0;
	/* GoogleAnalyticsTracker */	
	GoogleAnalyticsTracker tracker;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		super.onCreate(savedInstanceState);
		// タイトルバーを非表示にする
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 起動画面を表示する
		setContentView(R.layout.start_up);
		// With isStart false, the next onResume starts the startup sequence and does not just
		// recount unread items.
		isStart = false;
		isDestroy = false;
		// Sent with every news request through NewsDataGetThread.
		appVersion = getResources().getString(R.string.app_version_name);
		// トラッカー起動
		tracker = GoogleAnalyticsTracker.getInstance();		
        // Start the tracker in manual dispatch mode...
        tracker.start("UA-XXXXXXXX-X", this);
        // The tracker runs in manual dispatch mode, so the two events are only sent by the
        // dispatch call that follows.
        tracker.trackEvent("NewsList", "Device", Build.MODEL, 0);
        tracker.trackEvent("NewsList", "Version", Build.VERSION.RELEASE, 0);
        tracker.dispatch();
	}
	/**
	 * 
	 * 各ページから戻って再呼び出しの時
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isDestroy = false;
		// The first resume schedules PRE_INVALIDATE 100 ms ahead. Later resumes, such as returning
		// from a detail or settings screen, only refresh the unread markers.
		if (!isStart) {
			timeUpFlag = false;
			long nextTime = SystemClock.uptimeMillis() + TIMER_PRE_VAL;
			Message message = mHandler.obtainMessage(PRE_INVALIDATE);
			mHandler.sendMessageAtTime(message, nextTime);
		} else {
			//  切り替え処理
			setUnReadedCount();
		}
	}
	/**
	 * 描画中ダイアログをキャンセルする
	 */
	@Override
	public void onPause() {
		// Closes any progress dialog when the activity pauses, so it is not left showing over a
		// paused window.
		super.onPause();
        // dialogが閉じられていな場合は閉じる
		closeProgressDialog();
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NewsList", "onDestroy");
        // After this flag is set, every callback that checks isDestroy returns without touching
        // views, and showProgressDialog stops opening new dialogs.
        isDestroy = true;
		// Removing both timer messages stops a startup that is still in progress from running
		// initializeFunction or nextStatus after destruction.
		mHandler.removeMessages(PRE_INVALIDATE);
		mHandler.removeMessages(INVALIDATE);
        closeProgressDialog();
        // Stop the tracker when it is no longer needed.
      	if(tracker != null){
      		tracker.stop();
            tracker = null;
        }
    }
	/**
	 * OnClickListener
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
	}
	
	/**
	 * 
	 * @param view
	 * 
	 * カテゴリー選択ボタンをクリックされた時の処理
	 */
	public void onClickCategoryChooser(View view) {
		showCategoryChooser();
	}
	/**
	 * 
	 * カテゴリーを選択するダイアログを表示する。
	 */
	private void showCategoryChooser() {
		// Needs categoryList to be filled. The preselected row defaults to 0 when no entry is
		// marked; if several are marked, the last one wins.
		final int length = categoryList.length;
		CharSequence[] CategoryNameList = new CharSequence[length];
		int selected = 0; 
		for (int i = 0; i < length; i++) {
			CategoryNameList[i] = categoryList[i].categoryName;
			if (categoryList[i].selectedMe) {
				selected = i;
			}
		}
		AlertDialog chooser;
		chooser = new AlertDialog.Builder(this).setTitle(R.string.category_header_title)
				.setSingleChoiceItems(CategoryNameList, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// URLタイプ
						String url = categoryList[which].categoryUrl;
						url = url.trim();
						// A category with an empty URL is a normal news category. It becomes the
						// only selected entry, the dialog closes, the button shows its name, and
						// page 1 is fetched to replace the list. A category with a URL opens that
						// address in an external viewer, and the dialog stays open.
						if (url == null || url.length() == 0) {
							//　カテゴリの切り替え
							switchSelectedMe(which);
							if (dialog != null) {
								dialog.dismiss();
							}
							Button btn = (Button)findViewById(R.id.btn_category_chn);
							currentCategoryIndex = which;
							btn.setText(categoryList[which].categoryName);
							getNews(categoryList[which].categoryCode, 1, 0, false);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}


					}
				}).setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).create();
		chooser.show();
	}
	
	/**
	 * 
	 * カテゴリー先送り。
	 */
	public void nextCategory(View view) {
		// Moves to the next category and wraps to the first. With 5 categories and
		// currentCategoryIndex 4, index 5 throws, so the index becomes 0. A next category that has
		// an external URL also sends the index back to 0 rather than skipping past it.
		Log.d("nnn___ c : ", " " + currentCategoryIndex);
		Button btn = (Button)findViewById(R.id.btn_category_chn);
		String categoryUrl = "";
		int nextCtegoryIdx = currentCategoryIndex + 1;
		currentCategoryIndex = nextCtegoryIdx;
		try {
			categoryUrl = categoryList[nextCtegoryIdx].categoryUrl.trim();
		} catch (Exception ex) {
			currentCategoryIndex = 0;
		}
		Log.d("nnn___ n : ", " " +  nextCtegoryIdx);
		// 外部URL設定されているカテゴリーの場合は先頭に戻す
		if (categoryUrl != null && categoryUrl.length() != 0) {
			currentCategoryIndex = 0;
		}
		switchSelectedMe(currentCategoryIndex);
		// Placeholder text. The real category name is written back by setCategoryName when the
		// fetched list is displayed.
		btn.setText("処理中...");
		getNews(categoryList[currentCategoryIndex].categoryCode, 1, 0, false);
	}
	/**
	 * 
	 * @param whitch
	 * 
	 * 選択カテゴリーを切り替える
	 */
	protected void switchSelectedMe(int whitch) {
		// Leaves exactly one entry selected when whitch is in range, and none selected when it is
		// not.
		int length = categoryList.length;  
		for (int i = 0; i < length; i++) {
			if (i == whitch) {
				categoryList[i].selectedMe = true;
			} else {
				categoryList[i].selectedMe = false;
			}
		}
	}
	/**
	 * 
	 * @param - cateCode 
	 * @param - pageNum
	 * @param - baseNewsId
	 * @param - addFlag
	 * 
	 * ニュースを取得する処理
	 */
	protected void getNews(String cateCode, int pageNum, int baseNewsId, boolean addFlag) {
		// Uses the default that shows the progress dialog.
		getNewsList(cateCode, pageNum, baseNewsId, addFlag);
	}
	/*
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 * 
	 * アクティビティ呼び戻す時の処理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the one showNext uses. A RESULT_OK from the detail screen recounts
		// unread items, because the read list may have changed.
		switch (requestCode) {
		case 1:

			break;
		case 2: // NewsDetailに遷移
			switch (resultCode) {
			case Activity.RESULT_OK:
				setUnReadedCount();
				break;
			}
			break;
		}
		// Records a page view for the category of the current news data on every return, whatever
		// the request code. This needs newsData to be non-null.
		tracker.trackPageView("NewsList?cate=" + newsData.getHeader().selectCategory);
		tracker.dispatch();
	}// onActivityResult
    /**Item をクリック（画像DL失敗） */
    public void onClickItemForImageDLFailed(View view, NewsItem item) {		
		// Handles the same two cases as the list click listener in setItem. A normal item is
		// marked read and opened; a "next" row fetches the following page and appends it. Here the
		// fetch runs without the progress dialog (showIndiFlag false), and the position comes from
		// newsData.getPosition.
		if (item.nextNewsFlag == false) {
	        // 既読フラグ更新
	        updateReadedList(item.newsId);
			showNext(view, item, newsData.getPosition(item));
		} else {
			NewsHeader header = newsData.getHeader();
			getNewsList(header.selectCategory, header.currentPageIndex + 1, header.baseNewsId, true, false);
		}
    }
    /**Item をクリック */
	private void showNext(View view, NewsItem item, int position) {
		if (item != null) {
			// Starts the detail screen with request code 2 and passes it the item returned by
			// Util.newsItemCopy together with the list position.
			NewsItem senditem = Util.newsItemCopy(item);		
	        Intent nextIntent = new Intent (this, NewsDetail.class);
	    	nextIntent.putExtra("NewsItem", senditem);
	    	nextIntent.putExtra("Position", position);
	        nextIntent.setAction("android.intent.action.VIEW");
	        startActivityForResult(nextIntent, 2);
		}
	}
	
	/**
	 * 
	 * 【処理呼び出し記入処】
	 * ニュースヘッダとニュースデータを非同期的に読み込む
	 * 
	 */
    private void initializeFunction() {
    	// Cleared first, so that the data-read callback only sees what this new read produces.
    	newsData = null;
		runReadNewsHeader = new RunnableReadNewsHeader();
		// The header read and the data read run in parallel. The header callback goes on to fetch
		// categories, and the data callback sets completeGetNewsData.
		mNewsHeaderReadThreadAddr = new NewsHeaderReadThread(handler, runReadNewsHeader);
		mNewsHeaderReadThreadAddr.mMakerWndNewsListAddr = this;
		mNewsHeaderReadThreadAddr.start();
		
		runReadNewsData = new RunnableReadNewsData();
		mNewsDataReadThreadAddr = new NewsDataReadThread(handler, runReadNewsData);
		mNewsDataReadThreadAddr.mMakerWndNewsListAddr = this;
		mNewsDataReadThreadAddr.start();
     }
	
    /**
     * 
     * 【処理呼び出し記入処】
     * カテゴリーリストを非同期的に取得する
     */
    private void getCategoryList() {
    	// Also used as the retry action of the category-failure dialog.
    	runGetCategoryList = new RunnableGetCategoryList();
		mCategoryListGetThreadAddr = new CategoryListGetThread(handler, runGetCategoryList);
		mCategoryListGetThreadAddr.mMakerWndNewsListAddr = this;
		mCategoryListGetThreadAddr.start();
     }
    /**
     * 【処理呼び出し記入処】
     * ニュースリストを非同期的に取得する
     */
    private void getNewsList(String cateCode, int pageNum, int baseNewsId, boolean addFlag) {
    	getNewsList(cateCode, pageNum, baseNewsId, addFlag, true);
    }
    /**
     * 【処理呼び出し記入処】
     * ニュースリストを非同期的に取得する
     */
    private void getNewsList(String cateCode, int pageNum, int baseNewsId, boolean addFlag, boolean showIndiFlag) {  
    	/* リクエスト内容を保存（リトライ用）*/
    	requestCategoryID = cateCode;
    	// The request is stored so that the failure dialog in RunnableGetNewsData can resend it
    	// unchanged, and so the success path knows whether to append (requestAddFlag).
    	requestPageIndex = pageNum;
    	requestBaseNewsID = baseNewsId;
    	requestAddFlag = addFlag;
    	// Be sure to call dispatch() if running in manual mode.
    	tracker.trackPageView("NewsList?cate=" + cateCode);
        tracker.dispatch();
    	if (showIndiFlag) {
    		showProgressDialog(getResources().getText(R.string.progress_dialog_message).toString());
    	}
		// A new thread is started for each request. The previous reference is simply overwritten,
		// and the callback sets the field back to null.
		runGetNewsData = new RunnableGetNewsData();
		mNewsDataGetThreadAddr = 
			new NewsDataGetThread(handler, runGetNewsData, appVersion);
		mNewsDataGetThreadAddr.mMakerWndNewsListAddr = this;
		mNewsDataGetThreadAddr.start();
    }
    /**
     * 【処理呼び出し記入処】
     * ニュースリストを表示する
     */
    private void displayNewsList(boolean addFlag, boolean updateTime) {
		// ニュースリストクリア
		if (!newsDataStr.equals("") 
			&& newsData != null 
			&& newsData.getHeader() != null
			&& newsData.getItems() != null) {
			// 初期カテゴリID設定
			initCategoryID = newsData.getHeader().selectCategory;
			// The adapter is rebuilt from newsData each time: initList empties it and every item
			// in newsData is added again. With addFlag true the adapter is not set on the ListView
			// again, which keeps the current scroll position.
			List<NewsItem> list;
			list = newsData.getItems();
			if (listAdapter == null) {
				listAdapter = new NewsListAdapter(this);
			}			
			listAdapter.initList();
			if (!addFlag) {
				this.getListView().setAdapter(listAdapter);
			}
			for (int i = 0; i < list.size(); i++) {
				listAdapter.addItem(list.get(i)); // リストに追加
			}
			// カテゴリ設定
			setCategoryName();
			// If the read list has not been loaded, this starts its background read, and the
			// unread markers appear when that read finishes.
			setUnReadedCount();	
			listAdapter.notifyDataSetChanged();
			//アドビュー
			setAdView();
			// 更新時刻設定
			setNewsUpdateTime(updateTime);
		}
    }
     private void setAdView() {
 		// Loads the header banner page into the WebView with every scroll bar and fading edge
 		// turned off and JavaScript enabled. It is called again on every list refresh.
 		if (newsData != null && newsData.getHeader() != null) {
				WebView adviewHead = (WebView)findViewById(R.id.webviewHeader);
				adviewHead.loadUrl("http://ad-server.example/appliad/list/ad_gov/?m=YOUR_AD_ID");
				adviewHead.setHorizontalScrollBarEnabled(false);
				adviewHead.setHorizontalFadingEdgeEnabled(false);
				adviewHead.setHorizontalScrollbarOverlay(false);
				adviewHead.setVerticalScrollbarOverlay(false);
				adviewHead.setVerticalScrollBarEnabled(false);
				adviewHead.setVerticalFadingEdgeEnabled(false);
				adviewHead.getSettings().setJavaScriptEnabled(true); 
				adviewHead.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);		
	        }
    }
    /**
     * 【処理呼び出し記入処】
     * ニュース更新時刻設定
     */
    private void setNewsUpdateTime(boolean updateTime) {
		// 下部ラベル(更新時刻)を設定する
		TextView update = (TextView) findViewById(R.id.TextNewsUpdate);
		// The time is written when updateTime is true, or when the label is still empty.
		// Calendar.MONTH is zero-based, hence the +1 below. For example, March 5 at 9:07 becomes
		// "03/05 09:07 " followed by the footer label.
		if (updateTime || update.getText().toString().equals("")) {
			Calendar calendar = Calendar.getInstance();
			String mon = "";
			if (calendar.get(Calendar.MONTH) + 1 < 10) {
				mon = "0";
			}
			mon = mon + Integer.toString(calendar.get(Calendar.MONTH) + 1);
			String day = "";
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				day = "0";
			}
			day = day + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));		
			String h = "";
			if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
				h = "0";
			}
			h = h + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));	
			String m = "";
			if (calendar.get(Calendar.MINUTE) < 10) {
				m = "0";
			}
			m = m + Integer.toString(calendar.get(Calendar.MINUTE));
			update.setText(
				mon + "/" + day + " " + h + ":" + m + " "
				+ getResources().getText(R.string.newslist_footer_label));
		}
    }
    /**
     * 【処理呼び出し記入処】
     * 未読数の表示
     */
    private void setUnReadedCount() {
		// If the read list is still null, it is loaded in the background, and
		// RunnableReadNewsReaded calls this method again so that the else branch runs. The else
		// branch needs listAdapter to be set.
		if (newsReadedList == null) {
			runReadNewsReaded = new RunnableReadNewsReaded();
			mNewsReadedReadThreadAddr = new NewsReadedReadThread(handler, runReadNewsReaded);
			mNewsReadedReadThreadAddr.mMakerWndNewsListAddr = this;
			mNewsReadedReadThreadAddr.start();
		} else {
			List<NewsItem> list = listAdapter.getItems();
			int unread = 0;
			for (int i = 0; i < list.size(); i++) {
				// "Next page" rows never count as unread, and their flag is always set to false.
				if (list.get(i).nextNewsFlag == false) {
					if (checkNewsReaded(list.get(i).newsId, newsReadedList) == false) {
						listAdapter.setReadedFlag(i, false); // 未読
						unread++;
					} else {
						listAdapter.setReadedFlag(i, true); // 既読
					}
				} else {
					listAdapter.setReadedFlag(i, false); // 参照フラグ(ニュースリスト更新時非表示処理に使用)
				}
			}
			listAdapter.notifyDataSetChanged();
			TextView unreadedView = (TextView) findViewById(R.id.TextUnReaded);
			TextView unreadedunderView = (TextView) findViewById(R.id.TextUnReadedUnder);
			TextView categoryView = (TextView) findViewById(R.id.TextHeaderCategoryName);
			// Where the count goes depends on the category header. When the header is visible, 3
			// unread items show as " (3)" after the category name; when it is hidden, they show as
			// "(3)" in the other label.
			if (unread > 0) {
				if (categoryView.getVisibility() == View.VISIBLE) {
					unreadedView.setText("");
					unreadedunderView.setText(" (" + unread + ")");
				} else {
					unreadedView.setText("(" + unread + ")");
					unreadedunderView.setText("");
				}
			} else {
				unreadedView.setText("");
				unreadedunderView.setText("");
			}
		}
    }
    /**
     * 【処理呼び出し記入処】
     * 既読リストを更新
     */   
    private void updateReadedList(int add_news_id) {
		// Ignores ids that are already in the list. At 1000 entries the oldest one, at index 0, is
		// dropped before the new id is added. Each change starts a write thread that receives the
		// whole list. newsReadedList must already be loaded.
		if (newsReadedList.indexOf(add_news_id) == -1) {
			// 共有データ1000件以内
			if (newsReadedList.size() >= 1000) {
				newsReadedList.remove(0);
			} 
			// 既読リストに追加
			newsReadedList.add(add_news_id);
			// ファイル更新
			runWriteNewsReaded = new RunnableWriteNewsReaded();
			mNewsReadedWriteThreadAddr = new NewsReadedWriteThread(handler, runWriteNewsReaded);
			mNewsReadedWriteThreadAddr.mMakerWndNewsListAddr = this;
			mNewsReadedWriteThreadAddr.newsReadedList = newsReadedList;
			mNewsReadedWriteThreadAddr.start();
		} 
    }
    /**
     * 【処理呼び出し記入処】
     * 読み済リストに検査
     */   
    private boolean checkNewsReaded(int news_id, List<Integer> readed_list) {
		// Linear search through the list: true when news_id is present.
		boolean flg;
		if (readed_list.indexOf(news_id) > -1) {
			flg = true;
		} else {
			flg = false;
		}
		return flg;
    }
    /**
     * 【処理呼び出し記入処】
     * カテゴリ名を設定
     */   
    private void setCategoryName() {
		// Shows the category name above the list only for a specific category found in
		// categoryList. It also sets currentCategoryIndex there, so nextCategory advances from the
		// category being shown. For "all", the button reads "全て". If the code is not found, the
		// header labels are hidden and the button text is left unchanged.
		TextView categoryView = (TextView)findViewById(R.id.TextHeaderCategoryName);
		TextView unreadedunderView = (TextView) findViewById(R.id.TextUnReadedUnder);
		Button btn = (Button)findViewById(R.id.btn_category_chn);
	
		String selectCategory;
		if (newsData != null &&  newsData.getHeader() != null) {
			selectCategory = newsData.getHeader().selectCategory;
		} else {
			categoryView.setVisibility(View.GONE);
			categoryView.setText("");
			unreadedunderView.setVisibility(View.GONE);
			unreadedunderView.setText("");
			return;
		}
		boolean hit = false;
		if (!selectCategory.equals("all") && categoryList != null) {
			int lengthSize = categoryList.length;
			for (int i = 0; i < lengthSize; i++) {				
				// カテゴリ・リストから選択されたカテゴリを検索して探す
				if (categoryList[i].categoryCode.equals(selectCategory)) {
					categoryView.setText(categoryList[i].categoryName);
					categoryView.setVisibility(View.VISIBLE);
					unreadedunderView.setVisibility(View.VISIBLE);
					btn.setText(categoryList[i].categoryName);
					currentCategoryIndex = i;
					hit = true;
					break;
				}
			}
			if (hit == false) {
				categoryView.setVisibility(View.GONE);
				categoryView.setText("");
				unreadedunderView.setVisibility(View.GONE);
				unreadedunderView.setText("");
			}
		} else {
			categoryView.setText("全て");
			categoryView.setVisibility(View.GONE);
			unreadedunderView.setVisibility(View.GONE);
			unreadedunderView.setText("");
			btn.setText("全て");
		}
    }
    /**
     * 【Utility】
     * ダイアログ表示
     */
    private void showProgressDialog(String msg) {
    	// After destruction no dialog is opened. Otherwise any dialog already showing is
    	// dismissed, so only one is ever visible.
    	if (isDestroy) {
    		Log.d("Destroy", "showProgressDialog");
    	} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(true);
			dialog.setMessage(msg);
			dialog.show();
    	}
	}
    /**
     * 【Utility】
     * ダイアログキャンセル
     */
    private void closeProgressDialog() {
		// The field is set to null only when a dialog was actually showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
    }
	/**
	 * 準備が全て整ったらニュースリスト画面へ切り替える
	 */
	private void nextStatus() {
		// Every startup callback calls this, and whichever of the timer, the category callback or
		// the data-read callback arrives last performs the switch. After the switch, isStart true
		// sends later data reads down their display path.
		if (categoryList != null			// カテゴリー・リスト読み込み済み 			
			 &&  timeUpFlag == true			// 　タイマー送信済み
			 &&  !initCategoryID.equals("")) {	// カテゴリー・インデックス設定
			if (completeGetNewsData) {		    // NewsList読み込み済み	
				mHandler.removeMessages(INVALIDATE);
				setContentView(R.layout.news_list);				
				setItem();				
				isStart = true;
			}
		}
	}
	
	/**
	 * Starts a network fetch of page 1 for the start category, then shows the cached newsData at
	 * once in a new adapter, with the current update time. The network result replaces it through
	 * RunnableGetNewsData.
	 */
	private void setItem() {
    	// 各クラス初期化
    	getNewsList(initCategoryID, 1, 0, false);
    	listAdapter = new NewsListAdapter(this);
    	displayNewsList(false, true);
    	// Tapping a "next" row fetches the following page and appends it, with the progress
    	// dialog. Tapping any other row marks it read and opens its detail screen.
    	getListView().setOnItemClickListener( new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, 
    					View view, int position, long id) {
    				
    				ListView listView = (ListView) parent;
    				NewsItem item = (NewsItem) listView.getItemAtPosition(position);
    				if (item != null && item.nextNewsFlag) {
    					NewsHeader header = newsData.getHeader();
						getNewsList(header.selectCategory, header.currentPageIndex + 1, header.baseNewsId, true);
    				} else {
	    				// 既読フラグ更新
	    		        updateReadedList(item.newsId);
	    				showNext(view, item, position);
    				}
    			}
    	});	
	}
		 /**
     * 【処理呼び出し記入処】
     * スレッド・サブ処理
     */ 
    private CategoryListGetThread mCategoryListGetThreadAddr;
    RunnableGetCategoryList runGetCategoryList;
    /**
     * Handles the three possible results of the category fetch. With categories present, the start
     * category is selected. An empty list becomes a single "all" entry. A null list asks the user
     * whether to retry, and "no" also falls back to a single "all" entry.
     */
    private class RunnableGetCategoryList implements Runnable {
		@Override
		public void run() {
			mCategoryListGetThreadAddr = null;
			if (isDestroy) {
				Log.d("Destroy", "RunnableGetCategoryList");
			} else if (categoryList != null && (categoryList.length > 0 )) {
				boolean hitFlag = false;
				for (int i = 0; i < categoryList.length; i++) {
					if (categoryList[i].categoryCode.equals(initCategoryID)) {
						categoryList[i].selectedMe = true;
						hitFlag = true;
					} else {
						categoryList[i].selectedMe = false;
					}
				}
				// 読込できたけど、設定カテゴリーがカテゴリーIDになくて、かつ、
				// すでに他のカテゴリの記事は読み込んであるなら
				// 再度更新する！！
				if (hitFlag == false) {
					// The cached start category is not among the fetched ones, so the first
					// category is used instead. The cached data file is deleted and newsData
					// cleared, so news from the old category is not shown under the new one.
					initCategoryID = categoryList[0].categoryCode;
					categoryList[0].selectedMe = true;
					deleteFile("newsdata.txt");
					newsData = null;
				} 
				nextStatus();		
			} else if (categoryList != null && categoryList.length == 0) {
				initCategoryID = "all";
				categoryList = new CategoryItem[1];
				categoryList[0] = new CategoryItem();
				categoryList[0].categoryCode = "all";
				categoryList[0].categoryName = "全て";
				categoryList[0].selectedMe = true;
				nextStatus();		
				deleteFile("newsdata.txt");
				newsData = null;
			} else {
				AlertDialog.Builder ad = new AlertDialog.Builder(NewsList.this);
	            ad.setTitle(R.string.alert_confirm_title);
	            ad.setMessage(R.string.alert_category_confirm_message);
	            ad.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// ここでリトライを呼び出す
	                	getCategoryList(); 
	                }
	            });
	            ad.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initCategoryID = "all";
						categoryList = new CategoryItem[1];
						categoryList[0] = new CategoryItem();
						categoryList[0].categoryCode = "all";
						categoryList[0].categoryName = "全て";
						categoryList[0].selectedMe = true;
						nextStatus();		
					}
	            });
	            ad.create();
	            ad.show();
			}
		}    	
    };
    
    private NewsDataGetThread mNewsDataGetThreadAddr;
    RunnableGetNewsData runGetNewsData;

    /**
     * On a successful fetch the list is shown, replacing or appending according to the saved
     * requestAddFlag. On failure a dialog offers to retry the saved request, or to show the cached
     * data through a fresh NewsDataReadThread instead.
     */
    private class RunnableGetNewsData implements Runnable {
		@Override
		public void run() {
			mNewsDataGetThreadAddr = null;
			if (isDestroy) {
				Log.d("Destroy", "RunnableGetNewsData");
			} else {
				closeProgressDialog();
				if (!newsDataStr.equals("") 
					&& newsData != null 
					&& newsData.getHeader() != null
					&& newsData.getItems() != null) {
					displayNewsList(requestAddFlag, true);
				} else {
					AlertDialog.Builder ad = new AlertDialog.Builder(NewsList.this);
					ad.setTitle(R.string.alert_confirm_title);
					ad.setMessage(R.string.alert_news_confirm_message);
					ad.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// ここでリトライを呼び出す
							getNewsList(requestCategoryID, requestPageIndex, requestBaseNewsID, requestAddFlag);
						}
					});
					ad.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// ここでキャッシュデータを読み込む
							// ダイアログ表示
		    				showProgressDialog(getResources().getText(R.string.progress_dialog_message).toString());
		    				// スレッドリクエスト
					    	runReadNewsData = new RunnableReadNewsData();
							mNewsDataReadThreadAddr = new NewsDataReadThread(handler, runReadNewsData);
							mNewsDataReadThreadAddr.mMakerWndNewsListAddr = NewsList.this;
							mNewsDataReadThreadAddr.start();
						}
					});
					ad.create();
					ad.show();
				}
			}
    	}
    };
       
    private NewsReadedReadThread mNewsReadedReadThreadAddr;
    RunnableReadNewsReaded runReadNewsReaded;
    /**
     * Runs once the read list has been loaded, and recounts the unread items with it.
     */
    private class RunnableReadNewsReaded implements Runnable {
    	@Override
		public void run() {
			mNewsReadedReadThreadAddr = null;
			if (isDestroy) {
				Log.d("Destroy", "RunnableReadNewsReaded");
			} else {
				setUnReadedCount();	
			}
    	}
    };
    
    private NewsReadedWriteThread mNewsReadedWriteThreadAddr;
    RunnableWriteNewsReaded runWriteNewsReaded;
    /**
     * Only clears the thread reference; nothing else follows the write.
     */
    private class RunnableWriteNewsReaded implements Runnable {
		@Override
		public void run() {
			mNewsReadedWriteThreadAddr = null;
    	}
    };

    private NewsDataReadThread mNewsDataReadThreadAddr;
    RunnableReadNewsData runReadNewsData;
    /**
     * Before the list screen is shown, a finished read just sets completeGetNewsData and lets
     * nextStatus decide. After that, it displays the cached data without touching the update time;
     * if nothing was cached, it falls back to initCategoryID "all". Either way, the progress
     * dialog from the "no" choice is closed.
     */
    private class RunnableReadNewsData implements Runnable {
		@Override
		public void run() {
			mNewsDataReadThreadAddr = null;
			if (isDestroy) {
				Log.d("Destroy", "RunnableReadNewsData");
			} else if (isStart) {
				if (!newsDataStr.equals("") && newsData != null) { 	// ニュースデータが取得できている場合
					displayNewsList(false, false);
				} else {
					// ニュースデータが取得できなかった場合
					initCategoryID = "all";
				}
				closeProgressDialog();
				
			} else {
				completeGetNewsData = true;
				nextStatus();
			}
		}
    };

    private NewsHeaderReadThread mNewsHeaderReadThreadAddr;
    RunnableReadNewsHeader runReadNewsHeader;
    /**
     * Chooses the start category from the cached header, or "all" when there is no header or its
     * category is empty. Only then is the category list fetched, so that list can be matched
     * against the chosen start category.
     */
    private class RunnableReadNewsHeader implements Runnable {
		@Override
		public void run() {
			mNewsHeaderReadThreadAddr = null;
			if (isDestroy) {
				Log.d("Destroy", "RunnableReadNewsHeader");
			} else { 
				if (newsHeader != null && !newsHeader.selectCategory.equals("")) {
					// キャッシュ
					initCategoryID = newsHeader.selectCategory;
				} else {
					initCategoryID = "all";
				}
				getCategoryList();
			}
    	}
    };
    
    /**
     * 【処理呼び出し記入処】
     * メニュー生成
     */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 2 match the MENU_ITEM_ constants, and the orders 1 to 3 set their position
		// in the menu.
		super.onCreateOptionsMenu(menu); // 親クラスのオプション
		// エントリーを登録して作成
		menu.add(MENU_GROUP_NEWSLIST, MENU_ITEM_RELOAD, 1, R.string.menu_reload).setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(MENU_GROUP_NEWSLIST, MENU_ITEM_CATEGORY, 2, R.string.menu_category).setIcon(android.R.drawable.ic_menu_agenda);
		menu.add(MENU_GROUP_NEWSLIST, MENU_ITEM_SETTINGS, 3, R.string.menu_settings).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

    /**
     * 【処理呼び出し記入処】
     * メニュー選択時の処理
     */
	public boolean onOptionsItemSelected(MenuItem item) {
		// グループとオーダーは使用せずIDで処理分けを行う
		switch (item.getItemId()) {
			
			// 再読込
			case MENU_ITEM_RELOAD:
				// Until the splash has given way to the list and news has come, the load is under way.
				if (isStart && newsData != null) {
					getNewsList(newsData.getHeader().selectCategory, 1, 0, false);
				}
				break;
			
			// カテゴリ切り替え
			case MENU_ITEM_CATEGORY:
				// The chooser needs categoryList, which exists only once startup has finished.
				if (isStart) {
					showCategoryChooser();
				}
				break;
			
			// 設定
			case MENU_ITEM_SETTINGS:
				{
	            Intent nextIntent = new Intent(this, Settings.class);
	         	startActivity(nextIntent);
					break;
				}

		}
		return true;
	}
    /**
     * 更新ボタンをクリックされた時の処理
     */
	public void refresh_list(View view) {
		// No news yet (the first load still under way): nothing to reload.
		if (newsData != null) {
			getNewsList(newsData.getHeader().selectCategory, 1, 0, false);
		}
	}
    /**
     * 設定ボタンをクリックされた時の処理
     */
	public void show_setting(View view) {
		// Opens the same Settings screen as the settings menu item.
		Intent nextIntent = new Intent (this, Settings.class);
     	startActivity(nextIntent);
	}
	
}
