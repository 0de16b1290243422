/*
 * Serializable container for one parsed feed: a header plus the list of news items. getItem and
 * getPosition are bounds-checked lookups that return null or -1 instead of throwing.
 */
package com.pelnoza.thenewscafe;

import java.io.Serializable;
import java.util.List;

/* ********************************************************
 NAME : NewsData
 ******************************************************** */
public class NewsData implements Serializable {
	private NewsHeader newsHeader;	// ヘッダ部の情報が入っています。
	private List<NewsItem> newsItems;	// ニュースアイテムのリスト

	/**
	 * ヘッダー部の情報を設定する
	 */
	public void setHeader(NewsHeader newsHeader){
		this.newsHeader = newsHeader;
	}

	/**
	 * アイテム部の情報を設定する
	 */
	public void setItems(List<NewsItem> newsItems){
		this.newsItems = newsItems;
	}

	/**
	 * ヘッダー部の情報を返す
	 * @return
	 */
	 public NewsHeader getHeader(){
		 return this.newsHeader;
	 }

	/**
	 * アイテム部の情報を返す
	 * @return
	 */
	 public List<NewsItem> getItems(){
		 return this.newsItems;
	 }

	/**
	 * 指定番号のアイテムを返す
	 * @return
	 */
	 public NewsItem getItem(int position) {
		 NewsItem ret;
		 // Gives null for a missing or empty list, or for a position outside 0..size-1. Example:
		 // with 3 items, positions -1 and 3 both give null.
		 if (newsItems == null  || newsItems.size() == 0 || newsItems.size() <= position || position < 0) {
			 ret = null;
		 }
		 else {
			 ret = newsItems.get(position);
			 // An entry flagged nextNewsFlag is not an article, so callers get null for it as
			 // well.
			 if (ret.nextNewsFlag) {	// 次ニュースボタンの場合
				 ret = null;
			 }
		 }
		 return ret;
	 }

	/**
	 * 指定ニュースＩＤの番号
	 * @return
	 */
	 public int getPosition(NewsItem selectItem) {
		 int ret = -1;
		 if (newsItems == null  || newsItems.size() <= 0 || selectItem == null) {
			 ret = -1;
		 }
		 else {
			 // Matches on newsId with == rather than on the object itself and returns the first
			 // match; with no match, ret stays -1.
			 for (int i = 0; i < newsItems.size(); i++) {
				 if (newsItems.get(i).newsId == selectItem.newsId) {
					 ret = i;
					 break;
				 }
			 }
		 }
		 return ret;
	 }


}
