/*
 * Builds one row of the news list and keeps it in step with the NewsItem it shows. setItem fills
 * the row. For an item whose nextNewsFlag is set, it instead hides the row body, shows an animated
 * loading layout and fires the click path once. A missing thumbnail is fetched by a
 * SmallImageReadThread, and its completion Runnable is posted back through handler to update the
 * row. After a fetch, bitmaps cached 50 positions away are dropped. Taps are forwarded to
 * NewsList, so the view's context must be a NewsList.
 */
package com.pelnoza.thenewscafe;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ニュース記事情報表示するListViewコントロールの項目
 */
public class NewsItemView extends LinearLayout implements  View.OnClickListener, View.OnTouchListener{
	/**
	 * Created on the thread that constructs the view, so Runnables the image thread posts to it
	 * run there and may touch the child views.
	 */
	private final Handler handler = new Handler();
	private Context context;
	private TextView textNewsCaption;					// ニュース名テキストボックスコントロールアドレス
	private TextView textNewsOption;					// ニュース詳細テキストボックスコントロールアドレス
	private ImageView imgNewsThumbnail;					// ニュースイメージ画像コントロールアドレス
	private LinearLayout ImgNewsList;					// ニュースイメージを囲むLinearLayoutアドレス
    private LinearLayout layoutNewsItem;				// NewsItemLayoutアドレス
	public NewsItem newsItem;							// ニュースアイテムオブジェクト
	/**
	 * Thread for the last started thumbnail fetch; set back to null when its completion Runnable
	 * runs.
	 */
	private SmallImageReadThread mSmallImageReadThreadAddr;	// スレッドオブジェクトアドレス
	private ProgressDialog dialog;
	RunnableReadSmallImage runReadSmallImage;
    /**
     * Set while a next-page row shows its loading state, so repeated setItem calls for that row
     * fire the request only once. Cleared when the row is reused for a normal item while the
     * loading layout is still visible.
     */
    private boolean isAutoLoading;
    private LinearLayout layoutLoadingItem;
	
	/**
	 * 親のアドレスと、ニュースアイテムをセットして生成
	 * @param cntxt ニュース一覧のViewGroupアドレス
	 * @param _newsItem ニュースアイテムオブジェクト
	 */
	public NewsItemView(Context cntxt,NewsItem _newsItem) {
		super(cntxt);
		
		context = cntxt;
		
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates news_item into this LinearLayout itself, which is why the findViewById lookups
        // in setItem find the child views.
        inflater.inflate(R.layout.news_item, this, true);
        
        setItem(_newsItem);
	}
	
	/**
	 * 小画像イメージデータを配列から削除する
	 * クリック位置の、50件後ろと50件前のものを削除
	 * (スクロールアップ・ダウン両方に対応）
	 */
	private void clearThumbnailBitmapData(){
		int pos;
		// For an item at position 120, the items at 170 and 70 lose their cached bitmap, so
		// thumbnails stay cached only around the rows in use and are fetched again when scrolled
		// back to.
		if(NewsList.newsData != null && this.newsItem != null){
			pos = NewsList.newsData.getPosition(this.newsItem);
			NewsItem vContainer = NewsList.newsData.getItem(pos + 50);
			if (vContainer != null) {
				vContainer.smallImgBitmapData = null;
			}
			vContainer = NewsList.newsData.getItem(pos - 50);
			if (vContainer != null) {
				vContainer.smallImgBitmapData = null;
			}

			// The same two positions are cleared in the adapter's list too; its getItem returns
			// null outside 0..count-1, so positions past either end are skipped.
			NewsList vMakerWndNewsList = (NewsList) context;
			vContainer = (NewsItem) vMakerWndNewsList.listAdapter.getItem(pos + 50);
			if (vContainer != null) {
				vContainer.smallImgBitmapData = null;
			}
			vContainer = (NewsItem) vMakerWndNewsList.listAdapter.getItem(pos - 50);
			if (vContainer != null) {
				vContainer.smallImgBitmapData = null;
			}
		}
	}
	
