/*
 * Plain serializable holder for one category: its code, display name, selected flag and URL, all
 * starting as empty strings or false, so no field begins as null.
 */
package com.pelnoza.thenewscafe;

import java.io.Serializable;

/* ********************************************************
 NAME : CategoryItem
 ******************************************************** */
public class CategoryItem implements Serializable {
	public String categoryCode;	// WEB API上のカテゴリコード
	public String categoryName;	// カテゴリ名
	public boolean selectedMe;	// true=選択済　false=未選択
	public String categoryUrl;	// shortcutに登録したwebapiのurl
	
	public CategoryItem() {
		categoryCode = "";
		categoryName = "";
		selectedMe = false;
		categoryUrl = "";
	}

}
