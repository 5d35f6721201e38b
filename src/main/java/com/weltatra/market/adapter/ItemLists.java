/*
 * Builds fixed lists of row items for three list screens: one list of UserInfoItem rows and two
 * lists of RechargeItem rows. Each call creates and fills a new ArrayList, and rows come out in
 * the order they are added. Text, icon and colour ids come from AppUtil calls that take name
 * strings.
 */
package com.weltatra.market.adapter;

import com.weltatra.market.entity.RechargeItem;
import com.weltatra.market.entity.UserInfoItem;
import com.org.app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemLists {

    /**
     * These two values go in as the fourth RechargeItem argument, and they are the only difference
     * between the priced rows of getGiftItemsFirst and getGiftItemsSecond.
     */
    private static int giftTypeFirst=1;
    private static int giftTypeSecond=2;
    /**
     * The first and last rows use the two-argument constructor and carry no text or icon. Each of
     * the six rows between them pairs a name string with an icon id and two colour ids.
     */
    public static List<UserInfoItem> getUserInfoItems(){
        List<UserInfoItem> itemList = new ArrayList<UserInfoItem>();

        itemList.add(new UserInfoItem(2, 1));
        itemList.add(new UserInfoItem(6, 1, AppUtil.getStringByName("item_userinfo_list_nnb"), "",AppUtil.getAnimId("item_userinfo_icon_nnb"), false, AppUtil.getDrawableId("gray_4"), AppUtil.getDrawableId("black_slight")));
        itemList.add(new UserInfoItem(3, 1, AppUtil.getStringByName("item_userinfo_list_myorder"), "", AppUtil.getAnimId("item_userinfo_icon_myorder"), true, AppUtil.getDrawableId("gray_4"), AppUtil.getDrawableId("black_slight")));
        itemList.add(new UserInfoItem(3, 1, AppUtil.getStringByName("item_userinfo_list_mygifts"), "",AppUtil.getAnimId("item_userinfo_icon_mygift"), true, AppUtil.getDrawableId("gray_4"), AppUtil.getDrawableId("black_slight")));
        itemList.add(new UserInfoItem(3, 1, AppUtil.getStringByName("item_userinfo_list_account_safe"), "",AppUtil.getAnimId("item_userinfo_icon_accountsafe"), true, AppUtil.getDrawableId("gray_4"), AppUtil.getDrawableId("black_slight")));
        itemList.add(new UserInfoItem(3, 1, AppUtil.getStringByName("item_userinfo_list_versioninfo"), "",AppUtil.getAnimId("item_userinfo_icon_versioninfo"), true, AppUtil.getDrawableId("gray_4"), AppUtil.getDrawableId("black_slight")));
        // Like the first text row, this row passes false, and it is the only row that uses gray_2
        // for both colour ids.
        itemList.add(new UserInfoItem(3, 1, AppUtil.getStringByName("item_userinfo_list_servercenter"), "",AppUtil.getAnimId("item_userinfo_icon_servercenter"), false, AppUtil.getDrawableId("gray_2"), AppUtil.getDrawableId("gray_2")));

        itemList.add(new UserInfoItem(4, 1));

        return itemList;
    }

    /**
     * 获取礼包
     */
    public static List<RechargeItem> getGiftItemsFirst(){
        List<RechargeItem> itemList = new ArrayList<RechargeItem>();

        // There are six priced rows, with third arguments 10, 30, 50, 100, 150 and 300 in that
        // order, while the first argument cycles through 1, 11 and 111 twice; only the first row
        // gets the extra true argument.
        itemList.add(new RechargeItem(1, 1,10,giftTypeFirst,true));
        itemList.add(new RechargeItem(11, 1,30,giftTypeFirst));
        itemList.add(new RechargeItem(111, 1,50,giftTypeFirst));
        itemList.add(new RechargeItem(1, 1,100,giftTypeFirst));
        itemList.add(new RechargeItem(11, 1,150,giftTypeFirst));
        itemList.add(new RechargeItem(111, 1,300,giftTypeFirst));


        // A single (2, 1) row sits between the priced rows and the six rows built with second
        // argument 3.
        itemList.add(new RechargeItem(2, 	1));


        itemList.add(new RechargeItem(3, 		3));
        itemList.add(new RechargeItem(4, 		3));
        itemList.add(new RechargeItem(5, 		3));
        itemList.add(new RechargeItem(6, 		3));
        itemList.add(new RechargeItem(7, 		3));
        itemList.add(new RechargeItem(8, 		3));

        return itemList;
    }

    /**
     * This list has the same 13-row layout as getGiftItemsFirst but uses giftTypeSecond; its
     * trailing rows run 9, 3, 4, 5, 6, 7 instead of 3 to 8, so 9 is added and 8 is left out.
     */
    public static List<RechargeItem> getGiftItemsSecond(){
        List<RechargeItem> itemList = new ArrayList<RechargeItem>();

        itemList.add(new RechargeItem(1, 1,10,giftTypeSecond,true));
        itemList.add(new RechargeItem(11, 1,30,giftTypeSecond));
        itemList.add(new RechargeItem(111, 1,50,giftTypeSecond));
        itemList.add(new RechargeItem(1, 1,100,giftTypeSecond));
        itemList.add(new RechargeItem(11, 1,150,giftTypeSecond));
        itemList.add(new RechargeItem(111, 1,300,giftTypeSecond));


        itemList.add(new RechargeItem(2, 	1));


        itemList.add(new RechargeItem(9, 		3));
        itemList.add(new RechargeItem(3, 		3));
        itemList.add(new RechargeItem(4, 		3));
        itemList.add(new RechargeItem(5, 		3));
        itemList.add(new RechargeItem(6, 		3));
        itemList.add(new RechargeItem(7, 		3));

        return itemList;
    }
}
