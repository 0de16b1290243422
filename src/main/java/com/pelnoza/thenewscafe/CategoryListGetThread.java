/*
 * Background thread that downloads the category XML, parses it with Util.xml2CategoryList into the
 * NewsList's categoryList, and then posts the listener on the handler. mMakerWndNewsListAddr must
 * be set before start(). An empty response stores null.
 */
package com.pelnoza.thenewscafe;

import android.os.Handler;

public class CategoryListGetThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	public NewsList mMakerWndNewsListAddr;
	
	public CategoryListGetThread ( Handler _handler, final Runnable _listener ) {	
		handler = _handler;
		listener = _listener;
	}

	public void run() {
		String categoryData = "http://api.feedsite.example/webapp/rss.xml?mode=getcategory";
		categoryData = Util.getHtml(categoryData);
		if (!categoryData.equals("")) {
			mMakerWndNewsListAddr.categoryList = Util.xml2CategoryList(categoryData);
		}
		else {
			mMakerWndNewsListAddr.categoryList = null;
		}

		handler.post(listener);
	}
}
