/*
 * Every endpoint in URL is built when the class loads, by appending an absolute path to HOST, so
 * changing HOST moves all of them at once. APP_IMGS is a separate literal and does not follow
 * HOST. Entries are grouped by feature under the Chinese section comments.
 */
package com.nn66173.nnmarket.constant;

/**
 * 接口地址
 */
public final class URLConstant {

    /**
     * Has no trailing slash, so every path in URL begins with one. APP_IMGS instead ends with a
     * slash, so a relative image path is joined directly after it.
     */
    private static final String HOST = "http://api.gameportal.example";

    /**
     * 图片地址前缀（接口返回的图片为相对路径）
     */
    public static final String APP_IMGS = "http://img.gameportal.example/";

    /**
     * Nested so callers write URLConstant.URL.NAME. Every field is a compile-time constant, so
     * Java inlines the string into calling classes, and a change takes effect there only after
     * they are recompiled.
     */
    public static final class URL {
        // 首页
        public static final String UPDATE_API = HOST + "/app/update";
        public static final String RECOMMEND_TOPIC_LIST = HOST + "/recommend/list";
        public static final String RECOMMEND_HOT_TOPIC_LIST = HOST + "/recommend/hot";
        public static final String RESERVATION_LIST = HOST + "/reservation/list";
        public static final String GAME_BANNER = HOST + "/found/banner";
        public static final String NEW_FOUND_LIST = HOST + "/found/new";
        public static final String NEW_FOUND_LIST_MORE = HOST + "/found/new/more";
        public static final String CUSTOM_LIST = HOST + "/found/custom";
        public static final String CUSTOM_LIST_MORE = HOST + "/found/custom/more";
        // 游戏
        public static final String GAME_LIST = HOST + "/game/list";
        public static final String GAME_DETAIL = HOST + "/game/detail";
        public static final String GAME_DETAIL_GUEST_LIKE = HOST + "/game/guess_like";
        public static final String SEARCH_GAME = HOST + "/game/search";
        public static final String SHARE_LINK = HOST + "/game/share";
        public static final String NN_ALL_GAME_PACK = HOST + "/game/packages";
        public static final String TOPIC_DETAIL = HOST + "/topic/detail";
        public static final String EDITOR_CHERISH = HOST + "/editor/detail";
        public static final String EDITOR_PAGE_IS_LIKE = HOST + "/editor/is_like";
        // 预约
        public static final String CANCEL_RESERVATION = HOST + "/reservation/order";
        public static final String MY_RESERVATION_LIST = HOST + "/reservation/mine";
        public static final String RESERVATION_DETAIL = HOST + "/reservation/detail";
        public static final String RESERVATION_MORE_GAME = HOST + "/reservation/more";
        public static final String RESERVATION_COMMENT = HOST + "/reservation/comment";
        // 评论
        public static final String POST_COMMENT = HOST + "/comment/post";
        public static final String MY_COMMENT = HOST + "/comment/mine";
        public static final String OTHER_COMMENT = HOST + "/comment/list";
        public static final String DELETE_COMMENT = HOST + "/comment/delete";
        public static final String CLICK_LIKE = HOST + "/comment/like";
        // 礼包
        public static final String GAME_GIFT = HOST + "/gift/list";
        public static final String RECEIVE_GAME_GIFT = HOST + "/gift/receive";
        public static final String MY_GIFT_LIST = HOST + "/gift/mine";
        // 消息
        public static final String MY_MESSAGE_LIST = HOST + "/message/list";
        public static final String UPDATE_MESSAGE_STATUS = HOST + "/message/read";
        public static final String DELETE_ALL_MESSAGE = HOST + "/message/delete_all";
        // 用户
        public static final String USER_ACCOUNT_LOGIN = HOST + "/user/login";
        public static final String USER_ACCOUNT_REGISTER = HOST + "/user/register";
        public static final String USER_GET_VERIFY_CODE = HOST + "/user/verify_code";
        public static final String VERIFY_PHONE = HOST + "/user/verify_phone";
        public static final String USER_FORGET_PASSWORD_WITH_OLD = HOST + "/user/reset_password";
        public static final String USER_INFO = HOST + "/user/info";
        public static final String USER_RED_POINT = HOST + "/user/red_point";
        public static final String UPDATE_USER_NICKNAME = HOST + "/user/nickname";
        public static final String UPDATE_USER_AVATAR = HOST + "/user/avatar";
        /**
         * The only entry here ending in .html.
         */
        public static final String USER_AGREEMENT = HOST + "/user/agreement.html";
    }
}
