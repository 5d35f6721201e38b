/*
 * Runs a recharge screen where the user picks an amount and a payment type from a three-column
 * grid, enters a QQ number twice, and pays through Alipay or WeChat Pay. submitRecharge checks the
 * input, and requestRecharge posts the order to the server. The server's reply is routed through
 * messageHandler by message code, checked, and then handed to startAlipayPay or startWxPay. Alipay
 * runs on a worker thread and returns its result string to messageHandler, while the WeChat
 * outcome arrives as an int on the EVENT_WXPAY_NNB bus tag. The adapter holds the selected amount,
 * the pay type and both QQ entries, and items is the shared list that the grid, the click handlers
 * and the span lookup all index by position.
 */
package com.weltatra.market.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.weltatra.market.adapter.ItemLists;
import com.weltatra.market.adapter.recharge.RechargeQqAdapter;
import com.weltatra.market.entity.RechargeItem;
import com.org.api.response.PayInfo;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CodecUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.MessageHelper;
import com.org.app.util.ProgressHandler;
import com.org.sdk.app.pay.DialogHelper;
import com.org.sdk.app.pay.RsaSigner;
import com.org.jcbase.fragment.BaseFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class RechargeFragment2 extends BaseFragment {

    View rootView;
    private RecyclerView recyclerView;
    /**
     * Built in initView from ItemLists.getGiftItemsSecond and given to the adapter, so positions
     * reported by the adapter's click and span callbacks index straight into this list.
     */
    List<RechargeItem> items;
    /**
     * Created and registered with the app id in initView; startWxPay registers again before each
     * sendReq, so initView must have run first.
     */
    private IWXAPI wxApi;

    public static RechargeFragment2 newInstance() {
        return new RechargeFragment2();
    }

    /**
     * 窗口列表项点击
     *
     * @param position 点击索引
     */
    private void handleItemClick(int position) {
        // Item types 5 and 6 pass that same number to adapter.togglePayType; a click on an item of
        // any other type does nothing here.
        switch (items.get(position).getItemType()) {
            case 5:
                adapter.togglePayType(5);
                break;
            case 6:
                adapter.togglePayType(6);
                break;
            default:
                break;
        }
    }

    /**
     * ItemChild点击
     */
    private void handleItemChildClick(int position) {
        // Child clicks on types 1, 11 and 111 move the selection: every item is cleared first so
        // exactly one stays selected, and its amount becomes the adapter's amount that
        // submitRecharge later reads. A child click on type 7 submits the order; other types are
        // ignored.
        switch (items.get(position).getItemType()) {
            case 1:
            case 11:
            case 111:
                hideKeyboard();
                for (RechargeItem key : items) {
                    key.setSelected(false);
                }
                items.get(position).setSelected(true);
                adapter.setAmount(items.get(position).getAmount());
                break;
            case 7:
                submitRecharge();
                break;
        }
    }

    /**
     * 开始支付宝支付
     */
    private void startAlipayPay(PayInfo pi) {
        try {
            // The RSA signature covers orderInfo alone, before the sign and sign_type pairs are
            // appended, so the string sent looks like
            // partner="…"&…&show_url="m.alipay.com"&sign="<encoded sign>"&sign_type="RSA", with
            // getSignType supplying the whole last pair.
            String orderInfo = buildAlipayOrder(pi);
            /**
             * 对订单信息做RSA签名
             */
            String sign = signWithRsa(getSignType(), orderInfo);
            // If URL encoding throws, sign keeps its raw value and the order is still sent with
            // it.
            try {
                /**
                 * 仅需对sign 做URL编码
                 */
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }

            /**
             * 完整的符合支付宝参数规范的订单信息
             */
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

            // PayTask.pay returns its result only once the payment flow ends, so it runs on a
            // separate thread; the result string is passed to messageHandler as message 143, where
            // handleAlipayResult parses it.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(getActivity());
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, false);

                    Message msg = new Message();
                    msg.what = 143;
                    msg.obj = result;
                    messageHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用支付接口
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            // Reached when building the order, signing it or starting the thread throws; the user
            // sees only a toast.
            showToast(getString(AppUtil.getStringId
                    ("app_alipay_hint_remote_call_failed")));
        }
    }

    // 支付宝支付结果回调处理
    private void handleAlipayResult(String result) {
        // Expects text such as resultStatus={9000};memo={text};…: the status is cut from just
        // after resultStatus={ (14 characters) up to };memo=, which gives 9000. On failure the
        // memo is cut from after memo={ up to its first closing brace.
        try {
            AppLogger.error("支付结果", result + "");
            //截取出支付结果的字符串；
            int start = result.indexOf("resultStatus=");
            int length = "resultStatus={".length();
            String str = result.substring(start + length, result.indexOf("};memo="));
            //如果结果是9000就是成功
            if (str.equals("9000")) {
                showToast("充值成功");
            } else {
                //截取出错误信息
                String memo = result.substring(result.indexOf("memo={") + "memo={".length());
                showToast("支付失败：" + memo.substring(0, memo.indexOf("}")) + "-" + str);
            }
        } catch (Exception e) {
            // Any parsing failure lands here, for example a missing };memo= marker that makes
            // indexOf return -1. The raw result is then shown in an error dialog unless it is
            // empty.
            e.printStackTrace();
            if (CommonUtils.isNotEmpty(result)) {
                DialogHelper.showAlertDialog(getContext(), getString(AppUtil.getStringId("app_title_error_dialog")),
                        result, CommonUtils.getDrawableId(getContext(),
                                AppUtil.getAppContext().getPackageName(), "app_alipay_info"));
            }
        }
    }

    /**
     * 处理服务端返回的订单信息
     *
     * @param pi
     */
    private void handleOrderResponse(PayInfo pi) {
        // An errCode of "1" shows the server's message, stops the spinner and ends the flow before
        // any other check.
        String errCode = pi.getErrCode();
        if ("1".equals(errCode)) {
            showToast(pi.getMsg());
            hideLoading();
            return;
        }

        String orderId = pi.getOrderId();
        // An order id that is null or empty stops the flow with a toast.
        if (CommonUtils.isNull(orderId) || CommonUtils.isEmpty(pi.getOrderId())) {
            showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_error")));
            return;
        }

        String sign = pi.getSign();
        // The server's sign must equal the MD5 that computeOrderSign builds from this order and
        // the current session; any mismatch stops the flow here, before payment starts.
        if (!sign.equals(computeOrderSign(pi))) {
            showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_data_error")));
            return;
        }

        // Only an order that passes all three checks reaches startAlipayPay, as message 141.
        MessageHelper.sendMessage(messageHandler, 141, pi);
    }

    /**
     * 根据订单信息开始支付
     */
    private void startWxPay(PayInfo result) {
        // Checks by package name that the WeChat app is installed; if it is not, only a toast is
        // shown.
        if (AppUtil.isAppInstalled("com.tencent.mm")) {
            PayReq request = new PayReq();

            request.appId = "YOUR_WECHAT_APP_ID";
            // Every field except appId comes from the server reply, which handleWxOrderResponse
            // has checked only for the partner and prepay ids.
            request.partnerId = result.getReqPartnerId();
            request.prepayId = result.getReqPrepayId();
            request.packageValue = result.getReqPackage();
            request.nonceStr = result.getReqNoncestr();
            request.timeStamp = result.getReqTimestamp();
            request.sign = result.getReqSign();

            // 发送支付请求前将应用注册到微信
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            try {
                // A thrown exception is only logged; the payment outcome, if any, arrives later
                // through onRefreashUserinfo.
                wxApi.sendReq(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(getString(AppUtil.getStringId("app_wxpay_need_wxapp")));
        }
    }

    /**
     * 处理服务端返回的订单信息
     *
     * @param pi
     */
    private void handleWxOrderResponse(PayInfo pi) {
        // Checks run in order: errCode "1", then a missing partner id, then a missing prepay id.
        // The first failure is shown with a suffix: the server message, :partnerid or :prepayid.
        // Only a reply that passes all three goes on to startWxPay as message 142, and the spinner
        // stops in every case.
        String errCode = pi.getErrCode();
        if ("1".equals(errCode)) {
            showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_error"))
                    + "-" + pi.getMsg());
        } else if (CommonUtils.isEmpty(pi.getReqPartnerId())) {
            showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_data_error"))
                    + ":partnerid");
        } else if (CommonUtils.isEmpty(pi.getReqPrepayId())) {
            showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_data_error"))
                    + ":prepayid");
        } else {
            MessageHelper.sendMessage(messageHandler, 142, pi);
        }
        hideLoading();
    }

    /**
     * 提交Q币充值
     */
    private void submitRecharge() {
        // Without a user id only the login dialog appears and nothing is sent.
        if (!UserSession.getInstance().hasUserId()) {
            showLoginDialog();
        } else {
            int amount = adapter.getAmount();
            int payType = adapter.getPayType();
            String qq = adapter.getQq();
            String confirmQq = adapter.getConfirmQq();
            // Checks stop at the first failure: amount at least 10, QQ not empty, QQ length 5 to
            // 12 inclusive, and QQ equal to its confirmation. For example, "1234" fails the length
            // check and "12345" passes it.
            if (amount < 10) {
                showToast(AppUtil.getStringByName("app_pay_limit_min"));
            } else if (CommonUtils.isEmpty(qq)) {
                showToast(AppUtil.getStringByName("app_pay_input_your_qq"));
            } else if (qq.length() < 5 || qq.length() > 12) {
                showToast(AppUtil.getStringByName("app_pay_input_qq_length"));
            } else if (!qq.equals(confirmQq)) {
                showToast(AppUtil.getStringByName("app_pay_input_qq_not_same"));
            } else {
                showLoading();
                requestRecharge(amount, payType, qq);
            }
        }
    }

    // 微信支付结果回调
    @Subscriber(tag = "EVENT_WXPAY_NNB")
    public void onRefreashUserinfo(int errCode) {
        // code is 1 only for ERR_OK, the other listed cases get negative codes, and an unmatched
        // errCode keeps 0 with the unknown-error text. Success shows just the text; every other
        // case shows 支付失败：<text>-<code>.
        int resMsg;
        int code = 0;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resMsg = R.string.errcode_success;
                code = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resMsg = R.string.errcode_cancel;
                code = -2;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resMsg = R.string.errcode_deny;
                code = -4;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                resMsg = R.string.errcode_unsupported;
                code = -5;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                resMsg = R.string.errcode_unsign;
                code = -1;
                break;
            default:
                resMsg = R.string.errcode_unknown;
                break;
        }
        if (code == 1) {
            showToast(AppUtil.getString(resMsg));
        } else {
            showToast("支付失败：" + AppUtil.getString(resMsg) + "-" + code);
        }
    }

    /**
     * handle msg
     */
    ProgressHandler messageHandler = new ProgressHandler(getActivity(),
            new ProgressHandler.ProgressListener() {

                @Override
                public void onMessage(Message msg) {
                    // Each what value picks one step. 139 and 140 wrap the JSON reply from
                    // requestRecharge in a PayInfo and check it for Alipay or WeChat, 141 and 142
                    // start the matching payment with an already checked PayInfo, and 143 carries
                    // the Alipay result string. The cast of msg.obj must match the sender for each
                    // code.
                    if (139 == msg.what) {
                        handleOrderResponse(new PayInfo((JSONObject) msg.obj));
                    }
                    if (140 == msg.what) {
                        handleWxOrderResponse(new PayInfo((JSONObject) msg.obj));
                    }
                    if (141 == msg.what) {
                        startAlipayPay((PayInfo) msg.obj);
                    }
                    if (142 == msg.what) {
                        startWxPay((PayInfo) msg.obj);
                    }
                    if (143 == msg.what) {
                        handleAlipayResult((String) msg.obj);
                    }
                    if (144 == msg.what) {
                    }
                }
            });

    /**
     * 计算当前订单信息签名
     *
     * @param pi
     * @return
     */
    private String computeOrderSign(PayInfo pi) {
        // Joins login type, order id, fee, user id, user token and token with no separators, in
        // this order, then takes the lowercase MD5. handleOrderResponse compares the result with
        // the server's sign, so this order and these fields must match however that sign was
        // produced.
        StringBuilder sb = new StringBuilder();
        sb.append(UserSession.getInstance().getLoginType());
        sb.append(pi.getOrderId());
        sb.append(pi.getGoodsFee());
        sb.append(UserSession.getInstance().getUserId());
        sb.append(UserSession.getInstance().getUserToken());
        sb.append(UserSession.getInstance().getToken());
        String res = CodecUtil.toMd5(sb.toString()).toLowerCase();
        return res;
    }

    public String buildAlipayOrder(PayInfo pi) {
        // Builds key="value" pairs joined by &, taking order id, name, description, fee and notify
        // URL from the server and fixing the rest. The string has no trailing &; startAlipayPay
        // appends the sign pairs itself.
        StringBuffer sb = new StringBuffer();
        String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
        String SELLER = "YOUR_ALIPAY_PARTNER_ID";

        // 签约合作者身份ID
        sb.append("partner=").append("\"").append(PARTNER).append("\"");
        sb.append("&");

        // 签约卖家支付宝账号
        sb.append("seller_id=").append("\"").append(SELLER).append("\"");
        sb.append("&");

        // 商户网站唯一订单号
        sb.append("out_trade_no=").append("\"").append(pi.getOrderId()).append("\"");
        sb.append("&");

        // 商品名称
        sb.append("subject=").append("\"").append(pi.getGoodsName()).append("\"");
        sb.append("&");

        // 商品详情
        sb.append("body=").append("\"").append(pi.getGoodsDesc()).append("\"");
        sb.append("&");

        // 商品金额
        sb.append("total_fee=").append("\"").append(pi.getGoodsFee()).append("\"");
        sb.append("&");

        // 服务器异步通知页面路径
        sb.append("notify_url=").append("\"").append(pi.getNotifyUrl()).append("\"");
        sb.append("&");

        // 服务接口名称， 固定值
        sb.append("service=\"mobile.securitypay.pay\"");
        sb.append("&");

        // 支付类型， 固定值
        sb.append("payment_type=\"1\"");
        sb.append("&");

        // 参数编码， 固定值
        sb.append("_input_charset=\"utf-8\"");
        sb.append("&");

        // 设置未付款交易的超时时间
        sb.append("it_b_pay=\"30m\"");
        sb.append("&");

        sb.append("show_url=\"m.alipay.com\"");

        return sb.toString();
    }

    // 生成支付宝签名信息
    public String signWithRsa(String signType, String orderInfo) {
        // Returns RsaSigner's signature of orderInfo; startAlipayPay URL-encodes it afterwards.
        String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
        return RsaSigner.sign(orderInfo, PRIVATE_KEY);
    }

    public void requestRecharge(int num,int payType, String qq) {
        // Both HTTP callbacks stop the spinner again.
        showLoading();
        // -- business params
        double price = num * UserSession.getInstance().getLimit() / 10.0;
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            price = Double.parseDouble(df.format((double) num * UserSession.getInstance().getLimit() / 10.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams params = new HttpParams();
        params.put("paytype", payType);
        params.put("amount", num);
        params.put("money", price);
        // unit_price is limit / 10.0, so money equals amount times unit_price up to the rounding
        // above.
        params.put("unit_price", UserSession.getInstance().getLimit() / 10.0);
        params.put("charge_qq", qq);
        HttpClient.post(getContext(), ApiConfig.Urls.qbPayUrl, params, new HttpCallback() {
            @Override
            public void onError() {
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject response) {
                Message msg = messageHandler.obtainMessage();
                // payType 1 routes the reply to message 139 for the Alipay checks, and payType 2
                // routes it to message 140 for the WeChat checks.
                if(payType==1){
                    msg.what = 139;
                }
                if(payType==2){
                    msg.what = 140;
                }

                msg.obj = response;
                messageHandler.sendMessage(msg);
                hideLoading();
            }
        });
    }

    RechargeQqAdapter adapter;

    @Override
    protected void initData() {
        // Only marks data as loaded once the view is prepared and visible; nothing is fetched
        // here.
        if (!dataLoaded && viewPrepared && userVisible) {
            dataLoaded = true;
        }
    }

    public String getSignType() {
        // Returns the whole quoted sign_type pair, which startAlipayPay appends verbatim after the
        // sign.
        return "sign_type=\"RSA\"";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, but initView still runs on each call and
        // rebuilds items, the adapter and wxApi.
        if (rootView == null) {
            rootView = inflater.inflate(AppUtil.getColorId("fragment_recharge_qb"), null);
        }
        // Paired with unregister in onDestroyView, so the EVENT_WXPAY_NNB subscriber is live only
        // while the view exists.
        BusHelper.register(this);
        initView();
        return rootView;
    }

    private void initView() {
        items = ItemLists.getGiftItemsSecond();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcl_recharge_list);
        // Three columns; each item's getSpanSize decides how many it covers, so a span of 3 fills
        // a whole row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        adapter = new RechargeQqAdapter(getActivity(), items);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return items.get(position).getSpanSize();
            }
        });
        //添加点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                handleItemClick(i);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                handleItemChildClick(i);
            }
        });

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onDestroyView() {
        BusHelper.unregister(this);
        super.onDestroyView();
    }

}
