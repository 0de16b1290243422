/*
 * Backs the category ListView with an in-memory list of CategoryItem. Items are added before the
 * adapter is set on the list. getView builds a CategoryItemView for a new row or rebinds a
 * recycled one, and each item id is simply its position.
 */
package com.pelnoza.thenewscafe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/* ********************************************************
 NAME : CategoryListAdapter
 naiyou : カテゴリーリストのアダプター
 ******************************************************** */
public class CategoryListAdapter extends BaseAdapter {
	private List<CategoryItem> categoryList = new ArrayList<CategoryItem>();
	private Context context;

	public CategoryListAdapter(Context context) {
		this.context = context;
	}

	public void addItem(CategoryItem item) {
		categoryList.add(item);
	}

	/**
	 * Inserts at index i and shifts later items along; an i outside 0..size throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem( int i , CategoryItem item ) {
		categoryList.add(i,item);
	}
	
	/**
	 * Returns the field itself rather than a copy, so changes made through it change what the
	 * adapter reports.
	 */
	public List<CategoryItem> getList() {
		return categoryList;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemView itemView;

		// A recycled convertView is cast to CategoryItemView, which holds because this adapter
		// creates no other row type.
		if (convertView == null) {
			itemView = new CategoryItemView(context, categoryList.get(position));
		} else {
			itemView = (CategoryItemView) convertView;
		}
		itemView.setItem(categoryList.get(position));

		return itemView;
	}

}
