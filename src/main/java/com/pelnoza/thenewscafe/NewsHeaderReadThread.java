/*
 * Runs on its own thread to load the header saved by NewsDataWriteThread, reading newsheader.txt
 * as UTF-8 in chunks of up to 1000 characters. The text is parsed with Util.xml2NewsData, and its
 * header becomes NewsList.newsHeader, or null when nothing was read; then the listener is posted
 * to the handler. mMakerWndNewsListAddr must be set before start().
 */
package com.pelnoza.thenewscafe;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NewsHeaderReadThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	public NewsList mMakerWndNewsListAddr;
	
	public NewsHeaderReadThread(Handler _handler, Runnable _listener) {
		handler = _handler;
		listener = _listener;
	}
	
	public void run() {
		InputStream is = null;
		BufferedReader reader = null;
		String header_str = "";
		char[] tmp = new char[1000];
		int buf_size = 0;
		//データ読み込み
	    try{
	    	is = mMakerWndNewsListAddr.openFileInput("newsheader.txt");
	    	reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));

	    	int rs_size = 0;
	    	while((rs_size = reader.read(tmp,0,1000)) > 0){
	    		// Appends only the chars actually read, which buf_size counts.
	    		header_str += new String(tmp, 0, rs_size);
	    		buf_size += rs_size;
	    	}
	    	reader.close();
	    }catch(Exception e){
	    	Log.e("READ_FILE",e.getMessage());
	    }finally {
	    	try{
		    	if (is != null) {
			    	is.close();
		    	}
		        if (reader != null) {
		        	reader.close();
		        }
	    	}catch(Exception ef){
		    	Log.e("READ_FILE",ef.getMessage());
	    	}
		}
		//データを解析しリストにセット
		if (header_str != "") {
			NewsData wk_news = Util.xml2NewsData(header_str.substring(0, buf_size),null);
			NewsList.newsHeader = wk_news.getHeader();
		}else{
			NewsList.newsHeader = null;
		}
	    // The listener runs on the handler's thread after NewsList.newsHeader is assigned, so it
	    // sees the new value.
	    handler.post(listener);
	}
}
