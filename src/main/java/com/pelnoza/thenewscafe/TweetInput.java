/*
 * Shows the tweet entry screen without a title bar and fills its message box with the "TwitterMsg"
 * string passed in the starting intent, leaving it there for editing.
 */
package com.pelnoza.thenewscafe;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

/* ********************************************************
 NAME : TweetInput
 naiyou : ツイート入力画面。Twitterへの投稿（サインインサービス）はここでは行わない。
 ******************************************************** */
public class TweetInput extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tweet_input);

		EditText editMsg = (EditText) findViewById(R.id.EditTwitterMsg);
		editMsg.setText(getIntent().getStringExtra("TwitterMsg"));
	}
}
