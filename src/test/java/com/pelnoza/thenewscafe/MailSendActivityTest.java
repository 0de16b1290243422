/*
 * Checks that the mail page HTML loaded into the web view holds a mailto link built from the news
 * title and link extras.
 */
package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class MailSendActivityTest extends AppTestBase {

	@Test
	public void mailPageFillsTemplateWithEncodedTitleAndLink() {
		Intent intent = new Intent(context(), MailSendActivity.class)
				.putExtra("news_title", "冬至 柚子湯")
				.putExtra("news_link_url", "http://www.feedsite.example/news/12?from=app&c=1");
		// create alone is enough, since the page is already loaded once onCreate returns.
		MailSendActivity mail = Robolectric.buildActivity(MailSendActivity.class, intent).create().get();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) mail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		// The space becomes %20, the line break between title and link becomes %0A, the link's
		// reserved characters are percent-escaped, and the & between subject and body is written
		// &amp; inside the HTML attribute.
		assertTrue(page.data, page.data.contains("href=\"mailto:?subject=%E5%86%AC%E8%87%B3%20%E6%9F%9A%E5%AD%90%E6%B9%AF"
				+ "&amp;body=%E5%86%AC%E8%87%B3%20%E6%9F%9A%E5%AD%90%E6%B9%AF"
				+ "%0Ahttp%3A%2F%2Fwww.feedsite.example%2Fnews%2F12%3Ffrom%3Dapp%26c%3D1\""));
	}
}
