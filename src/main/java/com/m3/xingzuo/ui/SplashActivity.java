/*
 * Serves only as an entry point that hands off at once: onCreate finishes this activity and starts
 * MainActivity, so the splash never stays behind it.
 */
package com.m3.xingzuo.ui;

import android.content.Intent;
import android.os.Bundle;

import com.m3.xingzuo.app.PlainActivity;

public class SplashActivity extends PlainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}
}
