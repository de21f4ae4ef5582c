/*
 * Shows a web page under the title 打车, with JavaScript, DOM storage, database storage and
 * geolocation turned on. When the page asks for location, a dialog lets the user allow or refuse,
 * and the choice goes back to the page through the permission callback. Links the page follows
 * stay in the same WebView, and the back button closes the screen.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class CarWebviewActivity extends Activity {
	
	private Button btn_back;
	private WebView wv_pay;
	private TextView tv_title;
	private String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		
		url = getIntent().getStringExtra("icoUrl");
		
		btn_back = (Button)findViewById(R.id.btn_back);
		wv_pay = (WebView)findViewById(R.id.wv_pay);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("打车");
		
        // Wide viewport together with overview mode lets the page lay out at its own width and
        // then zoom out to fit the screen.
        WebSettings webSettings = wv_pay.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 排版适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // WebView是否支持多窗口
        webSettings.supportMultipleWindows();

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        
        // 设置可以自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadWithOverviewMode(true);
        // 是否加载Html页面的图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置排版适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Database storage is enabled, and the geolocation data below is kept in the app's private
        // database directory, which getDir creates if it does not exist.
        webSettings.setDatabaseEnabled(true);

        // 设置数据库路径(地图)
        String dir = this.getApplicationContext().getDir("database", MODE_PRIVATE)
                .getPath();

        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);

        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);

        // 网页请求定位时询问用户，只授权这一次，不记住
        wv_pay.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CarWebviewActivity.this);
                builder.setTitle(getString(R.string.dialog_prompt));
                // The origin, the requesting page's scheme and host, is put into the message so
                // the user can see which site is asking.
                builder.setMessage(origin + " 请求获取您的位置，是否允许？");
                builder.setPositiveButton(getString(R.string.btn_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes true to grant and false as retain, so this answer applies
                                // only to the current request.
                                callback.invoke(origin, true, false);
                            }
                        });
                builder.setNegativeButton(getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        });
                builder.create().show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            // Alerts from the page get WebChromeClient's default handling.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
		
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // 链接在当前WebView中打开
        wv_pay.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_pay.loadUrl(url);
                return false;

            }
        });
        
        // Loading starts only after both clients are set, so the first page and any location
        // prompt it raises already go through them.
        wv_pay.loadUrl("http://common.diditaxi.com.cn/general/webEntry?wx=true&bizid=257&channel=YOUR_CHANNEL_ID&code=YOUR_AUTH_CODE&state=123");
        
	}

}
