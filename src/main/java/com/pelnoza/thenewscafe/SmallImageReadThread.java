package com.pelnoza.thenewscafe;

import android.graphics.BitmapFactory;
import android.os.Handler;

public class SmallImageReadThread extends Thread {

	private Handler handler;
	private final Runnable listener;

	public NewsItemView mMakerWndNewsItemViewAddr;
	public String smallImgUrl;
	
	public SmallImageReadThread(Handler _handler, Runnable _listener) {
		this.handler = _handler;		
		this.listener = _listener;
	}

	@Override
	public void run() {
		// Swaps a trailing "30" for "50" before the download. A null URL is passed to the fetch
		// unchanged.
		if(smallImgUrl != null) {
			smallImgUrl = smallImgUrl.replaceAll("30$", "50");
		}
		byte[] imgBytes = Util.getByteArrayFromURL(smallImgUrl);
		// A failed download leaves the bitmap as it is.
		if(imgBytes != null && imgBytes.length > 0) {
			// Swaps it back so it matches the item's stored URL form. If the view now holds
			// another item, that item keeps its own bitmap.
			smallImgUrl = smallImgUrl.replaceAll("50$", "30");
			if(this.mMakerWndNewsItemViewAddr.newsItem.smallImgUrl.equals(smallImgUrl)) {	
				mMakerWndNewsItemViewAddr.newsItem.smallImgBitmapData = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
			}
		}	
		handler.post(this.listener);
	}
}
