/*
 * Shows the app's version name after a fixed label under a titled bar, and closes the screen when
 * back is pressed.
 */
package com.weltatra.market.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.weltatra.market.R;
import com.org.app.util.AppUtil;
import com.org.jcbase.activity.CommonBaseActivity;

public class AppVersionInfoActivity extends CommonBaseActivity {

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version_info);
        setTitleBar(AppUtil.getDrawableId("activiry_bg"), AppUtil.getStringByName("item_userinfo_list_versioninfo"));
        initViews();
    }

    private void initViews() {
        TextView txv = (TextView) findViewById(R.id.txv_about_us_txv_ver); // 版本号
        // For example, a version name of 1.2 gives "当前版本：v.1.2".
        String res = "当前版本：v." + AppUtil.getVersionName();
        txv.setText(res);
    }
}
