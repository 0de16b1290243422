/*
 * Screen that lists the categories passed in the launching intent and returns the one the user
 * picks. onCreate fills a CategoryListAdapter from the "CategoryList" extra. A tap on a row sends
 * that CategoryItem back under "CategoryResult" with RESULT_OK, and the return button closes with
 * RESULT_CANCELED and no data.
 */
package com.pelnoza.thenewscafe;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/* ********************************************************
 NAME : CategoryList
 naiyou : カテゴリーリスト
 ******************************************************** */
public class CategoryList extends ListActivity implements View.OnClickListener {
	private CategoryListAdapter listAdapter;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.category_list);
		setItem();

		findViewById(R.id.BtnReturn).setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		// 戻るボタン
		case R.id.BtnReturn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	private void setItem() {
		listAdapter = new CategoryListAdapter(this);
		// The caller must put this extra as an array whose elements are all CategoryItem, since
		// each element is cast as it is added.
		Object[] tmp = (Object[]) getIntent().getSerializableExtra("CategoryList");
		for (int i = 0 ; i < tmp.length ; i++ ) {
			listAdapter.addItem( (CategoryItem) tmp[i]);
		}
		getListView().setAdapter(listAdapter);
	}

	/**
	 * カテゴリアイテムが選択された
	 * @param v
	 * @param cateItem
	 */
	public void selecteCategoryItem(View v, CategoryItem cateItem) {
		// Called from CategoryItemView.onClick for whichever row was tapped; the view argument is
		// not used.
		Intent nextIntent = new Intent();
		nextIntent.putExtra("CategoryResult", cateItem);
		setResult(RESULT_OK, nextIntent);
		finish();
	}

}
