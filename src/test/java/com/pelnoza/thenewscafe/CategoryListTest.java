/*
 * Checks the category chooser screen, which is fed the category list fetched from the feed server
 * that the base class starts, with the third entry marked as selected. The check box shows only on
 * the selected row. Tapping another row's name finishes with RESULT_OK and that category under
 * "CategoryResult". The return button finishes with RESULT_CANCELED and no result intent.
 */
package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryListTest extends AppTestBase {

	@Test
	public void listChecksCurrentCategoryTapReturnsItAndBackReturnsNothing() {
		CategoryItem[] categories = Util.xml2CategoryList(Util.getHtml("http://api.feedsite.example/webapp/rss.xml?mode=getcategory"));
		categories[2].selectedMe = true;
		Intent intent = new Intent(context(), CategoryList.class).putExtra("CategoryList", categories);

		CategoryList screen = Robolectric.buildActivity(CategoryList.class, intent).setup().get();
		ListView list = screen.getListView();
		CheckBox current = (CheckBox) row(list, 2).findViewById(R.id.ChkSelected);
		assertTrue(current.isChecked());
		assertEquals(View.VISIBLE, current.getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ChkSelected).getVisibility());
		row(list, 1).findViewById(R.id.TextCategory).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("国内", ((CategoryItem) shadowOf(screen).getResultIntent().getSerializableExtra("CategoryResult")).categoryName);

		// A fresh screen built from the same intent, so the earlier finish has no effect on it.
		CategoryList back = Robolectric.buildActivity(CategoryList.class, intent).setup().get();
		back.findViewById(R.id.BtnReturn).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertNull(shadowOf(back).getResultIntent());
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so rows can be inspected without
		// the list having laid them out.
		return list.getAdapter().getView(position, null, list);
	}
}