	/**
	 * ニュース情報オブジェクトをセットして、表示コントロールの各種値をセットする
	 * @param _item ニュース情報オブジェクト
	 */
	public void setItem(NewsItem _item) {
		newsItem = _item;
		
		// Views are looked up on every call because a recycled row gets setItem again with a
		// different item.
		textNewsCaption = (TextView) findViewById(R.id.TextNewsCaption);
		textNewsOption = (TextView) findViewById(R.id.TextNewsOption);
		imgNewsThumbnail = (ImageView) findViewById(R.id.ImgNewsThumbnail);
		ImgNewsList = (LinearLayout) findViewById(R.id.ImgNewsList);
		layoutNewsItem = (LinearLayout) findViewById(R.id.NewsItemLayout);
        layoutLoadingItem = (LinearLayout) findViewById(R.id.loading_layout);

		if (newsItem.nextNewsFlag == false) {
            // A former loading row reused for a normal item: hide the loading layout and clear
            // isAutoLoading so a later next-page row can trigger again.
            if(layoutLoadingItem.getVisibility() == View.VISIBLE){
                layoutLoadingItem.setVisibility(View.GONE);

                ImageView loderImage = (ImageView) layoutLoadingItem.findViewById(R.id.img);
                loderImage.setImageResource(R.drawable.stat_sys_download2);
                loderImage.setScaleType(ImageView.ScaleType.CENTER);
                AnimationDrawable frameAnimation = (AnimationDrawable) loderImage.getDrawable();
                frameAnimation.start();
                this.isAutoLoading = false;
            }

            if (layoutNewsItem.getVisibility() == View.GONE) {
                layoutNewsItem.setVisibility(View.VISIBLE);
            }
			// ニュースタイトル表示
			textNewsCaption.setText(newsItem.title);

			// ニュース小イメージクリック可能とする
			imgNewsThumbnail.setClickable(true);
			imgNewsThumbnail.setFocusable(true);
			// The touch listeners set below only recolour the background and return false, so
			// these click listeners still receive the tap.
			imgNewsThumbnail.setOnClickListener(this);
			
			textNewsCaption.setOnClickListener(this);
			textNewsOption.setOnClickListener(this);
			layoutNewsItem.setOnClickListener(this);

			imgNewsThumbnail.setOnTouchListener(this);
			textNewsCaption.setOnTouchListener(this);
			textNewsOption.setOnTouchListener(this);

			
			// ニュース情報配信日と配信社表示
			String tmpText = newsItem.publishDate;
			// Keeps the text between the first slash and the last colon, so a value shaped like
			// yyyy/MM/dd HH:mm:ss becomes MM/dd HH:mm. A value with no colon makes lastIndexOf
			// return -1 and substring throw.
			tmpText = tmpText.substring(tmpText.indexOf("/") + 1, tmpText.lastIndexOf(":"));
			textNewsOption.setText(tmpText + "　" + newsItem.publisher);

			// Min and max of one line keep every row the same height.
			textNewsOption.setMinLines(1);
			textNewsOption.setMaxLines(1);

			// 既読フラグの場合、表示を変更
			if (newsItem.readedFlag) {
				textNewsCaption.setTextColor(this.getResources().getColor(
						R.color.readed_body_text_color));
			} else {
				textNewsCaption.setTextColor(android.graphics.Color.BLACK);
			}
			layoutNewsItem.setBackgroundColor(Color.WHITE);
			// 小イメージ画像を表示
			showNewsDetailImage(false);
		} else {
            // The guard makes the loading state and the request happen once, even though a
            // recycled view may receive this item through setItem many times.
            if(!isAutoLoading){
                isAutoLoading = true;
                if(layoutNewsItem.getVisibility() == View.VISIBLE){
                    layoutNewsItem.setVisibility(View.GONE);
                }
                if(layoutLoadingItem.getVisibility() == View.GONE){
                    ImageView loderImage = (ImageView) layoutLoadingItem.findViewById(R.id.img);
                    loderImage.setImageResource(R.drawable.stat_sys_download2);
                    loderImage.setScaleType(ImageView.ScaleType.CENTER);
                    AnimationDrawable frameAnimation = (AnimationDrawable) loderImage.getDrawable();
                    frameAnimation.start();
                    layoutLoadingItem.setVisibility(View.VISIBLE);
                }
                // Reuses the text-tap path so NewsList.onClickItemForImageDLFailed receives this
                // marker item as if its text were tapped, without any user input.
                onClick(textNewsOption);
            }
		}
	}

	/**
	 * ニュース一覧の画像を表示する
	 * @param isForceLoad 画像強制取得フラグ（取得中ダイアログを表示する）
	 */
	private void showNewsDetailImage(boolean isForceLoad) {
		Bitmap bmp_small_image;
		
		// An empty URL means no thumbnail: the image is hidden and any bitmap left from a recycled
		// row is cleared.
		if (newsItem.smallImgUrl.equals("")) {
			imgNewsThumbnail.setVisibility(View.GONE);
			imgNewsThumbnail.setImageBitmap(null);
		} else {
			if (newsItem.nextNewsFlag == false) {
				imgNewsThumbnail.setVisibility(View.VISIBLE);
				// A fetch starts only when the item has no cached bitmap, and each such call
				// starts a new thread.
				if (newsItem.smallImgBitmapData == null) {
					// 画像取得のスレッドを生成
					if (isForceLoad) {
						// A forced load comes from tapping a thumbnail with no bitmap and shows a
						// dialog, which the completion Runnable closes.
						showProgressDialog(getResources().getText(
								R.string.progress_dialog_message).toString());
					}
					runReadSmallImage = new RunnableReadSmallImage();
					mSmallImageReadThreadAddr = new SmallImageReadThread(
							handler, runReadSmallImage);

					mSmallImageReadThreadAddr.mMakerWndNewsItemViewAddr = this;
					mSmallImageReadThreadAddr.smallImgUrl = newsItem.smallImgUrl;
					// The thread runs asynchronously, so right after start the bitmap is usually
					// still null. The failure image then shows until the completion Runnable
					// replaces it.
					mSmallImageReadThreadAddr.start();
				}
				if (newsItem.smallImgBitmapData != null) {
					bmp_small_image = newsItem.smallImgBitmapData;
					if (newsItem.nextNewsFlag == false) {
						imgNewsThumbnail.setImageBitmap(bmp_small_image);
					}
				} else {
					imgNewsThumbnail.setImageResource(R.drawable.download_failed);
				}
			} else {
				imgNewsThumbnail.setVisibility(View.GONE);
				imgNewsThumbnail.setImageBitmap(null);
			}
		}
	}

