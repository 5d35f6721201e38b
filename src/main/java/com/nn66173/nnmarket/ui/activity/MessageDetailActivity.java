/*
 * Shows one message passed in the intent: an optional header image, its title, and its intro
 * rendered as HTML in a WebView.
 */
package com.nn66173.nnmarket.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.util.WebViewHelper;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.MessageEntity;

/**
 * desc   : 消息详情
 */
public final class MessageDetailActivity extends MyActivity {

    @BindView(R.id.iv_message_detail)
    ImageView iv_background;

    @BindView(R.id.tv_message_detail_title)
    TextView tv_title;

    @BindView(R.id.wv_message_detail_content)
    WebView wv_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_message_detail;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The "system_message" extra must be present and hold a MessageEntity.DataBean; otherwise
        // the cast fails or the first getter throws on null.
        MessageEntity.DataBean mMessageEntity = (MessageEntity.DataBean) getIntent().getSerializableExtra("system_message");

        // A null, empty or whitespace-only image path hides the image; any other path is appended
        // to URLConstant.APP_IMGS to form the load address.
        if (StringUtils.isTrimEmpty(mMessageEntity.getImg())) {
            iv_background.setVisibility(View.GONE);
        } else {
            ImageLoader.load(iv_background, URLConstant.APP_IMGS + mMessageEntity.getImg());
        }
        tv_title.setText(mMessageEntity.getTitle());
        WebViewHelper.loadHtml(wv_content, mMessageEntity.getIntro(), 0);
    }
}
