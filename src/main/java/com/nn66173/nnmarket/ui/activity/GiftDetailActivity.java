/*
 * Shows one gift of one game, both passed as serializable intent extras "game" and "gift".
 * initView reads them and sets the title. initData then fills the icon, name, download info, claim
 * button, code row and HTML content before registering for EventBus. A claim tap, if logged in,
 * sends a request whose success is posted back as a HandlerEvent with key 40. The subscriber
 * stores the received code, shows a GiftDialogView popup and locks the button. The cached code is
 * removed in onDestroy.
 */
package com.nn66173.nnmarket.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.GameDetailEntity;
import com.nn66173.nnmarket.data.entity.GameGiftEntity;
import com.nn66173.nnmarket.data.entity.ReceiveGameGiftEntity;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.ui.view.GiftDialogView;
import com.nn66173.nnmarket.util.ClipboardUtil;
import com.nn66173.nnmarket.util.DataFormatter;
import com.nn66173.nnmarket.util.JsonParser;
import com.nn66173.nnmarket.util.WebViewHelper;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏礼包详情页
 */
public final class GiftDetailActivity extends MyActivity {

    @BindView(R.id.iv_gift_detail_icon)
    ImageView iv_icon;

    @BindView(R.id.tv_gift_detail_name)
    TextView tv_gift_name;

    @BindView(R.id.tv_gift_detail_info)
    TextView tv_game_info;

    @BindView(R.id.btn_activity_get_gift)
    Button btn_get_gift;

    @BindView(R.id.wv_gift_content)
    WebView wv_content;

    @BindView(R.id.tv_gift_time)
    TextView tv_time;

    @BindView(R.id.cl_gift_detail_copy_code)
    ConstraintLayout cl_code;

    @BindView(R.id.tv_gift_detail_copy)
    TextView tv_copy;

    @BindView(R.id.tv_gift_detail_code)
    TextView tv_code;

    /**
     * Both are set from the intent in initView and read by every fill method, so initView must run
     * before initData.
     */
    private GameGiftEntity.DataBean gift;
    private GameDetailEntity.DataBean gameDetail;

    /**
     * 填充礼包内容与截止时间
     */
    private void fillGiftContent() {
        // Loads the gift's HTML body with 32 px of side padding.
        WebViewHelper.loadHtml(wv_content, gift.getContent(), 32);
        // The end time is passed through DataFormatter before display.
        tv_time.setText(DataFormatter.formatTime(gift.getEnd_time()));
    }

    /**
     * 下载量与安装包大小
     */
    private String buildGameInfo(String downloadNum) {
        StringBuilder builder = new StringBuilder();
        // Result is the formatted download count, two spaces, then the raw APK size string.
        builder.append(DataFormatter.formatCount(downloadNum));
        builder.append("  ");
        builder.append(gameDetail.getApk_size());
        return builder.toString();
    }

    /**
     * 领取礼包
     */
    private void receiveGift(String gift_id, Button btn_gift) {
        // The button stays disabled while the request runs, so repeated taps send nothing. Both
        // callbacks re-enable it.
        btn_gift.setEnabled(false);
        HttpParams params = new HttpParams();
        params.put("id", gift_id);
        HttpClient.request(this, URLConstant.URL.RECEIVE_GAME_GIFT, params, new HttpCallback() {
            @Override
            public void onError() {
                btn_gift.setEnabled(true);
                showShortToast(R.string.hint_layout_error_request);
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                btn_gift.setEnabled(true);
                // A result of 0 shows the server's desc; any other value is posted with key 40 and
                // the gift id.
                if (result.getInt("result") == 0) {
                    ToastUtils.showShort(result.getString("desc"));
                } else {
                    // EventBus delivers in the posting thread by default, so the subscriber
                    // disables the button again right after the line above enables it.
                    EventBus.getDefault().post(new HandlerEvent(result, 40, gift_id));
                }
            }
        });
    }

