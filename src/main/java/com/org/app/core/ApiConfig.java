/*
 * Collects the remote endpoint addresses as compile-time String constants in the nested Urls
 * class. Each one is built by joining a host with a path. The addresses fall under three hosts,
 * and most entries on the third pick an operation through an act query parameter. Because the
 * values are constant expressions, the compiler inlines them into callers, so changing one means
 * recompiling the code that reads it.
 */
package com.org.app.core;

/**
 * Holds no state; it only groups the Urls constants under one name.
 */
public class ApiConfig {
    /**
     * Api 接口地址
     */
    public final static class Urls {
        /**
         * Each constant joins the host with a path that starts with a slash, so the host part
         * carries no trailing slash.
         */
        public final static String deviceUrl = "http://sdk.gameportal.example"
                + "/android/device";
        public final static String roleUrl = "http://sdk.gameportal.example"
                + "/android/role";
        public final static String logoutUrl = "http://sdk.gameportal.example"
                + "/android/logout";
        public final static String loginUrl = "http://sdk.gameportal.example"
                + "/user/dologin";
        public final static String registerUrl = "http://sdk.gameportal.example"
                + "/user/register";
        public final static String idLoginUrl = "http://sdk.gameportal.example"
                + "/user/idlogin";
        public final static String userLogoutUrl = "http://sdk.gameportal.example"
                + "/user/logout";
        public final static String editPwdUrl = "http://sdk.gameportal.example"
                + "/user/editpwd";
        public final static String verifyPhoneUrl = "http://sdk.gameportal.example"
                + "/phone/verify";
        public final static String repwdUrl = "http://sdk.gameportal.example"
                + "/user/repwd";
        public final static String phoneCodeUrl = "http://sdk.gameportal.example"
                + "/phone/code";
        public final static String phoneCheckUrl = "http://sdk.gameportal.example"
                + "/phone/check";


        /**
         * The only address on this host. It points at a script, not at an act-routed endpoint.
         */
        public final static String versionUrl = "http://ins.gameportal.example"
                + "/version.php";

        /**
         * The operation is chosen by the act query value. Because a query string is already
         * present, any further parameters must be appended with an ampersand.
         */
        public final static String topBannerUrl = "http://app.gameportal.example"
                + "/66apk.php?act=top_banner";
        public final static String fineGameUrl = "http://app.gameportal.example"
                + "/66apk.php?act=fine_game";
        public final static String txGameUrl = "http://app.gameportal.example"
                + "/66apk.php?act=tx_game";
        public final static String activityCenterUrl = "http://app.gameportal.example"
                + "/66apk.php?act=activity_center";
        /**
         * The four pay and order addresses go to a separate script on the same host, still routed
         * by act.
         */
        public final static String nnbPayUrl = "http://app.gameportal.example"
                + "/66apk_pay.php?act=nnb_pay";
        public final static String qbPayUrl = "http://app.gameportal.example"
                + "/66apk_pay.php?act=qb_pay";
        public final static String nnbOrderUrl = "http://app.gameportal.example"
                + "/66apk_pay.php?act=nnb_order";
        public final static String qbOrderUrl = "http://app.gameportal.example"
                + "/66apk_pay.php?act=qb_order";
        public final static String nnbNumUrl = "http://app.gameportal.example"
                + "/66apk.php?act=nnb_num";
        /**
         * The list addresses differ from the single-item ones only in their act value.
         */
        public final static String newGameUrl = "http://app.gameportal.example"
                + "/66apk.php?act=new_game";
        public final static String fineListUrl = "http://app.gameportal.example"
                + "/66apk.php?act=fine_list";
        public final static String txListUrl = "http://app.gameportal.example"
                + "/66apk.php?act=tx_list";
        public final static String allListUrl = "http://app.gameportal.example"
                + "/66apk.php?act=all_list";
        public final static String gameDetailUrl = "http://app.gameportal.example"
                + "/66apk.php?act=game_detail";
        public final static String gameGiftUrl = "http://app.gameportal.example"
                + "/66apk.php?act=game_gift";
        public final static String receiveGiftUrl = "http://app.gameportal.example"
                + "/66apk.php?act=receive_gift";
        public final static String myGiftUrl = "http://app.gameportal.example"
                + "//66apk.php?act=my_gift";
        public final static String qbRateUrl = "http://app.gameportal.example"
                + "/66apk.php?act=qb_rate";
        public final static String nnAgreementUrl = "http://app.gameportal.example"
                + "/66apk.php?act=nn_agreement";
        public final static String usageRulesUrl = "http://app.gameportal.example"
                + "/66apk.php?act=usage_rules";

        public final static String testUrl = "http://app.gameportal.example"
                + "/20170413test.php";


        /**
         * 发现界面的
         */
        public final static String discTopBannerUrl = "http://app.gameportal.example"
                + "/66apk_disc.php?act=top_banner";
        /**
         * The discovery group, starting with discTopBannerUrl just above, shares one script and
         * differs only in act.
         */
        public final static String gameFindUrl = "http://app.gameportal.example"
                + "/66apk_disc.php?act=game_find";
        public final static String themeUrl = "http://app.gameportal.example"
                + "/66apk_disc.php?act=theme";
        public final static String gameRecommendUrl = "http://app.gameportal.example"
                + "/66apk_disc.php?act=game_recommend";
        public final static String gameThemeUrl = "http://app.gameportal.example"
                + "/66apk_disc.php?act=game_theme";
        /**
         * A new endpoint is added as another constant built the same way, so the host stays a
         * recognizable prefix.
         */
        public final static String gameArticleUrl = "http://app.gameportal.example"
                + "/66apk_disc.php?act=game_article";
    }
}
