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
		// A null or empty download leaves the bitmap as it is.
		if (data != null && data.length > 0) {
			// The selected item may change during the download. The bitmap is kept only while its
			// URL still equals the one fetched; another item keeps its own.
			if (mMakerWndNewsDetailAddr.selectNewsItem.imgUrl.equals(imgUrl)) {
				mMakerWndNewsDetailAddr.selectNewsItem.imgBitmapData = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}

		handler.post(listener);
	}
}
