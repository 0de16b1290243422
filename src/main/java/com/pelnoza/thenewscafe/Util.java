/*
 * Provides the shared network fetch and the XML conversions for the news app. getByteArrayFromURL
 * downloads a URL into memory and getHtml decodes the bytes as UTF-8; both turn any failure into
 * an empty result instead of an exception. The xml2* methods parse such text with a pull parser
 * from newParser, which demands an <xml> root, and they report bad input as null or as an empty
 * list. News parsing sends each start tag to setHeader, setItem or setRelation, depending on
 * whether it comes before any item, inside an item or inside a relation. The remaining helpers
 * write the read-id list back to XML and copy an article so it can be passed in an intent.
 */
package com.pelnoza.thenewscafe;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/* ********************************************************
 NAME : Util
 naiyou : 通信とXML変換の共通処理
 ******************************************************** */
public class Util {
	/* 通信タイムアウト */
	private static final int TIMEOUT = 15000; // 15s

	/**
	 * URLの内容を文字列(UTF-8)で取得する。失敗時は""。
	 */
	public static String getHtml(String url) {
		byte[] data = getByteArrayFromURL(url);
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * URLの内容をバイト配列で取得する。失敗時はnull。
	 */
	public static byte[] getByteArrayFromURL(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The 15000 ms limit applies separately to connecting and to each blocking read.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 counts as failure, even another 2xx code such as 204.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count;
			// read returns -1 at the end of the stream, which ends the loop; bytes are appended in
			// chunks of up to 4096.
			while ((count = in.read(buf)) > 0) {
				out.write(buf, 0, count);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on both the success path and the failure path.
				conn.disconnect();
			}
		}
	}