    /**
     * 填充页面视图
     */
    private void fillViews() {
        // The icon URL is the APP_IMGS prefix followed by the game's icon path.
        ImageLoader.load(iv_icon, URLConstant.APP_IMGS.concat(gameDetail.getGame_icon()));
        tv_gift_name.setText(gameDetail.getGame_name());

        // Only a null code hides the code row; any non-null code, even an empty one, is shown.
        if (gift.getCode() == null) {
            cl_code.setVisibility(View.GONE);
        } else {
            cl_code.setVisibility(View.VISIBLE);
            tv_code.setText("礼包码： " + gift.getCode());
        }


        tv_game_info.setText(buildGameInfo(gameDetail.getDown_num()));
        // State 0 enables the button with the get_gift label; 1 and 2 disable it with gray
        // backgrounds. Any other value leaves the button as laid out.
        switch (gift.getGift_state()) {
            case 0:
                btn_get_gift.setText(getResources().getString(R.string.get_gift));
                btn_get_gift.setBackgroundResource(R.drawable.bg_blue_radius_90dp);
                btn_get_gift.setEnabled(true);
                break;
            case 1:
                btn_get_gift.setText(getResources().getString(R.string.already_get_gift));
                btn_get_gift.setBackgroundResource(R.drawable.bg_gift_btn_gray_radius_90dp);
                btn_get_gift.setEnabled(false);
                break;
            case 2:
                btn_get_gift.setText(getResources().getString(R.string.no_gift));
                btn_get_gift.setBackgroundResource(R.drawable.bg_gift_btn_gray_no_gift_radius_90dp);
                btn_get_gift.setEnabled(false);
                break;
        }
    }


    @OnClick({R.id.btn_activity_get_gift, R.id.tv_gift_detail_copy, R.id.cl_gift_detail_game})
    public void OnClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_activity_get_gift:
                // A guest is sent to LoginActivity and no request is made.
                if (!AppData.getInstance().isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // Looks up the clicked id again, which yields the same claim button.
                Button button = findViewById(v.getId());
                receiveGift(gift.getId(), button);
                break;
            case R.id.tv_gift_detail_copy:
                // Copies the current code, which may come from the intent or from a gift just
                // received.
                ClipboardUtil.copy(gift.getCode());
                showShortToast("礼包码复制成功");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_gift_detail_title;
    }

    @Override
    protected void initView() {
        // Each extra is read only when present.
        if (getIntent().getSerializableExtra("game") != null)
            gameDetail = (GameDetailEntity.DataBean) getIntent().getSerializableExtra("game");
        if (getIntent().getSerializableExtra("gift") != null)
            gift = (GameGiftEntity.DataBean) getIntent().getSerializableExtra("gift");
        // The title comes from the gift extra.
        setTitle(gift.getTitle());
    }

    /**
     * 领取成功后弹窗并更新按钮与礼包码
     */
    @Subscribe
    public void myHandler(HandlerEvent handlerEvent) {
        // Key 40 is what receiveGift posts on success.
        if (handlerEvent.getKey() == 40) {
            ReceiveGameGiftEntity entity = JsonParser.fromJson(handlerEvent.getJsonObject().toString(), ReceiveGameGiftEntity.class);
            // The received code is stored through CacheDiskStaticUtils.put under "gift_code" for
            // GiftDialogView; onDestroy clears it.
            CacheDiskStaticUtils.put("gift_code",entity.getData().getGift_number());
            // Keeps the in-memory gift in step so the copy action uses the new code.
            gift.setCode(entity.getData().getGift_number());
            // The popup can't be closed with back or an outside touch.
            new XPopup.Builder(this).hasShadowBg(true).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(new GiftDialogView(this)).show();
            btn_get_gift.setEnabled(false);
            btn_get_gift.setText(getResources().getString(R.string.already_get_gift));
            btn_get_gift.setBackground(getResources().getDrawable(R.drawable.bg_gift_btn_gray_radius_90dp));
            tv_code.setText("礼包码：".concat(entity.getData().getGift_number()));
            cl_code.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        fillViews();
        fillGiftContent();

        // Checked first because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached code is removed only when a non-empty value is stored.
        if (!StringUtils.isEmpty(CacheDiskStaticUtils.getString("gift_code"))) {
            CacheDiskStaticUtils.remove("gift_code");
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
