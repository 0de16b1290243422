/*
 * One related article of a NewsItem; NewsDetail shows its subject as a row that links to rel_link.
 */
package com.pelnoza.thenewscafe;

import java.io.Serializable;

public class NewsItemRelation implements Serializable {
	// ID
	public String news_id = "";
	// 配信元ID
	public String src = "";
	// タイトル
	public String subject = "";
	// リンク
	public String rel_link = "";
	// 配信日時
	public String time = "";
}
