/*
 * Collects order details from the launching Intent, lets the user pick WeChat or Alipay, and asks
 * BCPay to charge the order amount. The amount string is rounded to two decimals and converted to
 * fen before the payment request. When the BCPay callback reports SUCCESS, pay() chooses one of
 * four server order-creation calls by the type extra; each sends a GET to Constant.URL whose "fun"
 * pair names the server method. On a non-"fail" reply, types 3 and 4 first issue one detail
 * request per unit in detail_count, and every type then calls upCancelOrder, which reports the
 * order id and payway and closes the screen unless the server answers "fail". The fields order_id,
 * payway and dialog are written by one step and read by later callbacks, so the steps must run in
 * this order.
 */
package com.caldetro.yuju;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.caldetro.yuju.http.HttpConnection;
import com.caldetro.yuju.utils.Constant;
import com.caldetro.yuju.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p/>
 * 订单结算界面
 */

public class PayorderActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag used when logging payment failures from the BCPay callback.
	 */
	private static final String TAG = "PayorderActivity";
	private Button btn_back, tv_pay;
	private CheckBox tv_zhifubao, tv_wechart;
	/**
	 * initView overwrites these empty defaults with getStringExtra, which gives null for an absent
	 * extra, so any of them except order_id can be null afterwards; order_id stays empty until an
	 * order-creation method generates it.
	 */
	private String order_id = "", amount = "", deliver_fee = "", quan_id = "", dis_pay_id = "", quanmoney = "",
			seller_id = "", type = "", youjuteam_id = "", detail_count = "", coupon_id = "", coupon_name = "",
			price = "", teamp_id = "", teamp_name = "";
    /**
     * 实际支付的金额，单位为元，两位小数。
     */
    private float paymoney = 0f;

    /**
     * 实际支付的金额，单位为分
     */
    private int money = 0;
    /**
     * 加载框
     */
    private ProgressDialog loadingDialog;

    /**
     * Loading dialog shown while set_dis_order or upCancelOrder waits on the server; their
     * callbacks dismiss it and set it to null, so the next request starts with no dialog left
     * over.
     */
    private Dialog dialog = null;


    /**
     * Payment channel reported by upCancelOrder, "0" for WeChat and "1" for Alipay; swichpayway
     * sets it just before the payment request, so the later callback chain reports the channel
     * actually used.
     */
    private String payway = "0";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls need it, and initView
        // must run before initListnner, which attaches listeners to the views it found.
        setContentView(R.layout.activity_payorder);
        initView();
        initListnner();
        // Registers WeChat payment for this activity; onDestroy undoes this with detachWechat.
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
        // One loading dialog is created here and reused: each payment attempt shows it, and the
        // BCPay callback or a missing WeChat install dismisses it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("启动第三方支付，请稍候...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        amount = getIntent().getStringExtra("amount");
        deliver_fee = getIntent().getStringExtra("deliver_fee");
        quan_id = getIntent().getStringExtra("quan_id");
        quanmoney = getIntent().getStringExtra("quanmoney");
        seller_id = getIntent().getStringExtra("seller_id");
        dis_pay_id = getIntent().getStringExtra("dis_pay_id");

        detail_count = getIntent().getStringExtra("detail_count");
        coupon_id = getIntent().getStringExtra("coupon_id");
        coupon_name = getIntent().getStringExtra("coupon_name");
        price = getIntent().getStringExtra("price");

        teamp_id = getIntent().getStringExtra("teamp_id");
        teamp_name = getIntent().getStringExtra("teamp_name");
        price = getIntent().getStringExtra("price");
        youjuteam_id = getIntent().getStringExtra("youjuteam_id");

        type = getIntent().getStringExtra("type");

        btn_back = (Button) findViewById(R.id.btn_back);
        tv_pay = (Button) findViewById(R.id.tv_pay);

        tv_zhifubao = (CheckBox) findViewById(R.id.tv_zhifubao);
        tv_wechart = (CheckBox) findViewById(R.id.tv_wechart);
        // Locale.ENGLISH forces '.' as the decimal separator so Float.valueOf can parse the
        // formatted text; "#.##" keeps at most two decimals and drops trailing zeros, e.g. "3.456"
        // becomes "3.46" and "12.50" becomes "12.5".
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        // Double.valueOf throws for a missing or non-numeric amount extra, which would stop
        // onCreate.
        paymoney = Float.valueOf(df.format(Double.valueOf(amount)));
        // Math.round guards against float error in the product, so a value such as 28.999998
        // becomes 29 fen instead of truncating to 28; e.g. paymoney 3.46 gives money 346.
        money = Math.round(paymoney * 100);

    }

    /**
     * 注册监听
     */
    private void initListnner() {
        btn_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_wechart.setOnClickListener(this);
        tv_zhifubao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two checkboxes behave as a radio pair: tapping one forces it checked and clears the
        // other, so at most one is checked after any click.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_pay:
                swichpayway();
                break;
            case R.id.tv_wechart:
                // A CheckBox toggles itself before onClick runs, so setChecked(true) keeps it
                // checked when the user taps an already checked box.
                tv_wechart.setChecked(true);
                tv_zhifubao.setChecked(false);
                break;
            case R.id.tv_zhifubao:
                tv_zhifubao.setChecked(true);
                tv_wechart.setChecked(false);
                break;
            default:
                break;

        }
    }

    /**
     * 按所选支付方式发起支付
     */
    private void swichpayway() {
        // The WeChat box is tested first; if neither box is checked, no payment starts and the
        // method picker opens instead.
        if (tv_wechart.isChecked()) {
            loadingDialog.show();
            payway = "0";
            Map<String, String> mapOptional = new HashMap<String, String>();
            // Both the app install check and the pay support check must pass; otherwise the dialog
            // is dismissed here, because no BCPay callback will arrive to dismiss it.
            if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
                // money is in fen, each attempt gets a fresh bill number from Utils.genBillNum,
                // the optional map is empty, and the outcome arrives in bcCallback.
                BCPay.getInstance(PayorderActivity.this).reqWXPaymentAsync("示例订单支付", money, Utils.genBillNum(), mapOptional, bcCallback); // 微信支付
            } else {
                Toast.makeText(PayorderActivity.this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
            }

        } else if (tv_zhifubao.isChecked()) {
            loadingDialog.show();
            payway = "1";
            Map<String, String> mapOptional = new HashMap<String, String>();
            // The Alipay path runs no install check before the request; the dialog is dismissed
            // only when bcCallback runs.
            BCPay.getInstance(PayorderActivity.this).reqAliPaymentAsync("示例订单支付", money, Utils.genBillNum(), mapOptional, bcCallback); // 支付宝支付
        } else {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
            // Opens PaybottomActivity with request code 101 to pick a method; no payment starts,
            // so the user must tap pay again after choosing.
            startActivityForResult(new Intent(this, PaybottomActivity.class), 101);
        }
    }

    /**
     * 支付方式对话框的选择：payType "zfb" 支付宝，"wx" 微信
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The test is on resultCode, not requestCode, so the picker must return result code 101;
        // any other result leaves both boxes unchanged, and data is read without a null check.
        if (resultCode == 101) {
            // An unrecognised payType clears both boxes; "zfb" and "wx" can never both match, so
            // at most one box ends up checked.
            tv_zhifubao.setChecked("zfb".equals(data.getStringExtra("payType")));
            tv_wechart.setChecked("wx".equals(data.getStringExtra("payType")));
        }
    }

    /**
     * 支付结果回调
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {

            // The cast expects BCPay to hand a BCPayResult to this callback.
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            // The loading dialog is dismissed for every outcome before the result is examined.
            loadingDialog.dismiss();
            // Toasts and the follow-on server calls run on the main thread through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String result = bcPayResult.getResult();

                    if (result.equals("SUCCESS")) {
                        //此处进行支付成功的业务操作
                        Toast.makeText(PayorderActivity.this, "用户支付成功", Toast.LENGTH_LONG).show();
                        // Only SUCCESS starts server-side order creation through pay(); CANCEL,
                        // FAIL, UNKNOWN and other results send nothing to the server.
                        pay();

                    } else if (result.equals("CANCEL")) {
                        Toast.makeText(PayorderActivity.this, "用户取消支付", Toast.LENGTH_LONG).show();

                    } else if (result.equals("FAIL")) {
                        String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                                " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();

                        // When Alipay parameters are reported as not set, a fixed explanation
                        // replaces the raw error text in the toast; the log still records
                        // whichever message is chosen.
                        if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                                && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                            toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                        }

                        Toast.makeText(PayorderActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                        Log.e(TAG, toastMsg);
                    } else if (result.equals("UNKNOWN")) {
                        Toast.makeText(PayorderActivity.this, "订单状态未知", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PayorderActivity.this, "invalid return", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the BCPay state and the WeChat registration made in onCreate.
        BCPay.clear();
        BCPay.detachWechat();
    }

    /**
     * 回调服务器进行支付后的数据更新
     */
    private HttpConnection.CallbackListener upCancelOrder_callbackListener1 = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            // Dismisses the dialog that upCancelOrder showed.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Log.d("返回数据", result);
            // Any reply other than the literal "fail" counts as success and finishes the activity,
            // which ends the whole payment flow.
            if (!result.equals("fail")) {
                PayorderActivity.this.finish();
            } else {
                Toast.makeText(PayorderActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 通知服务器更新订单的支付状态
     */
    private void upCancelOrder() {
        // Each request refreshes the shared global network flag first; when offline, only a toast
        // is shown and nothing is sent, so the callback chain stops here.
        Constant.NET_STATUS = Utils.getCurrentNetWork(PayorderActivity.this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "setPay"};
            // order_id is the id generated by the order-creation call that led here.
            String[] pageParam = {"orderid", order_id};
            String[] statesParam = {"payway", payway};
            params.add(methodParam);
            params.add(pageParam);
            params.add(statesParam);

            dialog = Utils.createLoadingDialog(PayorderActivity.this, "正在加载");
            dialog.show();
            // The reply goes to upCancelOrder_callbackListener1.
            new HttpConnection().get(Constant.URL, params, upCancelOrder_callbackListener1);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 调用外卖订单生产接口
     */
    private void set_dis_order() {
        // A new order id is generated on each call and kept in the field so upCancelOrder can
        // report the same id.
        order_id = Utils.getRandomFileName();
        Constant.NET_STATUS = Utils.getCurrentNetWork(PayorderActivity.this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "set_dis_order"};
            String[] orderidParam = {"orderid", order_id};
            // The same amount is sent as both amount and actualamount; the server receives the
            // pairs in the order they are added to the list below, not the order they are
            // declared.
            String[] telParam = {"amount", amount};
            String[] actualamountParam = {"actualamount", amount};
            String[] deliver_feeParam = {"deliver_fee", deliver_fee};
            String[] dis_pay_idParam = {"dis_pay_id", dis_pay_id};
            String[] quan_idParam = {"quan_id", quan_id};
            String[] quanmoneyParam = {"quanmoney", quanmoney};
            String[] member_idParam = {"member_id", MyApplication.user.getId()};
            String[] seller_idParam = {"seller_id", seller_id};
            params.add(methodParam);
            params.add(telParam);
            params.add(member_idParam);
            params.add(seller_idParam);
            params.add(orderidParam);
            params.add(actualamountParam);
            params.add(dis_pay_idParam);
            params.add(quan_idParam);
            params.add(quanmoneyParam);
            params.add(deliver_feeParam);
            // This dialog is dismissed by set_dis_order_callbackListener before upCancelOrder
            // creates its own.
            dialog = Utils.createLoadingDialog(PayorderActivity.this, "正在加载");
            dialog.show();
            new HttpConnection().get(Constant.URL, params, set_dis_order_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener set_dis_order_callbackListener = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            // Clears this request's dialog, then on any non-"fail" reply reports payment through
            // upCancelOrder.
            Log.d("返回数据", result);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (!result.equals("fail")) {
                upCancelOrder();
            } else {
                Toast.makeText(PayorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 调用 youjuteam 订单生产接口
     */
    private void set_youjuteam_order() {
        order_id = Utils.getRandomFileName();
        Constant.NET_STATUS = Utils.getCurrentNetWork(PayorderActivity.this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "set_youjuteam_order"};
            String[] pageParam = {"orderid", order_id};
            String[] statesParam = {"amount", amount};
            String[] actualamountParam = {"actualamount", amount};
            String[] member_idParam = {"member_id", MyApplication.user.getId()};
            String[] seller_idParam = {"seller_id", seller_id};
            String[] youjuteam_idParam = {"youjuteam_id", youjuteam_id};
            String[] quan_idParam = {"quan_id", quan_id};
            String[] quanmoneyParam = {"quanmoney", quanmoney};
            params.add(methodParam);
            params.add(pageParam);
            params.add(statesParam);
            params.add(actualamountParam);
            params.add(member_idParam);
            params.add(seller_idParam);
            params.add(youjuteam_idParam);
            params.add(quan_idParam);
            params.add(quanmoneyParam);
            // This path shows no loading dialog, so its callback has none to dismiss.
            new HttpConnection().get(Constant.URL, params, set_youjuteam_order_callbackListener1);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener set_youjuteam_order_callbackListener1 = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {

            Log.d("返回数据", result);

            if (!result.equals("fail")) {
                upCancelOrder();
            } else {
                Toast.makeText(PayorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 调用代金券订单生产接口
     */
    private void set_member_coupon() {
        order_id = Utils.getRandomFileName();
        Constant.NET_STATUS = Utils.getCurrentNetWork(PayorderActivity.this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "set_member_coupon"};
            String[] pageParam = {"orderid", order_id};
            String[] statesParam = {"amount", amount};
            String[] actualamountParam = {"actualamount", amount};
            String[] member_idParam = {"member_id", MyApplication.user.getId()};
            String[] seller_idParam = {"seller_id", seller_id};
            // The phone number comes from the logged-in user's cell_no.
            String[] phoneParam = {"phone", MyApplication.user.cell_no};
            String[] youjuteam_idParam = {"detail_count", detail_count};
            // The coupon_id extra is sent under the key quan_id; the quan_id field is not used by
            // this request.
            String[] quan_idParam = {"quan_id", coupon_id};
            params.add(methodParam);
            params.add(quan_idParam);
            params.add(pageParam);
            params.add(statesParam);
            params.add(actualamountParam);
            params.add(member_idParam);
            params.add(seller_idParam);
            params.add(youjuteam_idParam);
            params.add(phoneParam);
            new HttpConnection().get(Constant.URL, params, set_member_coupon_callbackListener1);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener set_member_coupon_callbackListener1 = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {

            Log.d("返回数据", result);

            if (!result.equals("fail")) {
                // parseInt throws for a null or non-numeric detail_count, and a count of zero or
                // less sends no detail rows; e.g. "3" sends three rows, each with quantity 1 and
                // its own coupon number.
                int count = Integer.parseInt(detail_count);
                for (int i = 1; i <= count; i++) {
                    set_orderquandetail();
                }
                // upCancelOrder runs once the loop has issued the detail requests; their replies
                // go only to their own listener, which shows a toast on "fail" but does not stop
                // this chain.
                upCancelOrder();
            } else {
                Toast.makeText(PayorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 代金券明细流水接口
     */
    private void set_orderquandetail() {
        Constant.NET_STATUS = Utils.getCurrentNetWork(PayorderActivity.this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "set_orderquandetail"};
            String[] pageParam = {"orderid", order_id};
            String[] statesParam = {"coupon_id", coupon_id};
            String[] actualamountParam = {"coupon_name", coupon_name};
            String[] member_idParam = {"price", price};
            String[] memberParam = {"member", MyApplication.user.getId()};
            String[] seller_idParam = {"seller_id", seller_id};
            String[] phoneParam = {"quantity", "1"};
            // Each detail row gets its own random coupon number from Utils.getStringRandom.
            String[] coupon_numberParam = {"coupon_number", Utils.getStringRandom()};
            params.add(methodParam);
            params.add(pageParam);
            params.add(statesParam);
            params.add(actualamountParam);
            params.add(member_idParam);
            params.add(memberParam);
            params.add(coupon_numberParam);
            params.add(seller_idParam);
            params.add(phoneParam);
            new HttpConnection().get(Constant.URL, params, set_orderquandetail_callbackListener1);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener set_orderquandetail_callbackListener1 = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {

            Log.d("返回数据", result);

            // Only a "fail" reply is acted on; any other reply needs no further step.
            if (result.equals("fail")) {
                Toast.makeText(PayorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 调用类型为4的支付数据生产接口
     */
    private void set_teampay() {
        order_id = Utils.getRandomFileName();
        Constant.NET_STATUS = Utils.getCurrentNetWork(PayorderActivity.this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "set_teampay"};
            String[] pageParam = {"orderid", order_id};
            String[] statesParam = {"amount", amount};
            String[] actualamountParam = {"actualamount", amount};
            String[] member_idParam = {"member_id", MyApplication.user.getId()};
            String[] seller_idParam = {"seller_id", seller_id};
            String[] phoneParam = {"phone", MyApplication.user.cell_no};
            String[] youjuteam_idParam = {"detail_count", detail_count};
            // teamp_id is sent as quanid and the quan_id field as quans_id.
            String[] quanidParam = {"quanid", teamp_id};
            String[] quanmoneyParam = {"quanmoney", quanmoney};
            String[] quans_idParam = {"quans_id", quan_id};
            params.add(methodParam);
            params.add(pageParam);
            params.add(statesParam);
            params.add(actualamountParam);
            params.add(member_idParam);
            params.add(seller_idParam);
            params.add(youjuteam_idParam);
            params.add(phoneParam);
            params.add(quanidParam);
            params.add(quanmoneyParam);
            params.add(quans_idParam);
            new HttpConnection().get(Constant.URL, params, set_teampay_callbackListener1);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener set_teampay_callbackListener1 = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (!result.equals("fail")) {
                // Same per-unit expansion as for coupons: detail_count "2" sends two group-buy
                // detail rows before upCancelOrder.
                int count = Integer.parseInt(detail_count);
                for (int i = 1; i <= count; i++) {
                    set_ordertuandetail();
                }
                upCancelOrder();
            } else {
                Toast.makeText(PayorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 团购明细流水接口
     */
    private void set_ordertuandetail() {
        Constant.NET_STATUS = Utils.getCurrentNetWork(PayorderActivity.this);
        if (Constant.NET_STATUS) {
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] methodParam = {"fun", "set_ordertuandetail"};
            String[] pageParam = {"orderid", order_id};
            String[] statesParam = {"teamp_id", teamp_id};
            String[] actualamountParam = {"teamp_name", teamp_name};
            String[] member_idParam = {"price", price};
            String[] memberParam = {"member", MyApplication.user.getId()};
            String[] seller_idParam = {"seller_id", seller_id};
            String[] phoneParam = {"quantity", "1"};
            // Each group-buy row gets its own random teampurchase_number.
            String[] coupon_numberParam = {"teampurchase_number", Utils.getStringRandom()};
            params.add(methodParam);
            params.add(pageParam);
            params.add(statesParam);
            params.add(actualamountParam);
            params.add(member_idParam);
            params.add(memberParam);
            params.add(coupon_numberParam);
            params.add(seller_idParam);
            params.add(phoneParam);
            new HttpConnection().get(Constant.URL, params, set_ordertuandetail_callbackListener1);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
    }

    private HttpConnection.CallbackListener set_ordertuandetail_callbackListener1 = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);

            // Failure of one detail row only shows a toast; the order already reported through
            // upCancelOrder is left as it is.
            if (result.equals("fail")) {
                Toast.makeText(PayorderActivity.this, "订单提交失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 支付成功后生成各类订单
     */
    private void pay() {
        // type.equals throws if the type extra was absent; a value other than "1" to "4" makes no
        // server call after a successful payment.
        if (type.equals("1")) {
            set_dis_order();
        } else if (type.equals("2")) {
            set_youjuteam_order();
        } else if (type.equals("3")) {
            set_member_coupon();
        } else if (type.equals("4")) {
            set_teampay();
        }
    }

}
