/*
 * Writes newsReadedList as XML to newsreadlist.txt on a background thread, then posts listener to
 * handler. mMakerWndNewsListAddr or mMakerWndNewsDetailAddr supplies the file context, and the
 * list one is used when both are set. One of them and newsReadedList must be set before start.
 */
package com.pelnoza.thenewscafe;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 既読記事XMLファイル書き込みスレッド<br>
 */
public class NewsReadedWriteThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	public NewsList mMakerWndNewsListAddr = null;
	public NewsDetail mMakerWndNewsDetailAddr = null;
	public List<Integer> newsReadedList;

	/**
	 * コンストラクタ
	 */
	public NewsReadedWriteThread(Handler _handler, Runnable _listener) {
		handler = _handler;
		listener = _listener;
	}

	/**
	 * スレッド動作開始時の処理
	 */
	public void run() {
		// 既読記事リストをXMLに変換し、
		// ファイルを作り直して書き込む

		String readedListXml = Util.newsReadedList2Xml(newsReadedList);
		OutputStream vOutputStream = null;

		if (mMakerWndNewsListAddr != null) {
			// Deleting first means the MODE_APPEND open below starts from an empty file, so the
			// file holds only this list.
			mMakerWndNewsListAddr.deleteFile("newsreadlist.txt");
		} else {
			mMakerWndNewsDetailAddr.deleteFile("newsreadlist.txt");
		}

		try {
			if (mMakerWndNewsListAddr != null) {
				vOutputStream = mMakerWndNewsListAddr.openFileOutput(
						"newsreadlist.txt", Context.MODE_APPEND);
			} else {
				vOutputStream = mMakerWndNewsDetailAddr.openFileOutput(
						"newsreadlist.txt", Context.MODE_APPEND);
			}
			vOutputStream.write(readedListXml.getBytes());
		} catch (IOException e) {
			// Write failures are only logged; listener is still posted below.
			Log.e("WRITE_FILE", e.getMessage());
		} finally {
			try {
				if (vOutputStream != null) {
					vOutputStream.close();
				}
			} catch (IOException e) {
				Log.e("WRITE_FILE", e.getMessage());
			}
		}

		// 書き込み完了をリスナーに通知
		handler.post(listener);
		return;
	}
}
