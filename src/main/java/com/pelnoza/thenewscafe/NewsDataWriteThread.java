/*
 * Runs on its own thread to save a fetched news document. The whole string goes to newsdata.txt,
 * and a cut-down copy holding only the part before <items> goes to newsheader.txt. The caller sets
 * mMakerWndNewsListAddr and newsDataStr before start(). The listener is posted to the handler once
 * both writes have ended, whether they succeeded or only logged an error.
 */
package com.pelnoza.thenewscafe;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class NewsDataWriteThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	public NewsList mMakerWndNewsListAddr;
	public String newsDataStr;
	
	public NewsDataWriteThread(Handler _handler, Runnable _listener) {
		handler = _handler;
		listener = _listener;
	}
	
	public void run(){
		// Deleting first makes the MODE_APPEND open below start a fresh file, so each run replaces
		// the data instead of adding to it.
		mMakerWndNewsListAddr.deleteFile("newsdata.txt");
		OutputStream os = null;
		//データ保存
		try{
			os = mMakerWndNewsListAddr.openFileOutput("newsdata.txt", android.content.Context.MODE_APPEND);
			os.write(newsDataStr.getBytes());
		} catch (IOException e) {
			Log.e("WRITE_FILE",e.getMessage());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception ef) {
					Log.e("WRITE_FILE",ef.getMessage());
				}
			}
		}
		//ヘッダー情報保存
		mMakerWndNewsListAddr.deleteFile("newsheader.txt");
		try{
			int news_begin = newsDataStr.indexOf("<xml>");
			int total = newsDataStr.indexOf("<items>");
			// If "<xml>" is at 0 and "<items>" at 40, this keeps characters 0 to 38 and drops the
			// one just before "<items>". The appended empty items element and closing tag then end
			// the header text.
			String header_str = newsDataStr.substring(news_begin, total-1);
			header_str += "<items>\n</items>\n</xml>";
			os = mMakerWndNewsListAddr.openFileOutput("newsheader.txt", android.content.Context.MODE_APPEND);
			os.write(header_str.getBytes());
		} catch (IOException e) {
			Log.e("WRITE_FILE_HEADER",e.getMessage());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception ef) {
					Log.e("WRITE_FILE_HEADER",ef.getMessage());
				}
			}
		}
		handler.post(listener);
	}
}
