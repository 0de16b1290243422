/*
 * Background thread that fetches the latest-news XML for the NewsList screen, parses it into
 * NewsList.newsData and keeps the raw text in newsDataStr. NewsList's requestCategoryID,
 * requestPageIndex, requestBaseNewsID and requestAddFlag shape the request, and they must be set
 * along with mMakerWndNewsListAddr before start(). After a good parse, the text is saved to
 * newsdata.txt and a header-only copy to newsheader.txt. In every case the listener is then posted
 * on the handler.
 */
package com.pelnoza.thenewscafe;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/* ********************************************************
 NAME : NewsDataGetThread
 naiyou : ニュースdataの取得スレッド
 ******************************************************** */
public class NewsDataGetThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	public NewsList mMakerWndNewsListAddr;
	private String appVersion;
	
	public NewsDataGetThread ( Handler _handler, final Runnable _listener, final String _appVersion ) {
		handler = _handler;
		listener = _listener;
		appVersion = _appVersion;
	}

	/**
	 * XMLデータを取得。NewsDataに展開。
	 */
	public void run() {
		// A non-empty category replaces the "&cate=all" part, while page and base id are added
		// only when positive. Example: category "3", page 2 and base 0 turn the tail
		// "...newslatest&cate=all&ver=V" into "...newslatest&ver=V&cate=3&p=2".
		String requestUrl = "http://api.feedsite.example/webapp/rss.xml?mode=newslatest&cate=all"+"&ver="+appVersion;
		String requestOption = "";
		if ( !mMakerWndNewsListAddr.requestCategoryID.equals("")  ) {
			requestUrl = requestUrl.replaceAll("&cate=all", "");
			requestOption = "&cate="+mMakerWndNewsListAddr.requestCategoryID;
		}
		if ( mMakerWndNewsListAddr.requestPageIndex > 0 ) {	// 列を分ける＝ページ指定
			requestOption += "&p="+Integer.toString(mMakerWndNewsListAddr.requestPageIndex);
		}
		if ( mMakerWndNewsListAddr.requestBaseNewsID > 0 ) {	// 次ニュースボタン＝次を押すを押した場合に記事IDを渡す
			requestOption += "&base_news_id="+Integer.toString(mMakerWndNewsListAddr.requestBaseNewsID);
		}
		requestUrl += requestOption;

		String buffer = Util.getHtml(requestUrl);
		if ( !buffer.equals("") ) {	// XML取得成功
			// An add-on read splices the XML as new header, then the old items, then the new
			// items, so newsDataStr holds the whole list for saving. A page with no items adds
			// none: its text from "</items>" on closes the list.
			if ( mMakerWndNewsListAddr.requestAddFlag && !mMakerWndNewsListAddr.newsDataStr.equals("") ) { // 追加読み
				String s = null;
				// Indexes the first new <item>, or the closing </items> tag when the fetched page
				// has no items.
				int newItemIndex = buffer.indexOf("<item>") > -1 ? buffer.indexOf("<item>") : buffer.indexOf("</items>");
				int oldItemIndex = mMakerWndNewsListAddr.newsDataStr.indexOf("<item>");
				s = buffer.substring( 0, newItemIndex-1 );

				// If the saved text has no <item>, there are no old items to carry over, and only
				// the new header and new items remain.
				if ( oldItemIndex > -1 ) {
					s += mMakerWndNewsListAddr.newsDataStr.substring( oldItemIndex, mMakerWndNewsListAddr.newsDataStr.lastIndexOf("</items>")-1 );
				}
				s += buffer.substring( newItemIndex , buffer.length()-1 );
				mMakerWndNewsListAddr.newsDataStr = s;
			}
			else {
				mMakerWndNewsListAddr.newsDataStr = buffer;
			}

			List<NewsItem> targetlist = null;
			// In add mode the items shown are passed along with the new XML. Otherwise null is
			// passed.
			if ( mMakerWndNewsListAddr.requestAddFlag ) {
				targetlist = mMakerWndNewsListAddr.listAdapter.getItems();
			}
			// Only buffer, the newly fetched page, is parsed here; the spliced newsDataStr is what
			// gets saved to storage.
			mMakerWndNewsListAddr.newsData = Util.xml2NewsData(buffer, targetlist );
			// If parsing yields no data, no header or no item list, both the text and the data are
			// cleared and nothing is written to storage.
			if ( mMakerWndNewsListAddr.newsData != null && mMakerWndNewsListAddr.newsData.getHeader() != null && mMakerWndNewsListAddr.newsData.getItems() != null ) {
				if ( mMakerWndNewsListAddr.newsData.getHeader().baseNewsId == 0 ) {	// 基準IDが0なら、最新データである。（次ニュース、カテゴリーの取得じゃないため）よってカテゴリー指定されたタグを書き込む
					mMakerWndNewsListAddr.newsData.getHeader().selectCategory = mMakerWndNewsListAddr.requestCategoryID;
					String s = null;
					// The category is also written into the saved text's <select_category>
					// element, so a reload from the file restores it. If that element is absent,
					// the text is left as it is.
					int index = mMakerWndNewsListAddr.newsDataStr.indexOf("<select_category>");
					if (index > -1) {
						s = mMakerWndNewsListAddr.newsDataStr.substring( 0, index-1);
						s += "<select_category>"+mMakerWndNewsListAddr.requestCategoryID;
						index = mMakerWndNewsListAddr.newsDataStr.indexOf("</select_category>");
						s += mMakerWndNewsListAddr.newsDataStr.substring( index );
						mMakerWndNewsListAddr.newsDataStr = s;
					}
				}
				newsDataWrite();
			}
			else {
				mMakerWndNewsListAddr.newsDataStr = "";
				mMakerWndNewsListAddr.newsData = null;
			}
		}
		else {	// XML取得失敗
			// A failed load-more keeps the text shown, so that a retry appends to it.
			if ( !mMakerWndNewsListAddr.requestAddFlag ) {
				mMakerWndNewsListAddr.newsDataStr = "";
			}
			mMakerWndNewsListAddr.newsData = null;
		}
		handler.post(listener);
	}
	
	/**
	 * XMLを保存
	 * すべてを保存途中に例外発生したら、ファイルが壊れる
	 * 
	 */
	private void newsDataWrite() {
		// The old file is deleted first because MODE_APPEND would otherwise add to its contents.
		// The writer variable is reused later for the header file.
		FileOutputStream writer = null;
		mMakerWndNewsListAddr.deleteFile("newsdata.txt");
		try {
			writer = mMakerWndNewsListAddr.openFileOutput("newsdata.txt", Context.MODE_APPEND);
			// getBytes uses the platform default charset, which is UTF-8 on Android, matching the
			// UTF-8 reader in NewsDataReadThread.
			writer.write(mMakerWndNewsListAddr.newsDataStr.getBytes());
		}
		catch (IOException e) {
			Log.e("WRITE_FILE", e.getMessage());
		}
		finally {
			try {
				if (writer != null)
					writer.close();
			}
			catch (Exception ioe) {
				Log.e("WRITE_FILE", ioe.getMessage());
			}
		}

		// ニュースを除いた部分のヘッダーをファイルに出力
		mMakerWndNewsListAddr.deleteFile("newsheader.txt");
		try {
			// The header copy is the text from <xml> up to the items element, followed by an empty
			// <items></items> and </xml>, so it forms a feed with no items.
			int xmlIndex = mMakerWndNewsListAddr.newsDataStr.indexOf("<xml>");
			int itemsBeginIndex = mMakerWndNewsListAddr.newsDataStr.indexOf("<items");
			if (itemsBeginIndex < 0) {
				itemsBeginIndex = mMakerWndNewsListAddr.newsDataStr.indexOf("<items/>");
			}
			// If either marker is missing, no header file is written, and the old one stays
			// deleted.
			if (xmlIndex >= 0 && itemsBeginIndex >= 0) {
				String s = mMakerWndNewsListAddr.newsDataStr.substring(xmlIndex, itemsBeginIndex-1);
				s += "<items>\n";
				s += "</items>\n";
				s += "</xml>";
				writer = mMakerWndNewsListAddr.openFileOutput("newsheader.txt", Context.MODE_APPEND);
				writer.write(s.getBytes());
			}
		}
		catch (IOException e) {
			Log.e("WRITE_FILE_HEADER", e.getMessage());
		}
		finally {
			try {
				if (writer != null)
					writer.close();
			}
			catch (Exception ioe) {
				Log.e("WRITE_FILE_HEADER", ioe.getMessage());
			}
		}

	}
}
