/*
 * Drives a recharge list whose rows, chosen by view type, are preset amount buttons, a free amount
 * field, a row of two QQ number fields (9), a coin-count line, pay-way rows and a go-to-pay
 * button. The adapter holds the shared state: the amount, the chosen pay type and the two QQ
 * strings. Text watchers on the inputs, setAmount and togglePayType write that state and then
 * rebind the rows that read it. The pay button is enabled only once there is a positive amount, a
 * pay type and text in both QQ fields. Callers read the outcome through getAmount, getPayType,
 * getQq and getConfirmQq.
 */
package com.weltatra.market.adapter.recharge;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.weltatra.market.entity.RechargeItem;
import com.org.app.core.UserSession;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class RechargeQqAdapter extends BaseMultiItemQuickAdapter<RechargeItem, BaseViewHolder>{
    /**
     * Starts at 10, but the pay button still stays disabled until both QQ fields hold text.
     */
    private int amount = 10;                           //充值人民币
    /**
     * Holds the view-type number of the chosen pay row (5 or 6), or 0; getPayType translates it
     * for callers.
     */
    private int selectedPayType = 5;     // 0是没有选中，5是支付宝,6是微信
    private int minAmount = 10;
    /**
     * Ceiling the amount watcher enforces by rewriting larger input to this value.
     */
    private int maxAmount = 5000;
    /**
     * Text of the first QQ field as its watcher last saw it; it stays empty when only "0" has been
     * typed.
     */
    private String qq = "";
    /**
     * Text of the second QQ field, kept the same way; nothing here compares it with qq.
     */
    private String confirmQq = "";
    /**
     * The "0.00" pattern keeps a leading zero, e.g. 0.5 formats as "0.50"; the coin line and the
     * pay button label share it.
     */
    DecimalFormat coinFormat = new DecimalFormat("0.00");

    /**
     * Registers a layout per row type, including the QQ input row (9); there is no instructions
     * row here.
     */
    public RechargeQqAdapter(Context context, List data) {
        super(data);

        addItemType(1, R.layout.item_recharge_button);
        addItemType(11, R.layout.item_recharge_button2);
        addItemType(111, R.layout.item_recharge_button3);
        addItemType(2, R.layout.item_recharge_editview);
        addItemType(9, R.layout.item_recharge_input_qq);
        addItemType(3, R.layout.item_recharge_payqqcount);
        addItemType(4, R.layout.item_recharge_payway);
        addItemType(5, R.layout.item_recharge_alipay);
        addItemType(6, R.layout.item_recharge_wxpay);
        addItemType(7, R.layout.item_recharge_goto_pay);
    }

    /**
     * Returns the whole-unit amount last set by a watcher, focus change or setAmount.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Rebinds all rows, since the coin line and the pay button both show values derived from
     * amount.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        notifyDataSetChanged();
    }

    /**
     * Chooses the binding by view type; rows 3, 5, 6, 7 and 9 rely on adapter fields as well as
     * the item.
     */
    protected void bindItem(BaseViewHolder helper, RechargeItem item) {

        switch (helper.getItemViewType()) {
            case 1:
            case 11:
            case 111:
                helper.addOnClickListener(AppUtil.getStyleId("btn_recharge_item"));
                // The label joins the item's label and unit; taps reach the adapter's child click
                // listener.
                helper.setText(AppUtil.getStyleId("btn_recharge_item"), item.getLabel()+item.getUnit());

                if (item.isSelected()) {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_bg_just_red_5stroke"));
                } else {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_white_bg_gray_stroke"));
                }
                break;
            
            case 2:        //输入金额
                final EditText edt = (EditText) helper.getView(AppUtil.getStyleId("edt_recharge_item"));
                final LinearLayout lin = (LinearLayout) helper.getView(AppUtil.getStyleId("lin_recharge_item"));
                // Each bind's text watcher replaces the one an earlier bind attached to this
                // field. Refresh loops skip type 2 so the field is not rebound while typing.
                bindAmountInput(edt, lin);

                if (item.isSelected()) {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_bg_just_red_5stroke"));
                } else {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_white_bg_gray_stroke"));
                }
                break;
            case 3:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                if (amount > 0) {
                    // Shows amount times the session limit divided by 10, e.g. amount 20 and a
                    // limit of 5 give 100 / 10.0 = "10.00"; a zero amount shows "0".
                    helper.setText(AppUtil.getStyleId("txv_recharge_coincount"), "" + coinFormat.format(amount * UserSession.getInstance().getLimit()/10.0));
                } else {
                    helper.setText(AppUtil.getStyleId("txv_recharge_coincount"), "" + 0);
                }
                break;
            case 4:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                break;
            case 5:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                // Checked only when this row's type is the chosen pay type, so at most one of rows
                // 5 and 6 is checked.
                if (selectedPayType == 5) {
                    ((CheckBox) helper.getView(AppUtil.getStyleId("chb_select_to_pay"))).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(AppUtil.getStyleId("chb_select_to_pay"))).setChecked(false);
                }
                break;
            case 6:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                if (selectedPayType == 6) {
                    ((CheckBox) helper.getView(AppUtil.getStyleId("chb_select_to_pay"))).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(AppUtil.getStyleId("chb_select_to_pay"))).setChecked(false);
                }
                break;
            case 7:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                helper.addOnClickListener(AppUtil.getStyleId("btn_recharge_item"));

                // Enabled only with a positive amount, a pay type of 5 or 6, and text in both QQ
                // fields; the two QQ values are not compared.
                if (amount > 0 && (selectedPayType == 5 || selectedPayType == 6) && CommonUtils.isNotEmpty(qq) && CommonUtils.isNotEmpty(confirmQq)) {
                    helper.setBackgroundRes(AppUtil.getStyleId("btn_recharge_item"), AppUtil.getAnimId("app_conner_red_bg"));
                    ((TextView)helper.getView(AppUtil.getStyleId("btn_recharge_item"))).setEnabled(true);
                } else {
                    helper.setBackgroundRes(AppUtil.getStyleId("btn_recharge_item"), AppUtil.getAnimId("app_conner_unforce_bg"));
                    ((TextView)helper.getView(AppUtil.getStyleId("btn_recharge_item"))).setEnabled(false);
                }

                // The label shows the same converted value as the coin line, not the raw amount.
                helper.setText(AppUtil.getStyleId("btn_recharge_item"), Html.fromHtml(String.format(AppUtil.getString(AppUtil.getStringId("app_pay_goto_apy")), coinFormat.format(amount * UserSession.getInstance().getLimit()/10.0))));
                break;
            case 9:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                // Both QQ fields sit in one row, so a single bind wires the pair.
                EditText edtQq = (EditText) helper.getView(AppUtil.getStyleId("edt_recharge_item_qq"));
                EditText edtEnsureQq = (EditText) helper.getView(AppUtil.getStyleId("edt_recharge_item_ensure_qq"));
                // Like the amount input, each bind's watchers replace the earlier bind's.
                bindQqInputs(edtQq, edtEnsureQq);
                break;
        }

    }

    /**
     * Gives each QQ field a watcher that copies its text into qq or confirmQq and then rebinds the
     * pay button, whose enable state depends on both.
     */
    private void bindQqInputs(EditText qqEdt, EditText ensureQqEdt) {

        // The watchers of an earlier bind of these fields are removed first.
        if (qqEdt.getTag() instanceof TextWatcher) {
            qqEdt.removeTextChangedListener((TextWatcher) qqEdt.getTag());
        }
        if (ensureQqEdt.getTag() instanceof TextWatcher) {
            ensureQqEdt.removeTextChangedListener((TextWatcher) ensureQqEdt.getTag());
        }
        TextWatcher qqWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is cleared, so neither QQ field can start with zero; clearing
                // re-enters the watcher with empty text.
                qq = s.toString();
                if (qq.length() == 1 && qq.equals("0")){
                    s.clear();
                    qq = "";
                }
                refreshPayButton();
            }
        };
        // The tag keeps this watcher so the next bind of this field can remove it.
        qqEdt.setTag(qqWatcher);
        qqEdt.addTextChangedListener(qqWatcher);

        TextWatcher ensureQqWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher for the confirmation field.
                confirmQq = s.toString();
                if (confirmQq.length() == 1 && confirmQq.equals("0")){
                    s.clear();
                    confirmQq = "";
                }
                refreshPayButton();
            }
        };
        ensureQqEdt.setTag(ensureQqWatcher);
        ensureQqEdt.addTextChangedListener(ensureQqWatcher);
    }

    // Only the pay button item depends on the QQ inputs
    private void refreshPayButton() {
        // Scans all rows because the pay button's position in data is not fixed.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == 7) {
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Wires the amount field: focus swaps the row's border and loads the field into amount, and a
     * text watcher keeps amount in step with each edit.
     */
    private void bindAmountInput(final EditText edt, final LinearLayout lin) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the field's text becomes the amount (empty gives 0), presets
                // are deselected and the other rows rebind.
                if (hasFocus) {
                    lin.setBackgroundResource(AppUtil.getAnimId("app_conner_bg_just_red_5stroke"));
                    String money = edt.getText().toString().trim();
                    if (money.length() > 0) {
                        amount = Integer.parseInt(money);
                    } else {
                        amount = 0;
                    }

                    Iterator iterator = mData.iterator();
                    while (iterator.hasNext()) {
                        ((RechargeItem) iterator.next()).setSelected(false);
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getItemType() != 2) {
                                notifyItemChanged(i);
                            }
                        }
                    }

                } else {
                    // Losing focus only restores the gray border; amount is left as it was.
                    lin.setBackgroundResource(AppUtil.getAnimId("app_conner_white_bg_gray_stroke"));
                }
            }
        });

        // The watcher of an earlier bind of this field is removed first.
        if (edt.getTag() instanceof TextWatcher) {
            edt.removeTextChangedListener((TextWatcher) edt.getTag());
        }
        TextWatcher amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit deselects every preset; fresh marks the field's own row selected again.
                Iterator iterator = mData.iterator();
                while (iterator.hasNext()) {
                    ((RechargeItem) iterator.next()).setSelected(false);
                }


                if (s.length() > 0) {
                    String value =s.toString();
                    // A lone "0" is cleared; the clear re-enters this watcher with empty text,
                    // which sets amount to 0.
                    if (s.toString().length() == 1 && value.equals("0")){
                        s.clear();
                        amount = 0;
                    }else {

                        // Above maxAmount, e.g. 7000, the field becomes "5000" with a toast;
                        // setText re-runs this watcher, and amount is then read back from the
                        // field.
                        if (Integer.parseInt(s.toString()) > maxAmount) {
                            edt.setText(""+maxAmount);
                            AppUtil.toast(AppUtil.getStringByName("app_pay_limit"));
                        }
                        amount = Integer.parseInt(edt.getText().toString().trim());
                    }
                } else {
                    amount = 0;
                }

                fresh();
            }
        };
        edt.setTag(amountWatcher);
        edt.addTextChangedListener(amountWatcher);

    }

    /**
     * Rebinds every row except the amount field and flags the field's row selected, so its next
     * bind draws the red border even though the watcher cleared all flags.
     */
    private void fresh() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() != 2) {
                notifyItemChanged(i);
            } else {
                ((RechargeItem) mData.get(i)).setSelected(true);
            }
        }
    }

    /**
     * Maps the internal pay type to the caller's code: 5 gives 1, 6 gives 2, none gives 0.
     */
    public int getPayType() {
        if (selectedPayType == 5) {
            return 1;
        } else if (selectedPayType == 6) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Picking the current type again clears it to 0, and any other type replaces it; then the two
     * pay rows and the pay button rebind, since they are the rows that read it.
     */
    public void togglePayType(int type) {
        if (selectedPayType == type) {
            selectedPayType = 0;
        } else {
            selectedPayType = type;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == 5 || mData.get(i).getItemType() == 6 || mData.get(i).getItemType() == 7) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns the confirmation field's text as its watcher last stored it, or "" before any input.
     */
    public String getConfirmQq() {
        return confirmQq;
    }

    /**
     * The library's bind hook; all binding is done in bindItem.
     */
    @Override
    protected void convert(BaseViewHolder helper, RechargeItem item) {
        bindItem(helper, item);
    }

    /**
     * Returns the first QQ field's text as its watcher last stored it, or "" before any input.
     */
    public String getQq() {
        return qq;
    }
}
