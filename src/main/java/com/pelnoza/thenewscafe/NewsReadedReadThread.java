/*
 * Loads the saved list of read articles on a background thread and stores it in the static
 * NewsList.newsReadedList, then posts listener to handler so the caller knows the list is ready.
 * mMakerWndNewsListAddr must be set before start, because it opens the app-private file
 * newsreadlist.txt. A failed read is logged and leaves an empty list.
 */
package com.pelnoza.thenewscafe;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 既読記事XMLファイル内容読み込みスレッド<br>
 */
public class NewsReadedReadThread extends Thread {
	private Handler handler;
	private final Runnable listener;
	/**
	 * 親ウインドウアドレス
	 */
	public NewsList mMakerWndNewsListAddr;

	/**
	 * コンストラクタ
	 * 
	 * @param _handler
	 *            ハンドラ
	 * @param _listener
	 *            リスナー
	 */
	public NewsReadedReadThread(Handler _handler, Runnable _listener) {
		handler = _handler;
		listener = _listener;
	}

	/**
	 * 既読記事リストをファイルから読み込み、NewsListの既読記事リストに割り当てる。
	 */
	public void run() {
		// 既読記事リストをファイルから読み出し、
		// InputStreamReader経由でうけとる
		InputStream vInputStream = null;
		BufferedReader vFileReader = null;

		String readed_xml = "";

		int read_count = 0;
		int buf_size = 0;
		char[] str_tmp = new char[1000];
		try {
			vInputStream = mMakerWndNewsListAddr.openFileInput("newsreadlist.txt");
			vFileReader = new BufferedReader(new InputStreamReader(
					vInputStream, "UTF-8"));

			while (true) {
				// Reads up to 1000 chars per pass and appends them; read returns -1 at end of
				// file, which ends the loop.
				read_count = vFileReader.read(str_tmp, 0, str_tmp.length);
				if (read_count <= 0) {
					break;
				}
				readed_xml += new String(str_tmp, 0, read_count);
				// buf_size counts every char appended, so substring(0, buf_size) below spans the
				// whole text.
				buf_size += read_count;
			}
			vFileReader.close();
		} catch (Exception e) {
			// A missing file lands here, which leaves readed_xml empty.
			Log.e("READ_FILE", e.getMessage());
		} finally {
			try {
				if (vInputStream != null) {
					vInputStream.close();
				}
				if (vFileReader != null) {
					vFileReader.close();
				}
			} catch (Exception e) {
				Log.e("READ_FILE", e.getMessage());
			}
		}

		// This is a reference comparison. It works because readed_xml is only reassigned after at
		// least one character has been read.
		if (readed_xml != "") {
			// Util.xml2NewsReadedList parses the text; an empty or failed read gets a new empty
			// list instead.
			NewsList.newsReadedList = Util.xml2NewsReadedList(readed_xml
					.substring(0, buf_size));
		} else {
			NewsList.newsReadedList = new ArrayList<Integer>();
		}

		// 読み込み完了をリスナーに通知
		handler.post(listener);
		return;
	}
}
