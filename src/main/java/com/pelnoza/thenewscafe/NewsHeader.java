package com.pelnoza.thenewscafe;

import java.io.Serializable;

/**
 * Header values parsed from the news XML. NewsHeaderReadThread stores them in NewsList.newsHeader.
 */
public class NewsHeader implements Serializable {
	//一取得数
	public int newsNums = 0;
	//現在のページ番号
	public int currentPageIndex = 0;
	//最大ページ
	public int maxPageIndex = 0;
	//広告type
	public int adType = 0;
	//広告画像URL
	public String adAndroidImgUrl = "";
	//広告リンク
	public String adAndroidClickUrl = "";
	//カテゴリ
	public String selectCategory = "";
	//一番新しいニュース
	public int baseNewsId = 0;
	// create_date取得
	public String createDate = "";
	// create_autor取得
	public String createAuthor = "";
}
