/*
 * A list row that shows one CategoryItem's name, with a check mark visible only when the item is
 * selected. Clicks on the text, the check box or the row body all go to the hosting CategoryList,
 * which returns the item as its result. Touches tint the row grey while it is pressed.
 */
package com.pelnoza.thenewscafe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/* ********************************************************
 NAME : CategoryItemView
 naiyou : カテゴリーアイテムビュー
 ******************************************************** */
public class CategoryItemView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	private TextView textCategory;		// カテゴリー
	public LinearLayout categoryLayout;	// カテゴリーアイテムViewLayout
	private CheckBox chkSelected;		// 選択済みチェック
	private CategoryItem cateItem;		// カテゴリーアイテムデータ
	private Context context;
	
	public CategoryItemView(Context context, CategoryItem cateItem) {
		super(context);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.category_item, this, true);
		setItem(cateItem);
	}

	/**
	 * Runs both from the constructor and from the adapter when a row view is reused. It looks the
	 * child views up again and resets background, check state, text and listeners each time, so
	 * nothing carries over from the previous item.
	 */
	public void setItem(CategoryItem item) {
		cateItem = item;

		textCategory = (TextView)findViewById(R.id.TextCategory);
		chkSelected = (CheckBox)findViewById(R.id.ChkSelected);
		categoryLayout = (LinearLayout)findViewById(R.id.CategoryItemMain);

		categoryLayout.setBackgroundColor(Color.WHITE);
		// The box is disabled in both branches, so the user cannot toggle it; only its visibility
		// tells a selected item from an unselected one.
		if (cateItem.selectedMe == true) {
			chkSelected.setChecked(true);
			chkSelected.setEnabled(false);
			chkSelected.setVisibility(View.VISIBLE);
		}
		else {
			chkSelected.setChecked(false);
			chkSelected.setEnabled(false);
			chkSelected.setVisibility(View.INVISIBLE);
		}
		
		textCategory.setText(cateItem.categoryName);
		textCategory.setOnClickListener(this);
		chkSelected.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);

		textCategory.setOnTouchListener(this);
		chkSelected.setOnTouchListener(this);
		categoryLayout.setOnTouchListener(this);
	}
	
	/**
	 * Casts the context to CategoryList, so this view must be built with a CategoryList context or
	 * the cast throws ClassCastException.
	 */
	public void onClick(View v){
		CategoryList tmp = (CategoryList)context;
		tmp.selecteCategoryItem(v, cateItem);
	}

	/**
	 * タッチ時のカテゴリーアイテムの背景色変更処理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN greys the row. Up, cancel and outside all restore white, so a gesture that
		// ends in a cancel does not leave the row grey.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			categoryLayout.setBackgroundColor(Color.LTGRAY);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			categoryLayout.setBackgroundColor(Color.WHITE);
			break;
		}
		//falseで他のViewのタッチ処理も行う
		return false;
	}

}
