/*
 * Drives a recharge screen list in which each row's view type picks its layout and binding: preset
 * amount buttons (1, 11, 111), a free amount field (2), a coin-count line (3), pay-way rows (4 to
 * 6), a go-to-pay button (7) and an instructions row (8). The adapter holds two pieces of shared
 * state, the amount and the chosen pay type, and rows 3, 5, 6 and 7 draw from them on each bind.
 * Typing in the amount field, setAmount and togglePayType write that state and then ask the
 * dependent rows to rebind. Callers read the outcome through getAmount and getPayType.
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

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class RechargeAdapter extends BaseMultiItemQuickAdapter<RechargeItem, BaseViewHolder>{
    /**
     * Starts at 10, so with the default pay type the pay button is enabled before the user touches
     * anything.
     */
    private int amount = 10;                           //充值人民币
    /**
     * Holds the view-type number of the chosen pay row, which lets the binds of rows 5 and 6
     * compare it to their own type.
     */
    private int selectedPayType = 5;     // 0是没有选中，5是支付宝,6是微信
    private int minAmount = 0;
    /**
     * Ceiling the amount watcher enforces: a typed value above it is rewritten to this value and a
     * toast is shown.
     */
    private int maxAmount = 5000;

    /**
     * Each row in data must report one of these item types, or it has no layout to inflate.
     */
    public RechargeAdapter(Context context, List data) {
        super(data);

        addItemType(1, R.layout.item_recharge_button);
        addItemType(11, R.layout.item_recharge_button2);
        addItemType(111, R.layout.item_recharge_button3);
        addItemType(2, R.layout.item_recharge_editview);
        addItemType(3, R.layout.item_recharge_paycount);
        addItemType(4, R.layout.item_recharge_payway);
        addItemType(5, R.layout.item_recharge_alipay);
        addItemType(6, R.layout.item_recharge_wxpay);
        addItemType(7, R.layout.item_recharge_goto_pay);
        addItemType(8, R.layout.item_recharge_instructions);
    }

    /**
     * Widens the int amount to float; no fraction is ever stored.
     */
    public float getAmount() {
        return amount;
    }

    /**
     * Rebinds every row, since the coin count, pay button label and enable state all come from
     * amount.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        notifyDataSetChanged();
    }

    /**
     * Picks the binding by view type; several rows read adapter state rather than the item, so
     * they must be rebound whenever that state changes.
     */
    protected void bindItem(BaseViewHolder helper, RechargeItem item) {

        switch (helper.getItemViewType()) {
            case 1:
            case 11:
            case 111:
                // Taps on the preset button go to the adapter's child click listener; the label
                // joins the item's label and unit, e.g. "50" plus its unit.
                helper.addOnClickListener(AppUtil.getStyleId("btn_recharge_item"));
                helper.setText(AppUtil.getStyleId("btn_recharge_item"), item.getLabel()+item.getUnit());

                // A selected preset gets the red-stroke background and the rest the gray one; any
                // edit in the amount field clears every preset's flag.
                if (item.isSelected()) {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_bg_just_red_5stroke"));
                } else {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_white_bg_gray_stroke"));
                }
                break;
            
            case 2:        //输入金额
                final EditText edt = (EditText) helper.getView(AppUtil.getStyleId("edt_recharge_item"));
                final LinearLayout lin = (LinearLayout) helper.getView(AppUtil.getStyleId("lin_recharge_item"));
                // Each bind attaches fresh listeners; the text watcher replaces the one an earlier
                // bind attached to this field, so watchers do not stack on a rebound row.
                bindAmountInput(edt, lin);

                if (item.isSelected()) {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_bg_just_red_5stroke"));
                } else {
                    helper.setBackgroundRes(AppUtil.getStyleId("lin_recharge_item"), AppUtil.getAnimId("app_conner_white_bg_gray_stroke"));
                }
                break;
            case 3:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                // The coin count is amount times the session exchange rate, e.g. 10 at a rate of
                // 1.5 gives "15.00"; a zero or negative amount shows "0".
                if (amount > 0) {
                    DecimalFormat coinFormat = new DecimalFormat(".00");
                    helper.setText(AppUtil.getStyleId("txv_recharge_coincount"), "" + coinFormat.format(amount * UserSession.getInstance().getExchangeRate()));
                } else {
                    helper.setText(AppUtil.getStyleId("txv_recharge_coincount"), "" + 0);
                }
                break;
            case 4:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                break;
            case 5:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                // Checked only when this row's type is the chosen one, so after togglePayType at
                // most one of rows 5 and 6 is checked.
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

                // Enabled only with a positive amount and one of the two pay types; otherwise the
                // button is grayed and cannot be tapped.
                if (amount > 0 && (selectedPayType == 5 || selectedPayType == 6)) {
                    helper.setBackgroundRes(AppUtil.getStyleId("btn_recharge_item"), AppUtil.getAnimId("app_conner_red_bg"));
                    ((TextView)helper.getView(AppUtil.getStyleId("btn_recharge_item"))).setEnabled(true);
                } else {
                    helper.setBackgroundRes(AppUtil.getStyleId("btn_recharge_item"), AppUtil.getAnimId("app_conner_unforce_bg"));
                    ((TextView)helper.getView(AppUtil.getStyleId("btn_recharge_item"))).setEnabled(false);
                }

                // The string resource carries a format slot and HTML markup; the raw amount fills
                // the slot.
                helper.setText(AppUtil.getStyleId("btn_recharge_item"), Html.fromHtml(String.format(AppUtil.getString(AppUtil.getStringId("app_pay_goto_apy")), amount)));
                break;
            case 8:
                helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
                helper.addOnClickListener(AppUtil.getStyleId("btn_recharge_item"));
                helper.setText(AppUtil.getStyleId("btn_recharge_item"), Html.fromHtml(AppUtil.getString(AppUtil.getStringId("app_pay_instructions"))));
                break;
        }

    }

    /**
     * Wires the free amount field: focus changes swap the row's border and read the field into
     * amount, and a text watcher keeps amount in step with each edit.
     */
    private void bindAmountInput(final EditText edt, final LinearLayout lin) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the field's text becomes the amount (empty gives 0), presets
                // are deselected and the other rows rebind to show that value.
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
                    // Losing focus only restores the gray border; amount keeps its last value.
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
                // Every edit deselects all presets first; the field's own row is marked selected
                // again in the final loop.
                Iterator iterator = mData.iterator();
                while (iterator.hasNext()) {
                    ((RechargeItem) iterator.next()).setSelected(false);
                }


                if (s.length() > 0) {
                    String value =s.toString();
                    // A lone "0" is cleared, so no leading zero can be typed; clearing re-enters
                    // this watcher with empty text, which sets amount to 0.
                    if (s.toString().length() == 1 && value.equals("0")){
                        s.clear();
                        amount = 0;
                    }else {

                        // Above maxAmount, e.g. 6000, the field is rewritten to "5000"; setText
                        // re-enters this watcher, and amount is then read back from the field as
                        // 5000.
                        if (Integer.parseInt(s.toString()) > maxAmount) {
                            edt.setText(""+maxAmount);
                            AppUtil.toast(AppUtil.getStringByName("app_pay_limit"));
                        }
                        amount = Integer.parseInt(edt.getText().toString().trim());
                    }
                } else {
                    amount = 0;
                }

                // Rebinds every row but the field itself and marks the field's row selected, so
                // its next bind draws the red border.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getItemType() != 2) {
                        notifyItemChanged(i);
                    } else {
                        ((RechargeItem) mData.get(i)).setSelected(true);
                    }
                }
            }
        };
        // The tag keeps this watcher so the next bind of the same field can remove it.
        edt.setTag(amountWatcher);
        edt.addTextChangedListener(amountWatcher);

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
     * Choosing the current type again clears it to 0; another type replaces it. Only the two pay
     * rows and the pay button depend on it, so only they rebind.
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
     * The library's bind hook; all binding happens in bindItem.
     */
    @Override
    protected void convert(BaseViewHolder helper, RechargeItem item) {
        bindItem(helper, item);
    }

}
