/*
 * A centered reminder showing the reserved phone number, with one button that cancels the
 * reservation. The game id and list position come from the disk cache under "reservation_id" and
 * "reservation_position", so code that opens this dialog must store both first. After dismissing,
 * it sends the cancel request. When the result is not 0, it posts a ReservationEvent carrying the
 * response, the id and the position, so a list can update that row.
 */
package com.nn66173.nnmarket.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lzy.okgo.model.HttpParams;
import com.weltatra.market.R;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.event.ReservationEvent;
import com.nn66173.nnsdk.http.HttpCallback;
import com.nn66173.nnsdk.http.HttpClient;
import com.nn66173.nnsdk.constant.AppData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约提醒
 */
public class ReservationDialogView extends CenterPopupView implements View.OnClickListener {
    public ReservationDialogView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reservation_hint;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        ((TextView)findViewById(R.id.tv_dialog_reservation_phone)).setText("预约手机:"+AppData.getInstance().getMobile());
        findViewById(R.id.tv_dialog_reservation_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the commit button is given this listener, so only it triggers the cancel.
        dismissWith(new Runnable() {
            @Override
            public void run() {
                // The position is cached as a Serializable and unboxed by this cast, so it must
                // have been stored as an Integer.
                cancelReservation(CacheDiskStaticUtils.getString("reservation_id"), (int) CacheDiskStaticUtils.getSerializable("reservation_position"));
            }
        });
    }

    private void cancelReservation(final String gameId, final int position) {
        HttpParams params = new HttpParams();
        params.put("game_id", gameId);
        HttpClient.request(getContext(), URLConstant.URL.CANCEL_RESERVATION, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                // A result of 0 only shows the server's desc message and posts no event. Any other
                // result shows desc and then posts the event.
                if (json.getInt("result") == 0) {
                    ToastUtils.showShort(json.getString("desc"));
                    return;
                }
                ToastUtils.showShort(json.getString("desc"));
                EventBus.getDefault().post(new ReservationEvent(json, gameId,position));
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
