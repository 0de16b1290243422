/*
 * Builds the mail page by reading mail/mail.html from the app assets and replacing its
 * placeholders. getHtml puts the title in place of both the subject marker and the body-title
 * marker, and the link in place of the link marker.
 */
package com.pelnoza.thenewscafe;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MailSendBusinessLogic {

	public static final String TAG = "MailSendBusinessLogic";

	//mail html
	public static final String MAIL_HTML = "mail/mail.html";

	private Context context;

	public MailSendBusinessLogic(Context context) {
		this.context = context;
	}

	//置き換え対象文字列
	public static final String SUBJECT_REPLACE_VALIABLE = "#subject#";
	public static final String BODY_TITLE_REPLACE_VALIABLE = "#body_title#";
	public static final String BODY_LINK_URL_REPLACE_VALIABLE = "#body_link_url#";
	public static final String OUTPUT_START_NEW_LINE = "\n";


	/**
	 * 書式に合致した文字列を返す
	 * @param news_title ニュースタイトル
	 * @param news_linkUrl ニュースURL
	 * @return 取得した文字列
	 */
	public String getHtml(String news_title,String news_linkUrl) {
		// replaceAll reads each marker as a regex and each value as a replacement string, in which
		// '$' and '\' are special. The percent-encoded values that MailSendActivity passes contain
		// neither. Every occurrence of each marker is replaced.
		return getMailHtml().replaceAll(SUBJECT_REPLACE_VALIABLE, news_title)
					   .replaceAll(BODY_TITLE_REPLACE_VALIABLE, news_title)
					   .replaceAll(BODY_LINK_URL_REPLACE_VALIABLE, news_linkUrl);
	}


	/**
	 * Assetよりmail.htmlを取得する
	 */
	private String getMailHtml() {
		// readLine drops line endings, so "\n" is added back after each line, including the last.
		// If the asset cannot be opened, the buffer stays empty and getHtml returns an empty page.
		StringBuffer sb = new StringBuffer();

		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;

		try {
			is = context.getAssets().open(MAIL_HTML);
			isr = new InputStreamReader(is,"UTF-8");
			reader = new BufferedReader(isr);

			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str + OUTPUT_START_NEW_LINE);
			}
		} catch (IOException e){
			Log.e(TAG, e.getMessage());
        } finally {
        	// Each close has its own catch that only logs, so a failure closing one object does
        	// not stop the others from being closed.
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			Log.e(TAG, e.getMessage());
        		}
        	}
        	if (isr != null) {
        		try {
        			isr.close();
        		} catch (IOException e) {
        			Log.e(TAG, e.getMessage());
        		}
        	}
        	if (reader != null) {
        		try {
        			reader.close();
        		} catch (IOException e) {
        			Log.e(TAG, e.getMessage());
        		}
        	}
        }
        return sb.toString();
	}

}
