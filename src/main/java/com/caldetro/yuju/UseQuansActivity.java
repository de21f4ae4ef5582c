/*
 * Shows a list of the signed-in member's coupons for one seller and hands the tapped one back to
 * the calling screen. The "use" extra picks one of two server functions, the list adapter and
 * which field of the item is returned as money. initView reads the extras and starts the request.
 * The matching callback parses the JSON reply, replaces qlistsObject and attaches an adapter. A
 * row tap then reads the same list by position and finishes with result code 10010.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.yuju.adapter.QuansListObject;
import com.caldetro.yuju.adapter.QuansObject;
import com.caldetro.yuju.adapter.UseQuansAdapter;
import com.caldetro.yuju.adapter.UsedaijinquanAdapter;
import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.util.ArrayList;

/**
 * 使用代金券
 */
public class UseQuansActivity extends Activity implements View.OnClickListener {

    /**
     * qListObject holds the whole parsed reply. qlistsObject is its response list, replaced on
     * each successful callback and indexed by the click handler, so row positions line up with the
     * adapter built from that same list.
     */
    private QuansListObject qListObject;
    private ArrayList<QuansObject> qlistsObject = new ArrayList<QuansObject>();
    private UseQuansAdapter qAdapter;
    private UsedaijinquanAdapter qdaijinAdapter;
    private ListView ls_quans;
    private Button btn_back;
    /**
     * use comes from the "use" extra. "daijinquan" selects get_coupon_pay, UsedaijinquanAdapter
     * and the price field. Any other value selects get_memberyoujuteam, UseQuansAdapter and
     * discount_percentage.
     */
    private String use = "", seller_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quans);
        initView();
        initListnner();
    }

    private void initView() {
        use = getIntent().getStringExtra("use");
        seller_id = getIntent().getStringExtra("seller_id");
        ls_quans = (ListView) findViewById(R.id.ls_quans);
        btn_back = (Button) findViewById(R.id.btn_back);
        if (use.equals("daijinquan")) {
            get_coupon_pay();
        } else {
            get_memberyoujuteam();
        }


        // Tapping row arg2 returns that item's id, name and money extras under result code 10010
        // and closes the screen. Until a reply with at least one item arrives the ListView has no
        // adapter, so there are no rows to tap.
        ls_quans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String id = qlistsObject.get(arg2).id;
                String money = "";
                if (use.equals("daijinquan")) {
                    money = qlistsObject.get(arg2).price;

                } else {
                    money = qlistsObject.get(arg2).discount_percentage;

                }
                Intent intent = new Intent();
                intent.putExtra("money", money);
                intent.putExtra("id", id);
                intent.putExtra("name", qlistsObject.get(arg2).name);
                setResult(10010, intent);
                finish();
            }
        });
    }

    /**
     * The literal reply "fail" marks a failed request and only shows a toast. Otherwise the JSON
     * is parsed into QuansListObject. An empty response list leaves the ListView without an
     * adapter and its visibility unchanged.
     */
    private HttpConnection.CallbackListener get_coupon_pay_callbackListener = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            if (!result.equals("fail")) {
                qListObject = JSON.parseObject(result, QuansListObject.class);
                qlistsObject = qListObject.response;
                if (qlistsObject.size() > 0) {
                    qdaijinAdapter = new UsedaijinquanAdapter(UseQuansActivity.this,
                            qlistsObject);
                    ls_quans.setAdapter(qdaijinAdapter);
                    ls_quans.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(UseQuansActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
            }
        }
    };


    private void initListnner() {
        btn_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void get_coupon_pay() {
        // Refreshes the shared Constant.NET_STATUS flag before each request. When there is no
        // network, no request is sent and a toast is shown instead.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            // Each parameter is a key/value pair. "fun" names the server function, and the second
            // and third pairs send the logged-in user's id as member_id and the seller_id extra.
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "get_coupon_pay"};
            String[] cityParam = {"member_id", MyApplication.user.id};
            String[] selleridParam = {"seller_id", seller_id};
            params.add(methodParam);
            params.add(cityParam);
            params.add(selleridParam);
            new HttpConnection().get(Constant.URL, params,
                    get_coupon_pay_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Parses the reply the same way as get_coupon_pay_callbackListener but builds UseQuansAdapter,
     * which pairs with the click handler returning discount_percentage.
     */
    private HttpConnection.CallbackListener get_payvoucher_callbackListener = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            if (!result.equals("fail")) {
                qListObject = JSON.parseObject(result, QuansListObject.class);
                qlistsObject = qListObject.response;
                if (qlistsObject.size() > 0) {
                    qAdapter = new UseQuansAdapter(UseQuansActivity.this,
                            qlistsObject);
                    ls_quans.setAdapter(qAdapter);
                    ls_quans.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(UseQuansActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Differs from get_coupon_pay only in the "fun" value and in the callback that receives the
     * reply.
     */
    private void get_memberyoujuteam() {
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "get_memberyoujuteam"};
            String[] cityParam = {"member_id", MyApplication.user.id};
            String[] selleridParam = {"seller_id", seller_id};
            params.add(methodParam);
            params.add(cityParam);
            params.add(selleridParam);
            new HttpConnection().get(Constant.URL, params,
                    get_payvoucher_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the VM to run garbage collection after the activity has been torn down.
        System.gc();
    }

}
