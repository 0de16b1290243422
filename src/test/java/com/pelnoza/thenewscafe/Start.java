package com.pelnoza.thenewscafe;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app as Android does, from its manifest's launcher activity under Robolectric, with the
 * feed replacement serving it, and prints what the news list shows. Not part of the test run:
 * mvn -q test -Dtest=Start
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		NewsList app = startApp();
		System.out.println("[" + text(app, R.id.btn_category_chn) + "] " + text(app, R.id.TextUnReaded)
				+ "   " + text(app, R.id.TextNewsUpdate));
		ListView list = app.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (((NewsItem) list.getItemAtPosition(i)).nextNewsFlag) {
				System.out.println("  ▼ 次のニュース");
			} else {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println("  " + text(row, R.id.TextNewsCaption) + " / " + text(row, R.id.TextNewsOption));
			}
		}
	}
}
