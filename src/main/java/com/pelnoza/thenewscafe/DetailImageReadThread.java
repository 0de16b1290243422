package com.pelnoza.thenewscafe;

import android.graphics.BitmapFactory;
import android.os.Handler;

/* ********************************************************
 NAME : DetailImageReadThread
 ******************************************************** */
public class DetailImageReadThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	public NewsDetail mMakerWndNewsDetailAddr;
	public String imgUrl;
	
	public DetailImageReadThread ( Handler _handler, final Runnable _listener ) {	
		handler = _handler;
		listener = _listener;
	}

	public void run() {
		final byte[] data = Util.getByteArrayFromURL(imgUrl);
		// A null or empty download leaves the item with no bitmap.
		if (data == null || data.length == 0) {
			mMakerWndNewsDetailAddr.selectNewsItem.imgBitmapData = null;
		}
		else {
			// The selected item may change during the download. The bitmap is kept only while its
			// URL still equals the one fetched.
			if (mMakerWndNewsDetailAddr.selectNewsItem.imgUrl.equals(imgUrl)) {
				mMakerWndNewsDetailAddr.selectNewsItem.imgBitmapData = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			else {
				mMakerWndNewsDetailAddr.selectNewsItem.imgBitmapData = null;
			}
		}

		handler.post(listener);
	}
}
