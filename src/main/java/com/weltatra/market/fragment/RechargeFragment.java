/*
 * Lets the user pick an amount and a payment method from a grid, then pays through Alipay or
 * WeChat. submitPayment posts the amount and pay type to nnbPayUrl; the reply reaches handler as
 * message 139 for pay type 1 or 140 for pay type 2, is checked, and is re-posted as 141 or 142 to
 * start the matching payment SDK. The Alipay result is posted from a worker thread as message 143,
 * while the WeChat result arrives on the EVENT_WXPAY_NNB bus tag; a success on either path posts
 * EVENT_REQUEST_NNB. The bus registration made in onCreateView is undone in onDestroyView.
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
import com.weltatra.market.activity.AppShowWebViewActivity;
import com.weltatra.market.adapter.ItemLists;
import com.weltatra.market.adapter.recharge.RechargeAdapter;
import com.weltatra.market.entity.RechargeItem;
import com.org.sdk.app.pay.DialogHelper;
import com.org.sdk.app.pay.RsaSigner;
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
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.org.jcbase.fragment.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 介绍：充值
 */
public class RechargeFragment extends BaseFragment {

    View rootView;
    /**
     * Grid rows from ItemLists.getGiftItemsFirst; the click handlers and span lookup index it by
     * adapter position, so it must stay in step with the adapter's data.
     */
    List<RechargeItem> payItems;

    RechargeAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * WeChat API handle, created and registered in initViews and used by payWechat.
     */
    private IWXAPI wxApi;

    public static RechargeFragment newInstance() {

        return new RechargeFragment();
    }

    /**
     * Drives the payment steps: 139 and 140 carry raw JSON from requestRecharge, 141 and 142 carry
     * a checked PayInfo, 143 carries the Alipay result string; 144 triggers no action.
     */
    ProgressHandler handler = new ProgressHandler(getActivity(), new ProgressHandler.ProgressListener() {
        @Override
        public void onMessage(Message m) {
            if (139 == m.what) {//支付宝支付
                JSONObject data = (JSONObject) m.obj;
                handleAlipayOrderResponse(new PayInfo(data));
            }

            if (140 == m.what) {
                JSONObject data = (JSONObject) m.obj;
                handleWxOrderResponse(new PayInfo(data));
            }

            if (141 == m.what) {

                PayInfo info = (PayInfo) m.obj;
                payAlipay(info);
            }

            if (142 == m.what) {

                PayInfo info = (PayInfo) m.obj;

                payWechat(info);
            }

            if (143 == m.what) {

                String result = (String) m.obj;
                handleAlipayResult(result);
            }

            if (144 == m.what) {


            }

        }
    });

