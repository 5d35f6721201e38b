package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.org.app.util.AppUtil;

public class RechargeItem implements MultiItemEntity {

    private int itemType;

    private int amount;
    private boolean selected = false;
    private int coinType;
    private int currencyType;

    public RechargeItem(int itemType, int amount) {
        this.itemType = itemType;
        this.amount = amount;
    }

    public RechargeItem(int itemType, int amount, int coinType, int currencyType) {
        this.itemType = itemType;
        this.amount = amount;
        this.coinType = coinType;
        this.currencyType = currencyType;
    }

    public RechargeItem(int itemType, int amount, int coinType, int currencyType, boolean selected) {
        this.itemType = itemType;
        this.amount = amount;
        this.coinType = coinType;
        this.currencyType = currencyType;
        this.selected = selected;
    }

    public int getAmount() {
        return amount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCoinType() {
        return coinType;
    }

    public String getCurrencyName() {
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
