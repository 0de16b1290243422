/*
 * Background thread that loads the saved newsdata.txt from app storage as UTF-8, restores
 * NewsList.newsDataStr, parses it into newsData with Util.xml2NewsData, and then posts the
 * listener on the handler. mMakerWndNewsListAddr must be set before start(). A missing file is
 * logged and leaves both fields cleared.
 */
package com.pelnoza.thenewscafe;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/* ********************************************************
 NAME : NewsDataReadThread
 naiyou : ニュースdataの読み込みスレッド
 ******************************************************** */
public class NewsDataReadThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	public NewsList mMakerWndNewsListAddr;
	
	public NewsDataReadThread ( Handler _handler, final Runnable _listener ) {	
		handler = _handler;
		listener = _listener;
	}

	/**
	 * 端末からXMLデータを読み取り
	 */
	public void run() {
		FileInputStream fi = null;
		BufferedReader r = null;
		String ret = "";
		// buf is reused, so after a short read its tail still holds older characters. Only the
		// characters really read are added, and nullIndex counts them.
		char[] buf = new char[2000];
		int nullIndex = 0;
		final int bufferSize = 2000;
        try {
        	fi = mMakerWndNewsListAddr.openFileInput("newsdata.txt");
            r =new BufferedReader(new InputStreamReader(fi,"UTF-8"));
    		int count = 0;
    		// Reads chunks of up to 2000 characters until the end of the stream and appends only
    		// the characters each call returned.
    		while ((count=r.read(buf,0,bufferSize))>0) {
    			ret += new String(buf, 0, count);
        		nullIndex += count;
    		}
    		fi.close();
		} 
        catch (Exception e) {
        	Log.e("READ_FILE", e.getMessage());
		}
        finally {
        	try {
        		if (fi != null) {
        			fi.close();
        		}
        		if (r!= null) {
        			r.close();
        		}
        	}
        	catch (Exception ioe) {
        		Log.e("READ_FILE", ioe.getMessage());
        	}
        }
        
        if (ret != "") {
    		// nullIndex has grown by exactly the count added to ret on each pass, so it equals
    		// ret's length and the substring keeps the whole text.
    		mMakerWndNewsListAddr.newsDataStr = ret.substring( 0, nullIndex );
    		// null is passed as the item list, as NewsDataGetThread does for a fetch that is not
    		// an add-on read.
    		mMakerWndNewsListAddr.newsData = Util.xml2NewsData(mMakerWndNewsListAddr.newsDataStr, null);
    	}
        else {
    		mMakerWndNewsListAddr.newsDataStr = "";
    		mMakerWndNewsListAddr.newsData = null;
    	}
        
        handler.post(listener);
	}

}
