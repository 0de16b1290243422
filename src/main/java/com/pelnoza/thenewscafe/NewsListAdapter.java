package com.pelnoza.thenewscafe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ニュース記事項目リストクラス<br>
 */
public class NewsListAdapter extends BaseAdapter {
	/**
	 * 親ウインドウのアドレス
	 */
	private Context context;
	
	/**
	 * 保持するリスト
	 */
	private List<NewsItem> newsList;

	/**
	 * コントラクタ
	 * 
	 * ・保持するリスト初期化<br>
	 * ・親ウインドウのアドレス記録
	 */
	public NewsListAdapter(Context cntxt) {
		newsList = new ArrayList<NewsItem>();
		context = cntxt;
	}

	/**
	 * ニュース記事項目追加
	 * 
	 * @param newsItem
	 *            ニュース記事項目
	 */
	public void addItem(NewsItem newsItem) {
		newsList.add(newsItem);
	}

	/**
	 * ニュース記事項目追加
	 * 
	 * @param location
	 *            位置
	 * @param newsItem
	 *            ニュース記事項目
	 */
	public void addItem(int location, NewsItem newsItem) {
		newsList.add(location, newsItem);
	}

	/**
	 * ニュース記事項目削除
	 * 
	 * @param newsItem
	 *            ニュース記事項目
	 */
	public void removeItem(NewsItem newsItem) {
		newsList.remove(newsItem);
	}

	/**
	 * ニュース記事項目削除
	 * 
	 * @param location
	 *            位置
	 */
	public void removeItem(int location) {
		// Out-of-range positions are ignored.
		if ((location > -1) && (newsList.size() > location)) {
			newsList.remove(location);
		}
	}

	/**
	 * ニュース記事全リスト項目クリア
	 */
	public void initList() {
		// Replaces the list rather than clearing it. A list obtained earlier from getItems keeps
		// the old items.
		newsList = new ArrayList<NewsItem>();
	}

	/**
	 * ニュース記事全リスト項目数取得
	 * 
	 * @return 項目数
	 */
	public int getCount() {
		return newsList.size();
	}

	/**
	 * ニュース記事項目取得
	 * 
	 * @param location
	 * 
	 * @return オブジェクト
	 */
	public Object getItem(int location) {
		// Out-of-range positions give null, which clearThumbnailBitmapData relies on.
		if ((location > -1) && (newsList.size() > location)) {
			return newsList.get(location);
		} else {
			return null;
		}
	}

	/**
	 * ニュース記事項目ID取得
	 * 
	 * @param location
	 * 
	 * @return 位置をそのままIDとして返す
	 */
	public long getItemId(int location) {
		// The position is used as the ID, so IDs shift when items are inserted or removed.
		return location;
	}

	/**
	 * ニュース記事項目一覧取得
	 * 
	 * @return 項目一覧
	 */
	public List<NewsItem> getItems() {
		// The live list is returned, so changes to it change the adapter's contents.
		return this.newsList;
	}

	/**
	 * 該当位置のニュース記事項目詳細1項目表示
	 * 
	 * @param location
	 * @param v 再利用するニュースビュー
	 * @param vGroup ビューグループ
	 * 
	 * @return 項目のビュー
	 */
	@Override
	public View getView(int location, View v, ViewGroup vGroup) {
		NewsItemView view;
		if (v == null) {
			// A new view binds the item in its constructor and again below. The second bind does
			// not repeat the placeholder load, because setItem guards it.
			view = new NewsItemView(context, newsList.get(location));
		} else {
			view = (NewsItemView) v;
		}

		view.setItem(newsList.get(location));
		return view;
	}

	public void setReadedFlag(int listIndex, boolean flg) {
		if ((newsList.size() > listIndex) && (listIndex > -1)) {
			newsList.get(listIndex).readedFlag = flg;
		}
	}

}
