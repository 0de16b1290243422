/*
 * Opens a page built from the mail.html asset, filled with the news title and link from the
 * launching intent. Both values are URL-encoded and passed to MailSendBusinessLogic.getHtml, which
 * puts them into the template. The result is loaded into a WebView with JavaScript enabled and the
 * asset folder as base URL.
 */
package com.pelnoza.thenewscafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MailSendActivity extends Activity {

    public static final String TAG = "MailSendBusinessLogic";
    private final String TEXT_ENCODING_CODE = "UTF-8";

    //メール文章を表示するためのWebView
    private WebView mail_send;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mail_send);

        Intent intent = getIntent();
        String news_title = intent.getStringExtra("news_title");
        String news_link_url = intent.getStringExtra("news_link_url");

        String news_title_str = "";
        String news_link_url_str = "";

        try {
        	news_title_str = URLEncoder.encode(news_title, TEXT_ENCODING_CODE);
        	news_link_url_str = URLEncoder.encode(news_link_url, TEXT_ENCODING_CODE);
        	// URLEncoder writes a space as '+'. A literal plus was already turned into %2B, so
        	// swapping each '+' for %20 changes only spaces. Example: "Top News" becomes
        	// "Top+News", then "Top%20News".
        	news_title_str = news_title_str.replaceAll("\\+", "%20");
        	news_link_url_str = news_link_url_str.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			Log.d(TAG, "error : " + e.getMessage());
		}

        //WebViewの表示処理
        mail_send = (WebView) findViewById(R.id.webview);
        mail_send.getSettings().setJavaScriptEnabled(true);
        MailSendBusinessLogic mailSendBusinessLogic = new MailSendBusinessLogic(getApplicationContext());
        String data = mailSendBusinessLogic.getHtml(news_title_str, news_link_url_str);
        // The asset base URL makes relative references in the template resolve to files under the
        // app's assets.
        mail_send.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);

        //キャッシュ削除
        mail_send.clearCache(true);
        //ページ履歴のイメージ削除
        mail_send.clearHistory();

        finish();
    }
}
