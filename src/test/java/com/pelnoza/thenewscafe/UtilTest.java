/*
 * Checks Util's feed parsing against the feed server: news pages read in add mode, text that is
 * not a feed, and the round trip of the read-news id list.
 */
package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilTest extends AppTestBase {
	/**
	 * The page number is appended to this latest-news URL for all categories.
	 */
	private static final String NEWS = "http://api.feedsite.example/webapp/rss.xml?mode=newslatest&ver=1.0&cate=all&p=";

	@Test
	public void addModeKeepsEarlierItemsDropsTheirNextEntryAndEndsWithOneWhileMorePagesFollow() {
		NewsData first = Util.xml2NewsData(Util.getHtml(NEWS + 1), null);
		assertEquals(6, first.getItems().size());
		assertTrue(first.getItems().get(5).nextNewsFlag);

		// Passing the first page's items appends to them: its five news stay, its trailing
		// next-news entry is dropped, five more follow and a new next-news entry ends the list, so
		// 5 + 5 + 1 = 11.
		NewsData second = Util.xml2NewsData(Util.getHtml(NEWS + 2), first.getItems());
		assertEquals(11, second.getItems().size());
		assertEquals(first.getItems().get(0), second.getItems().get(0));
		assertEquals(7, second.getItems().get(5).newsId);
		assertTrue(second.getItems().get(10).nextNewsFlag);
		assertEquals(2, second.getHeader().currentPageIndex);

		// The last page adds two news to the ten, 12 in all, and since no page follows, no
		// next-news entry ends it.
		NewsData last = Util.xml2NewsData(Util.getHtml(NEWS + 3), second.getItems());
		assertEquals(12, last.getItems().size());
		assertFalse(last.getItems().get(11).nextNewsFlag);
	}

	@Test
	public void textThatIsNoFeedGivesNullAndNoCategoriesGiveAnEmptyList() {
		assertNull(Util.xml2NewsData("Service Unavailable", null));
		assertNull(Util.xml2NewsData("<xml>\n<category>\n</category>\n</xml>\n", null));
		// Category parsing gives null for text that is not the feed's XML and for empty input, but
		// an empty array for a feed root with no categories.
		assertNull(Util.xml2CategoryList("<html><body>502</body>"));
		assertNull(Util.xml2CategoryList(""));
		assertEquals(0, Util.xml2CategoryList("<xml>\n</xml>\n").length);
		// The server answers this path with 404, which reaches the caller as an empty string, not
		// null.
		assertEquals("", Util.getHtml("http://api.feedsite.example/webapp/missing.xml"));
	}

	@Test
	public void readListRoundTripsAndCanBeChanged() {
		// The ids survive the round trip in order, and the returned list accepts remove and add.
		List<Integer> read = Util.xml2NewsReadedList(Util.newsReadedList2Xml(Arrays.asList(3, 12, 7)));
		assertEquals(Arrays.asList(3, 12, 7), read);
		read.remove(0);
		read.add(9);
		assertEquals(Arrays.asList(12, 7, 9), Util.xml2NewsReadedList(Util.newsReadedList2Xml(read)));
		assertTrue(Util.xml2NewsReadedList("").isEmpty());
	}
}