    /**
     * Row tap: only rows of type 5 or 6 switch the adapter's pay type, to that same type value;
     * other rows are ignored.
     */
    private void onItemSelected(int position) {

        int type = payItems.get(position).getItemType();

        switch (type) {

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
     * Child-view taps: types 1, 11 and 111 are amount choices, 7 submits the payment and 8 opens
     * the usage-rules page.
     */
    private void onItemChildClicked(int position) {

        int type = payItems.get(position).getItemType();
        switch (type) {

            case 1:
            case 11:
            case 111:

                hideKeyboard();

                // Clears every selection first so only the tapped amount stays selected.
                for (RechargeItem item : payItems) {
                    item.setSelected(false);
                }

                payItems.get(position).setSelected(true);

                // The adapter keeps the chosen amount, which submitPayment later reads.
                adapter.setAmount(payItems.get(position).getAmount());

                break;

            case 7:

                submitPayment();

                break;

            case 8:

                openActivity(AppShowWebViewActivity.class, "", ApiConfig.Urls.usageRulesUrl);

                break;

            default:
                break;
        }
    }

    /**
     * Builds the signed Alipay parameter string and runs the payment on a new thread; any
     * exception while building or starting it shows the remote-call-failed toast.
     */
    private void payAlipay(PayInfo payInfo) {

        try {
            //待签名的订单信息
            String orderInfo = buildAlipayOrder(payInfo);
            //签名
            String sign = signRsa(getSignType(), orderInfo);
            try {

                // The signature is URL-encoded before being placed in quotes; UTF-8 is a charset
                // every Java platform supports, so the catch is not expected to run.
                sign = URLEncoder.encode(sign, "UTF-8");

            } catch (UnsupportedEncodingException e) {
            }

            // Result has the shape orderInfo&sign="<encoded signature>"&sign_type="RSA", reusing
            // the same getSignType string passed to signRsa.
            final String payParams = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

            Thread thread = new Thread() {
                @Override
                public void run() {

                    // PayTask.pay blocks until the payment flow returns, so it runs off the main
                    // thread and its result is handed back through handler as 143.
                    PayTask alipay = new PayTask(getActivity());

                    String result = alipay.pay(payParams, false);

                    Message msg = new Message();

                    msg.what = 143;

                    msg.obj = result;

                    handler.sendMessage(msg);

                }
            };
            thread.start();

        } catch (Exception e) {

            showToast(getString(AppUtil.getStringId("app_alipay_hint_remote_call_failed")));
        }
    }

    /**
     * Reads resultStatus and memo out of the Alipay result string by position and reports the
     * outcome.
     */
    private void handleAlipayResult(String payResult) {

        try {

            AppLogger.error("支付结果", "" + payResult);

            int index = payResult.indexOf("resultStatus=");
            int index_memo = payResult.indexOf("};memo=");
            // Example: for "resultStatus={9000};memo={};result={...}" the start is the index of
            // "resultStatus=" plus the 14 characters of "resultStatus={", and the end is the index
            // of "};memo=", giving "9000".
            String ps = payResult.substring(index + "resultStatus={".length(), index_memo);

            // Only status "9000" counts as success here; it also posts EVENT_REQUEST_NNB for
            // subscribers.
            if (ps.equals("9000")) {
                showToast("充值成功");
                BusHelper.post("EVENT_REQUEST_NNB", "EVENT_REQUEST_NNB");

            } else {

                // Takes the text after "memo={" up to its first "}", so the toast reads
                // "支付失败：<memo>-<status>".
                String memo = payResult.substring(payResult.indexOf("memo={") + "memo={".length());
                showToast("支付失败：" + memo.substring(0, memo.indexOf("}")) + "-" + ps);
            }
        } catch (Exception ex) {

            // A null result or a string without the expected markers makes indexOf or substring
            // throw; a non-empty raw string is then shown in an alert instead.
            ex.printStackTrace();

            if (CommonUtils.isNotEmpty(payResult)) {
                DialogHelper.showAlertDialog(getContext(), getString(AppUtil.getStringId("app_title_error_dialog")), payResult, CommonUtils.getDrawableId(getContext(), AppUtil.getAppContext().getPackageName(), "app_alipay_info"));
            }

        }

    }

    /**
     * Checks the server's Alipay order reply: errCode "1" shows the server message; otherwise the
     * order id must be non-null and non-empty and the reply's sign must equal buildWxSign before
     * message 141 starts payment.
     */
    private void handleAlipayOrderResponse(PayInfo info) {

        String errCode = info.getErrCode();
        if ("1".equals(errCode)) {

            showToast(info.getMsg());

            hideLoading();
        } else {

            if (CommonUtils.isNull(info.getOrderId()) || CommonUtils.isEmpty(info.getOrderId())) {

                showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_error")));
            } else if (!info.getSign().equals(buildWxSign(info))) {

                showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_data_error")));
            } else {

                MessageHelper.sendMessage(handler, 141, info);
            }
            // Every branch ends by hiding the loading indicator.
            hideLoading();
        }
    }

    /**
     * Builds a 3-column grid where each item's getSpanSize decides how many of those columns it
     * occupies.
     */
    private void initViews() {

        payItems = ItemLists.getGiftItemsFirst();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcl_recharge_list);

        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);

        adapter = new RechargeAdapter(getActivity(), payItems);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {

                return payItems.get(position).getSpanSize();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemSelected(position);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                onItemChildClicked(position);

            }
        });

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setAdapter(adapter);

        // The WeChat handle is created and registered here; payWechat registers again before each
        // request.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Checks the WeChat order reply: errCode "1" shows the error with the server message, then
     * partnerId and prepayId are required in that order, and only a reply with both is posted as
     * 142; loading is hidden in every case.
     */
    private void handleWxOrderResponse(final PayInfo info) {

        String errCode = info.getErrCode();

        if ("1".equals(errCode)) {

            showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_error")) + "-" + info.getMsg());
        } else {

            if (CommonUtils.isEmpty(info.getReqPartnerId())) {
                showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_data_error")) + ":partnerid");
            } else if (CommonUtils.isEmpty(info.getReqPrepayId())) {
                showToast(getString(AppUtil.getStringId("app_hint_request_orderinfo_data_error")) + ":prepayid");
            } else {
                MessageHelper.sendMessage(handler, 142, info);
            }
        }

        hideLoading();

    }

    private void submitPayment() {


        // Without a user id a login dialog is shown and no request is sent.
        if (!UserSession.getInstance().hasUserId()) {

            showLoginDialog();

        } else {

            // Amount and pay type come from the adapter, set by amount-row taps and togglePayType.
            requestRecharge(adapter.getAmount(), adapter.getPayType());


        }

    }

    /**
     * Starts WeChat payment only when the com.tencent.mm package is installed; every PayReq field
     * except the app id comes from the server reply.
     */
    private void payWechat(PayInfo info) {

        if (AppUtil.isAppInstalled("com.tencent.mm")) {

            PayReq req = new PayReq();

            req.appId = "YOUR_WECHAT_APP_ID";

            req.partnerId = info.getReqPartnerId();
            req.prepayId = info.getReqPrepayId();
            req.packageValue = info.getReqPackage();
            req.nonceStr = info.getReqNoncestr();
            req.timeStamp = info.getReqTimestamp();
            req.sign = info.getReqSign();

            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            try {

                // sendReq only hands the request over; the outcome arrives later through
                // onRefreashUserinfo.
                wxApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(getString(AppUtil.getStringId("app_wxpay_need_wxapp")));
        }
    }

    /**
     * Local check value for a pay reply: MD5 of login type, order id, goods fee, user id, user
     * token and session token concatenated in that order, lowercased, and compared with the
     * reply's sign.
     */
    private String buildWxSign(PayInfo orderEntry) {

        String sourceSign = UserSession.getInstance().getLoginType() +
                orderEntry.getOrderId() +
                orderEntry.getGoodsFee() +
                UserSession.getInstance().getUserId() +
                UserSession.getInstance().getUserToken() +
                UserSession.getInstance().getToken();

        return CodecUtil.toMd5(sourceSign).toLowerCase();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String buildAlipayOrder(PayInfo payInfo) {

        // Each field is written as key="value" and joined with &; the first seven take fixed ids
        // and PayInfo values, the rest are fixed.
        StringBuffer orderInfo = new StringBuffer();
        orderInfo.append("partner=").append("\"").append("YOUR_ALIPAY_PARTNER_ID").append("\"").append("&");
        orderInfo.append("seller_id=").append("\"").append("YOUR_ALIPAY_PARTNER_ID").append("\"").append("&");
        orderInfo.append("out_trade_no=").append("\"").append(payInfo.getOrderId()).append("\"").append("&");
        orderInfo.append("subject=").append("\"").append(payInfo.getGoodsName()).append("\"").append("&");
        orderInfo.append("body=").append("\"").append(payInfo.getGoodsDesc()).append("\"").append("&");
        orderInfo.append("total_fee=").append("\"").append(payInfo.getGoodsFee()).append("\"").append("&");
        orderInfo.append("notify_url=").append("\"").append(payInfo.getNotifyUrl()).append("\"").append("&");


        orderInfo.append("service=\"mobile.securitypay.pay\"").append("&");

        orderInfo.append("payment_type=\"1\"").append("&");
        orderInfo.append("_input_charset=\"utf-8\"").append("&");
        orderInfo.append("it_b_pay=\"30m\"").append("&");
        orderInfo.append("show_url=\"m.alipay.com\"");

        return orderInfo.toString();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param signType 签名方式
     * @param content  待签名订单信息
     */
    public String signRsa(String signType, String content) {

        // signType is not read; RsaSigner signs content exactly as given.
        return RsaSigner.sign(content, "YOUR_RSA_PRIVATE_KEY");

    }

    /**
     * Posts the order request; pay type 1 or 2 routes the reply to 139 or 140, and any other type
     * leaves what at the value obtainMessage gave, which the listener does not handle.
     */
    public void requestRecharge(final float value, final int payType) {
        showLoading();

        HttpParams params = new HttpParams();
        params.put("paytype", payType,new boolean[0]);
        // The same value is sent as both amount and money, with a unit price of 1.
        params.put("amount", value,new boolean[0]);
        params.put("money", value,new boolean[0]);
        params.put("unit_price", 1,new boolean[0]);

        HttpClient.post(getContext(), ApiConfig.Urls.nnbPayUrl, params,new HttpCallback() {
            @Override
            public void onError() {
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                hideLoading();
                Message m = handler.obtainMessage();

                if (payType == 1) {
                    m.what = 139;
                } else if (payType == 2) {
                    m.what = 140;
                }
                m.obj = obj;
                handler.sendMessage(m);
            }
        });

    }

    @Override
    protected void initData() {
        // Only sets dataLoaded when prepared and visible; this screen sends no request on first
        // show.
        if (!dataLoaded && viewPrepared && userVisible) {

            dataLoaded = true;
        }

    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Layout id looked up by resource name at runtime.
            rootView = inflater.inflate(AppUtil.getColorId("fragment_recharge_nnb"), null);

        }
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // bus events reach this fragment only while its view exists.
        BusHelper.register(this);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        BusHelper.unregister(this);
        super.onDestroyView();
    }


    /**
     * Maps the WeChat response code to a local code and message: ERR_OK gives 1, posts
     * EVENT_REQUEST_NNB and shows the success text; any other code shows "支付失败" with the message
     * and local code.
     */
    @Subscriber(tag = "EVENT_WXPAY_NNB")
    public void onRefreashUserinfo(int respCode) {


        final int[] msgs = new int[1];
        // Stays 0 for response codes not listed, so their failure toast ends in "-0".
        int code = 0;
        switch (respCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                code = -4;
                msgs[0] = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                code = -1;
                msgs[0] = R.string.errcode_unsign;
                break;
            case BaseResp.ErrCode.ERR_OK:
                code = 1;
                msgs[0] = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                code = -5;
                msgs[0] = R.string.errcode_unsupported;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                code = -2;
                msgs[0] = R.string.errcode_cancel;
                break;
            default:
                msgs[0] = R.string.errcode_unknown;
                break;
        }

        // Only a local code of 1 is treated as success.
        if (code == 1) {

            BusHelper.post("EVENT_REQUEST_NNB", "EVENT_REQUEST_NNB");

            showToast(AppUtil.getString(msgs[0]));
        } else {
            showToast("支付失败：" + AppUtil.getString(msgs[0]) + "-" + code);
        }
    }
}
