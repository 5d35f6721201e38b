/*
 * Lets the user rate a game with stars and write a text comment, then posts the game id, a
 * whole-number star count and the text to the comment endpoint. A counter under the text field is
 * rewritten on every edit and changes color once the text reaches 150 characters. The issue button
 * is handed to an InputStateBinder together with the text field. A response whose result is
 * nonzero writes a disk-cache flag, posts a sticky event with code 13 and closes the screen; a
 * zero result only shows the server's desc text.
 */
package com.nn66173.nnmarket.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.common.MyActivity;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.event.HandlerEvent;
import com.nn66173.nnmarket.util.InputStateBinder;
import com.nn66173.nnmarket.widget.StarBarView;

import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentActivity extends MyActivity implements TextWatcher {

    @BindView(R.id.btn_comment_issue)
    Button btn_issue;
    @BindView(R.id.et_activity_comment_content)
    EditText et_content;
    @BindView(R.id.sbv_activity_comment)
    StarBarView sbv_comment;
    @BindView(R.id.tv_activity_comment_limit)
    TextView tv_limit;
    /**
     * Created in initView and released in onDestroy; it stays null if initView never ran.
     */
    private InputStateBinder inputChecker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_comment_title;
    }

    @Override
    protected void initView() {
        inputChecker = new InputStateBinder(btn_issue,true);
        inputChecker.addViews(new TextView[]{et_content});
        et_content.addTextChangedListener(this);
        // Seeds the counter before any edit, because onTextChanged only fires on changes; an empty
        // field shows "0" followed by the comment_limit_end text.
        tv_limit.setText(String.valueOf(et_content.getText().length()).concat(getResources().getString(R.string.comment_limit_end)));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the activity is destroyed before initView assigned the binder.
        if(inputChecker != null){
            inputChecker.release();
        }
    }

    @OnClick({R.id.btn_comment_issue})
    public void OnClick(View v){
        // The game id must arrive as the "game_id" intent extra, and the cast drops any fraction
        // of the rating, so 3.5 stars is sent as 3.
        postComment(getIntent().getStringExtra("game_id"),(int)sbv_comment.getStarRating(),getInputText(et_content));
    }

    private void postComment(String gameId,int star,String comment){
        HttpParams params = new HttpParams();
        params.put("game_id",gameId);
        params.put("star",star);
        params.put("content",comment);
        HttpClient.post(this, URLConstant.URL.POST_COMMENT, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // A result of 0 counts as a rejection and keeps the screen open; any other value
                // counts as success.
                if(jsonObject.getInt("result") == 0){
                    showShortToast(jsonObject.getString("desc"));
                }else {
                    CacheDiskStaticUtils.put("post_comment","1");
                    // Sticky, so a subscriber that registers after this activity finishes still
                    // receives the full response with code 13.
                    EventBus.getDefault().postSticky(new HandlerEvent(jsonObject,13));
                    showShortToast(R.string.comment_success);
                    finish();
                }
            }

            @Override
            public void onFailure() {
                // On a failed request the screen stays open and calls loadData instead of
                // reporting success.
                loadData();
            }
        });
    }

    /**
     * Empty because only onTextChanged is needed; TextWatcher requires all three methods.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        tv_limit.setText(String.valueOf(s.length()).concat(getResources().getString(R.string.comment_limit_end)));
        // At 149 characters the hint color is used; at 150 and above the counter switches to the
        // download_background color.
        if(s.length()>=150){
            tv_limit.setTextColor(getResources().getColor(R.color.download_background));
        }else {
            tv_limit.setTextColor(getResources().getColor(R.color.textColorHint));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
