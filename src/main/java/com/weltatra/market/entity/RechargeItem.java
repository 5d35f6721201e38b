/*
 * Describes one option in a multi-type recharge grid: an amount, a currency code and a selected
 * flag that the UI toggles with setSelected. getLabel turns the amount into text, and getUnit maps
 * the currency code to a string resource looked up by name.
 */
package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.org.app.util.AppUtil;

public class RechargeItem implements MultiItemEntity {

    private int itemType;

    private int spanSize;
    /**
     * False unless the five-argument constructor or setSelected sets it.
     */
    private boolean selected = false;
    private int amount;
    /**
     * getUnit names only codes 1 and 2; any other value, including the default 0, gives an empty
     * unit.
     */
    private int currencyType;

    /**
     * amount and currencyType stay 0, so getLabel gives "0" and getUnit gives "".
     */
    public RechargeItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public RechargeItem(int itemType, int spanSize, int amount, int currencyType) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.amount = amount;
        this.currencyType = currencyType;
    }

    public RechargeItem(int itemType, int spanSize, int amount, int currencyType, boolean selected) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.amount = amount;
        this.currencyType = currencyType;
        this.selected = selected;
    }

    public int getAmount() {
        return amount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSpanSize() {
        return spanSize;
    }

    /** 金额文字 */
    public String getLabel() {
        return String.valueOf(amount);
    }

    /** 币种名称 */
    public String getUnit() {
        // For example, an item with amount 100 and currencyType 2 shows "100" next to the app_qb
        // string.
        if (currencyType == 1) {
            return AppUtil.getStringByName("app_nnb");
        } else if (currencyType == 2) {
            return AppUtil.getStringByName("app_qb");
        } else {
            return "";
        }
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
