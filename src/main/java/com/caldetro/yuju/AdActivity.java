/*
 * Shows a web page inside the app: onCreate reads the "url" and "title" extras, puts the title in
 * the header, turns on scripts, wide viewport and DOM storage, and loads the url in the WebView,
 * while the back button only finishes the activity.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * 广告页面：在WebView中打开广告的"url"，标题栏显示"title"
 */
public class AdActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private WebView wv;
	private TextView tv_title;
	private String url;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		btn_back = (Button) findViewById(R.id.btn_back);
		wv = (WebView) findViewById(R.id.wv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);

		WebSettings webSettings = wv.getSettings();
		// JavaScript and DOM storage are both enabled so that pages depending on scripts or web
		// storage can run here.
		webSettings.setJavaScriptEnabled(true);
		// 设置自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);

		btn_back.setOnClickListener(this);

		// 链接在当前WebView中打开
		wv.setWebViewClient(new WebViewClient() {
			// Loading the link in this view and returning true keeps every followed link inside
			// this WebView instead of passing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		wv.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
