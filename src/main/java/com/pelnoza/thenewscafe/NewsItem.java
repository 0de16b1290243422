/*
 * One news article: its text, links, publisher, read flags, image URLs, decoded images and related
 * articles. It is Serializable so NewsDetail can receive it as an intent extra.
 */
package com.pelnoza.thenewscafe;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * imgBitmapData stays null until NewsDetail's image loader stores the decoded picture; NewsDetail
 * treats null as not yet loaded.
 */
public class NewsItem implements Serializable {
	// ニュースID
	public int newsId = 0;
	// タイトル
	public String title = "";
	// 本文
	public String description = "";
	// リンクURL
	public  String linkUrl = "";
	// Tweetメッセージ
	public String tweetMsg = "";
	// 大きい画像リンク
	public String imgUrl = "";
	// 大きい画像
	public Bitmap imgBitmapData = null;
	// 小さい画像リンク
	public String smallImgUrl = "";
	// 小さい画像
	public Bitmap smallImgBitmapData = null;
	// ニュースカテゴリ
	public String categoryId = "";
	// 配信機関
	public String publicherId = "";
	// 配信社
	public String  publisher = "";
	// 配信日
	public String publishDate = "";
	// 次記事フラグ
	public boolean nextNewsFlag = false;
	// 既読フラグ
	public boolean readedFlag = false;
	// 関連ニュース件数
	public int relation_cnt = 0;
	// 関連ニュース
	public ArrayList<NewsItemRelation> relations = new ArrayList<NewsItemRelation>();
}