	/**
	 * 画像取得スレッドからコールバックされるランナブルの割り当て
	 *
	 */
	private class RunnableReadSmallImage implements Runnable {
		/**
		 * 小画像取得完了
		 */
		public void run() {
			// Runs on the handler's thread and reads the current newsItem field, which is the item
			// last given to setItem.
			mSmallImageReadThreadAddr = null;
			imgNewsThumbnail.setVisibility(View.VISIBLE);
			// The list layout around the image is shown only when the item has a thumbnail URL.
			ImgNewsList.setVisibility(View.GONE);
			if (!newsItem.smallImgUrl.equals("")) {
				ImgNewsList.setVisibility(View.VISIBLE);
			}
			if (newsItem.smallImgBitmapData != null) {
				if (newsItem.nextNewsFlag == false) {
					// After showing the bitmap, evict cached bitmaps 50 positions away.
					imgNewsThumbnail
							.setImageBitmap(newsItem.smallImgBitmapData);

					// 画像イメージ削除処理
					clearThumbnailBitmapData();
				} else {
					imgNewsThumbnail.setVisibility(View.GONE);
					imgNewsThumbnail.setImageBitmap(null);
				}
			} else {
				if (newsItem.nextNewsFlag == false) {
					if (newsItem.smallImgUrl.equals("")) {
						imgNewsThumbnail.setVisibility(View.GONE);
						imgNewsThumbnail.setImageBitmap(null);
					} else {
						imgNewsThumbnail
								.setImageResource(R.drawable.download_failed);
					}
				} else {
					imgNewsThumbnail.setVisibility(View.GONE);
					imgNewsThumbnail.setImageBitmap(null);
				}
			}
			// Dismisses the dialog if a forced load showed one; otherwise it has no effect.
			closeProgressDialog();
		}
	};

	/**
	 * クリック処理イベントをうける
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImgNewsThumbnail:
			// A thumbnail that has a bitmap acts like a row tap; without one, the tap retries the
			// download behind a progress dialog.
			if (newsItem.smallImgBitmapData != null) {
				layoutNewsItem.setBackgroundColor(android.graphics.Color
						.parseColor("#666666"));
				NewsList tmp = (NewsList) context;
				tmp.onClickItemForImageDLFailed(v, newsItem);
			} else {
				showNewsDetailImage(true);
			}
			break;
		case R.id.NewsItemLayout:
		case R.id.TextNewsCaption:
		case R.id.TextNewsOption:
			// Marker rows keep their touch colour instead of the dark pressed colour.
			if (newsItem.nextNewsFlag == false) {
				layoutNewsItem.setBackgroundColor(android.graphics.Color
						.parseColor("#666666"));
			}
			// The cast requires the context to be the NewsList activity; any other context throws
			// ClassCastException.
			NewsList tmp = (NewsList) context;
			tmp.onClickItemForImageDLFailed(v, newsItem);
			break;
		}
	}

	/**
	 * タッチイベント発生時に利用する
	 * ニュースの状態によって、押下時の背景色を変更する
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Normal rows turn light grey while pressed and back to white; marker rows turn grey and
		// back to light grey.
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (newsItem.nextNewsFlag == false) {
				layoutNewsItem.setBackgroundColor(Color.WHITE);
			} else {
				layoutNewsItem.setBackgroundColor(Color.LTGRAY);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (newsItem.nextNewsFlag == false) {
				layoutNewsItem.setBackgroundColor(Color.LTGRAY);
			} else {
				layoutNewsItem.setBackgroundColor(Color.GRAY);
			}
			break;
		}
		// Returning false leaves the event unconsumed so onClick still runs.
		return false;
	}

	// ------------------------------------
	// progress wait dialogを表示
	//

	private void showProgressDialog(String wndMessage) {
		// Dismissing a dialog still on screen keeps only one visible when taps repeat.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// ダイアログオブジェクトを作成
		dialog = new ProgressDialog(context);

		dialog.setIndeterminate(true);

		// メッセージを設定
		dialog.setMessage(wndMessage);

		dialog.show();
	}

	private void closeProgressDialog() {

		// The reference is cleared only when the dialog was showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

	}

}
