/*
 * Binds OrderEntry items to item_myorder_list rows for one of two order kinds, chosen at
 * construction. The pay type and its bracketed label stay fixed for the adapter's lifetime.
 * bindOrder uses the pay type to pick the account line and to decide how the status code is read.
 * convert casts each item to OrderEntry before binding.
 */
package com.weltatra.market.adapter.recharge;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.org.api.response.OrderEntry;
import com.org.app.core.UserSession;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.DateUtil;

import java.util.List;
import java.util.Random;

public class MyOrderAdapter extends BaseQuickAdapter {
    Random random = new Random();

    int payType=0;
    /**
     * Only TYPE_NNB is ever compared, so any pay type other than 0, TYPE_QB included, takes the QQ
     * branches.
     */
    public  static int TYPE_NNB=0;
    public  static int TYPE_QB=1;

    String payLabel;

    /**
     * The label is looked up once here rather than for each row. For example, paytype 1 stores the
     * app_my_qb string, and every description then reads 【label】 followed by the title.
     */
    public MyOrderAdapter(List data,int paytype) {
        super(R.layout.item_myorder_list, data);
        this.payType = paytype;
        if(this.payType==TYPE_NNB){
            payLabel =AppUtil.getStringByName("app_my_nnb");
        }else{
            payLabel =AppUtil.getStringByName("app_my_qb");
        }
    }
    protected void bindOrder(BaseViewHolder helper, OrderEntry item) {
        helper.setText(AppUtil.getStyleId("txv_myorder_number"),AppUtil.getStringByName("app_my_order_number")+item.getOrderId());
        helper.setText(AppUtil.getStyleId("txv_myorder_desc"),"【"+payLabel+"】"+item.getTitle());
        // NNB orders show the logged-in user's mobile from UserSession on every row, while QQ
        // orders show each order's own chargeQq.
        if(this.payType==TYPE_NNB) {
            helper.setText(AppUtil.getStyleId("txv_myorder_account"), AppUtil.getStringByName("app_my_recharge_account")+UserSession.getInstance().getUserMobile());
        }else{
            helper.setText(AppUtil.getStyleId("txv_myorder_account"), AppUtil.getStringByName("app_my_recharge_qqaccount")+item.getChargeQq());
        }
        // Only pay channel "2" shows app_my_pay_way_wxpay; any other value, null included, shows
        // app_my_pay_way_alipay.
        if("2".equals(item.getPayChannel())){
            helper.setText(AppUtil.getStyleId("txv_myorder_payway"), AppUtil.getStringByName("app_my_pay_way_wxpay"));
        }else{
            helper.setText(AppUtil.getStyleId("txv_myorder_payway"), AppUtil.getStringByName("app_my_pay_way_alipay"));
        }
        helper.setText(AppUtil.getStyleId("txv_myorder_paycount"),AppUtil.getStringByName("app_my_pay_count")+item.getPayMoney());

        // 购买时间
        if(CommonUtils.isNotEmpty(item.getBuyTime())){
            // When the buy time is empty, the else branch appends app_my_pay_nothing after the
            // label instead of a date; the pay time below follows the same rule.
            helper.setText(AppUtil.getStyleId("txv_myorder_paytime"),AppUtil.getStringByName("app_my_buy_time")+DateUtil.formatDateTime(item.getBuyTime()));

        }else{
            helper.setText(AppUtil.getStyleId("txv_myorder_paytime"),AppUtil.getStringByName("app_my_buy_time")+AppUtil.getStringByName("app_my_pay_nothing"));
        }
        // 支付时间
        if(CommonUtils.isNotEmpty(item.getPayTime())){
            helper.setText(AppUtil.getStyleId("txv_myorder_ordertime"),AppUtil.getStringByName("app_my_pay_time")+DateUtil.formatDateTime(item.getPayTime()));
        }else{
            helper.setText(AppUtil.getStyleId("txv_myorder_ordertime"),AppUtil.getStringByName("app_my_pay_time")+AppUtil.getStringByName("app_my_pay_nothing"));

        }
        // The same status string means different things for each type. For NNB only "1" is
        // success. For QQ, "2" is success, "1" shows app_my_payed_success, and anything else is
        // failure. For example, a QQ order with status "1" gets the payed-success text in
        // order_payed_color, while an NNB order with status "2" shows as failed in gray_3.
        if(this.payType==TYPE_NNB){
            if ("1".equals(item.getStatus())) {
                helper.setText(AppUtil.getStyleId("txv_myorder_state"), AppUtil.getStringByName("app_my_pay_success"));
                helper.setTextColor(AppUtil.getStyleId("txv_myorder_state"),  mContext.getResources().getColor(AppUtil.getDrawableId("order_payed_color")));
            } else {
                helper.setText(AppUtil.getStyleId("txv_myorder_state"), AppUtil.getStringByName("app_my_pay_failed"));
                helper.setTextColor(AppUtil.getStyleId("txv_myorder_state"),  mContext.getResources().getColor(AppUtil.getDrawableId("gray_3")));
            }
        }else{
            if ("2".equals(item.getStatus())) {
                helper.setText(AppUtil.getStyleId("txv_myorder_state"), AppUtil.getStringByName("app_my_pay_success"));
                helper.setTextColor(AppUtil.getStyleId("txv_myorder_state"),  mContext.getResources().getColor(AppUtil.getDrawableId("order_payed_color")));
            } else if("1".equals(item.getStatus())){
                helper.setText(AppUtil.getStyleId("txv_myorder_state"), AppUtil.getStringByName("app_my_payed_success"));
                helper.setTextColor(AppUtil.getStyleId("txv_myorder_state"),  mContext.getResources().getColor(AppUtil.getDrawableId("order_payed_color")));
            }else{
                helper.setText(AppUtil.getStyleId("txv_myorder_state"), AppUtil.getStringByName("app_my_pay_failed"));
                helper.setTextColor(AppUtil.getStyleId("txv_myorder_state"),  mContext.getResources().getColor(AppUtil.getDrawableId("gray_3")));
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindOrder(helper, (OrderEntry)item);
    }
}