	/**
	 * カテゴリーリストXMLを展開する。カテゴリーがなければ空の配列、リストでなければnull。
	 */
	public static CategoryItem[] xml2CategoryList(String xml) {
		List<CategoryItem> list = new ArrayList<CategoryItem>();
		CategoryItem item = null;
		try {
			XmlPullParser parser = newParser(xml);
			// Only start tags matter here; text and end tags are skipped.
			for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("category")) {
					// Each <category> opens a new entry that the following code, name and url tags
					// fill; such tags that come before the first category are ignored because item
					// is still null.
					item = new CategoryItem();
					list.add(item);
				} else if (item != null && name.equals("category_code")) {
					item.categoryCode = parser.nextText();
				} else if (item != null && name.equals("category_name")) {
					item.categoryName = parser.nextText();
				} else if (item != null && name.equals("category_url")) {
					item.categoryUrl = parser.nextText();
				}
			}
		} catch (Exception e) {
			// Any parse error, including a root other than <xml>, discards the whole list, so a
			// partial list is never returned.
			return null;
		}
		return list.toArray(new CategoryItem[list.size()]);
	}

	/**
	 * ニュースXMLを展開する。追加読みの場合、earlierの記事(次ニュースを除く)の後に続ける。
	 * 最終ページでなければ、末尾に次ニュースの項目を付ける。ニュースでなければnull。
	 */
	public static NewsData xml2NewsData(String xml, List<NewsItem> earlier) {
		NewsHeader header = new NewsHeader();
		List<NewsItem> items = new ArrayList<NewsItem>();
		// Example: an earlier list of 5 articles plus a trailing next-page row keeps the 5
		// articles, the new page's items follow them, and a fresh next-page row is added at the
		// end if more pages remain.
		if (earlier != null) {
			for (NewsItem old : earlier) {
				if (!old.nextNewsFlag) {
					items.add(old);
				}
			}
		}
		boolean hasItems = false;
		NewsItem item = null;
		NewsItemRelation rel = null;
		try {
			XmlPullParser parser = newParser(xml);
			for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				// Checked before the start-tag filter, so the tags that follow </relation> go to
				// the item again instead of to the relation.
				if (e == XmlPullParser.END_TAG && parser.getName().equals("relation")) {
					rel = null;
				}
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// Only the presence of <items> makes the result valid; an <xml> document without
				// it returns null even if its header tags parsed.
				if (name.equals("items")) {
					hasItems = true;
				} else if (name.equals("item")) {
					item = new NewsItem();
					items.add(item);
				} else if (name.equals("relation") && item != null) {
					rel = new NewsItemRelation();
					item.relations.add(rel);
				} else if (rel != null) {
					// nextText consumes the element's text and its end tag, so the loop never sees
					// that END_TAG; only the end of the relation itself resets rel.
					setRelation(rel, name, parser.nextText());
				} else if (item != null) {
					setItem(item, name, parser);
				} else {
					// Tags before the first <item> are header fields; once an item exists, item is
					// never reset, so later header-named tags go to setItem instead.
					setHeader(header, name, parser);
				}
			}
		} catch (Exception e) {
			// A bad number in any numeric field also lands here as a NumberFormatException, so the
			// earlier articles are dropped along with the page.
			return null;
		}
		if (!hasItems) {
			return null;
		}
		// 次ニュースボタン
		if (header.currentPageIndex < header.maxPageIndex) {
			NewsItem next = new NewsItem();
			next.nextNewsFlag = true;
			items.add(next);
		}
		NewsData data = new NewsData();
		data.setHeader(header);
		data.setItems(items);
		return data;
	}

	private static void setHeader(NewsHeader header, String name, XmlPullParser parser) throws Exception {
		if (name.equals("news_nums")) {
			// trim allows whitespace around a number; any other non-numeric text fails the whole
			// parse.
			header.newsNums = Integer.parseInt(parser.nextText().trim());
		} else if (name.equals("current_page")) {
			header.currentPageIndex = Integer.parseInt(parser.nextText().trim());
		} else if (name.equals("max_page")) {
			header.maxPageIndex = Integer.parseInt(parser.nextText().trim());
		} else if (name.equals("ad_type")) {
			header.adType = Integer.parseInt(parser.nextText().trim());
		} else if (name.equals("ad_android_img_url")) {
			header.adAndroidImgUrl = parser.nextText();
		} else if (name.equals("ad_android_click_url")) {
			header.adAndroidClickUrl = parser.nextText();
		} else if (name.equals("select_category")) {
			header.selectCategory = parser.nextText();
		} else if (name.equals("base_news_id")) {
			header.baseNewsId = Integer.parseInt(parser.nextText().trim());
		} else if (name.equals("create_date")) {
			header.createDate = parser.nextText();
		} else if (name.equals("create_author")) {
			header.createAuthor = parser.nextText();
		}
	}

	private static void setItem(NewsItem item, String name, XmlPullParser parser) throws Exception {
		if (name.equals("news_id")) {
			item.newsId = Integer.parseInt(parser.nextText().trim());
		} else if (name.equals("title")) {
			item.title = parser.nextText();
		} else if (name.equals("description")) {
			item.description = parser.nextText();
		} else if (name.equals("link_url")) {
			item.linkUrl = parser.nextText();
		} else if (name.equals("tweet_msg")) {
			item.tweetMsg = parser.nextText();
		} else if (name.equals("img_url")) {
			item.imgUrl = parser.nextText();
		} else if (name.equals("small_img_url")) {
			item.smallImgUrl = parser.nextText();
		} else if (name.equals("category_id")) {
			item.categoryId = parser.nextText();
		} else if (name.equals("publisher_id")) {
			item.publicherId = parser.nextText();
		} else if (name.equals("publisher")) {
			item.publisher = parser.nextText();
		} else if (name.equals("publish_date")) {
			item.publishDate = parser.nextText();
		} else if (name.equals("relation_cnt")) {
			item.relation_cnt = Integer.parseInt(parser.nextText().trim());
		}
	}

	private static void setRelation(NewsItemRelation rel, String name, String text) {
		if (name.equals("news_id")) {
			// Relation values are all kept as raw strings, news_id included, so no number parsing
			// can fail here.
			rel.news_id = text;
		} else if (name.equals("src")) {
			rel.src = text;
		} else if (name.equals("subject")) {
			rel.subject = text;
		} else if (name.equals("rel_link")) {
			rel.rel_link = text;
		} else if (name.equals("time")) {
			rel.time = text;
		}
	}

	/**
	 * 既読リストXMLを展開する。読めなければ空のリスト。
	 */
	public static List<Integer> xml2NewsReadedList(String xml) {
		List<Integer> list = new ArrayList<Integer>();
		try {
			XmlPullParser parser = newParser(xml);
			for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && parser.getName().equals("news_id")) {
					// Example: <xml><news_id> 7 </news_id></xml> gives [7].
					list.add(Integer.valueOf(parser.nextText().trim()));
				}
			}
		} catch (Exception e) {
			// A single bad id drops every id read so far.
			return new ArrayList<Integer>();
		}
		return list;
	}

	/**
	 * 既読リストをXMLにする
	 */
	public static String newsReadedList2Xml(List<Integer> list) {
		// The output uses the <xml> root that newParser requires, so it reads back through
		// xml2NewsReadedList; [3, 7] gives one <news_id> line for each id between <xml> and
		// </xml>.
		StringBuilder sb = new StringBuilder("<xml>\n");
		for (Integer id : list) {
			sb.append("<news_id>").append(id).append("</news_id>\n");
		}
		return sb.append("</xml>\n").toString();
	}

	/**
	 * Intentで渡すための記事のコピー。画像(Bitmap)は渡せないので含めない。
	 */
	public static NewsItem newsItemCopy(NewsItem item) {
		NewsItem copy = new NewsItem();
		copy.newsId = item.newsId;
		copy.title = item.title;
		copy.description = item.description;
		copy.linkUrl = item.linkUrl;
		copy.tweetMsg = item.tweetMsg;
		copy.imgUrl = item.imgUrl;
		copy.smallImgUrl = item.smallImgUrl;
		copy.categoryId = item.categoryId;
		copy.publicherId = item.publicherId;
		copy.publisher = item.publisher;
		copy.publishDate = item.publishDate;
		copy.nextNewsFlag = item.nextNewsFlag;
		copy.readedFlag = item.readedFlag;
		copy.relation_cnt = item.relation_cnt;
		// The list itself is new, but its relation objects are shared with the source item.
		copy.relations = new ArrayList<NewsItemRelation>(item.relations);
		return copy;
	}

	/**
	 * ルート要素が<xml>であるXMLのパーサーを作る
	 */
	private static XmlPullParser newParser(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// nextTag skips leading whitespace to the first tag; require throws unless that tag is
		// <xml>, and each caller's catch turns the throw into its own failure result.
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "xml");
		return parser;
	}
}
