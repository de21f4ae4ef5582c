/*
 * Hosts three tabs (home, merchant list and account) in a TabHost and switches between them from a
 * radio group. The account tab opens only for a signed-in user. Otherwise LoginActivity starts for
 * a result, and onActivityResult either moves to the tab that the login asked for or, on cancel,
 * re-checks the radio button of the tab still shown.
 */
package com.caldetro.yuju;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class MainActivity extends TabActivity {

	TabHost tabhost;
	public static final int REQUSET = 0;
	private static final int RESULT_CODE=101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		afterViewProcess();
	}

	void afterViewProcess() {
		// 获取当前容器
		tabhost = getTabHost();
		// Tabs are added in the order home, seller, account, so their indices 0, 1 and 2 match the
		// radio items listed in onActivityResult.
		Intent intent = new Intent().setClass(this, HomeActivity.class);
		TabHost.TabSpec tabspec = tabhost.newTabSpec("home").setIndicator("home")
				.setContent(intent);
		tabhost.addTab(tabspec);
		intent = new Intent().setClass(this, MerchantListActivity.class);
		intent.putExtra("inputtype", "menu");
		intent.putExtra("id", "116");
		// The merchant tab falls back to MyApplication.maincity while the chosen city is empty.
		if (MyApplication.city.equals(""))
			intent.putExtra("city", MyApplication.maincity);
		else
			intent.putExtra("city", MyApplication.city);
		intent.putExtra("isspec", "0");// 特殊店铺
		tabspec = tabhost.newTabSpec("seller").setIndicator("seller")
				.setContent(intent);
		tabhost.addTab(tabspec);
		intent = new Intent().setClass(this, AccountActivity.class);
		tabspec = tabhost.newTabSpec("account").setIndicator("account")
				.setContent(intent);
		tabhost.addTab(tabspec);
		tabhost.setCurrentTab(0);

		RadioGroup radioGroup = (RadioGroup) this
				.findViewById(R.id.main_tab_group);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.tab_item_1:
							tabhost.setCurrentTabByTag("home");
							 Intent intent = new Intent(MainActivity.this,HomeActivity.class);
							 // Sets this activity's own result for whatever started it; the home
							 // tab is shown either way.
							 setResult(RESULT_CODE,intent);
							break;
						case R.id.tab_item_2:
							tabhost.setCurrentTabByTag("seller");
							
							break;
						case R.id.tab_item_3:
							if (MyApplication.is_login == true) {
								tabhost.setCurrentTabByTag("account");
							} else {
								Intent mIntent = new Intent(MainActivity.this,
										LoginActivity.class);
								// LoginActivity echoes "2" back, and onActivityResult maps it to
								// tab index 2, the account tab.
								mIntent.putExtra("is_login", "2");
								startActivityForResult(mIntent, REQUSET);
							}
							break;
						default:
							break;
						}
					}
				});

	}

	
	/* 请求 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// A value of "1" selects tab 1 and "2" selects tab 2; any other value leaves the
			// current tab showing.
			String login = data.getStringExtra("is_login");
			MyApplication.is_login = true;
			if (login.equals("1")) {
				tabhost.setCurrentTab(1);
			} else if (login.equals("2")) {
				tabhost.setCurrentTab(2);
			}
			break;
		default:
			// 取消登录：选中当前标签的按钮（不用 check()，它取消“我的”时会再次登录），再点“我的”仍会登录
			if (requestCode == REQUSET) {
				int[] items = { R.id.tab_item_1, R.id.tab_item_2, R.id.tab_item_3 };
				((RadioButton) findViewById(items[tabhost.getCurrentTab()])).setChecked(true);
			}
			break;
		}
	}

}
