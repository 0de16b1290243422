/*
 * Lets the user pick the article body font size with three buttons and stores it as the int
 * "FontSize" in the private "CommonPref" preferences. onCreate wires the four buttons to onClick
 * and then calls showFontSize. Each size button saves through saveFontSize, which calls
 * showFontSize again so that the stored size's button becomes the disabled one. The complete
 * button only finishes the screen.
 */
package com.pelnoza.thenewscafe;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/* ********************************************************
 NAME : Settings
 naiyou : 設定画面（記事本文の文字サイズ）
 ******************************************************** */
public class Settings extends Activity implements View.OnClickListener {
	/* 文字サイズ：小 */
	private static final int FONT_SIZE_S = 14;
	/* 文字サイズ：中（NewsDetailの既定値） */
	private static final int FONT_SIZE_M = 18;
	/* 文字サイズ：大 */
	private static final int FONT_SIZE_L = 24;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);

		findViewById(R.id.BtnFontSizeS).setOnClickListener(this);
		findViewById(R.id.BtnFontSizeM).setOnClickListener(this);
		findViewById(R.id.BtnFontSizeL).setOnClickListener(this);
		findViewById(R.id.BtnComplete).setOnClickListener(this);
		// Marks the current size at once; with nothing stored yet, the M button is the disabled
		// one.
		showFontSize();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnFontSizeS:
			saveFontSize(FONT_SIZE_S);
			break;
		case R.id.BtnFontSizeM:
			saveFontSize(FONT_SIZE_M);
			break;
		case R.id.BtnFontSizeL:
			saveFontSize(FONT_SIZE_L);
			break;
		// 完了ボタン
		case R.id.BtnComplete:
			finish();
			break;
		}
	}

	private void saveFontSize(int fontSize) {
		SharedPreferences pref = getSharedPreferences("CommonPref", MODE_PRIVATE);
		// commit writes synchronously, so the getInt in showFontSize right after this already sees
		// the new value.
		pref.edit().putInt("FontSize", fontSize).commit();
		showFontSize();
	}

	/**
	 * 設定中のサイズのボタンは押せない状態にして示す
	 */
	private void showFontSize() {
		// Example: a stored 24 disables only L, while a stored value that is none of 14, 18 or 24
		// leaves all three buttons enabled.
		int fontSize = getSharedPreferences("CommonPref", MODE_PRIVATE).getInt("FontSize", FONT_SIZE_M);
		findViewById(R.id.BtnFontSizeS).setEnabled(fontSize != FONT_SIZE_S);
		findViewById(R.id.BtnFontSizeM).setEnabled(fontSize != FONT_SIZE_M);
		findViewById(R.id.BtnFontSizeL).setEnabled(fontSize != FONT_SIZE_L);
	}
}
