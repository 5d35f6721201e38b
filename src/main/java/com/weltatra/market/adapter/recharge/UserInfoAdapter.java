/*
 * Binds the rows of a profile list by view type: an avatar header that follows the UserSession
 * login and verification state, a logout row shown only when logged in, plain entry rows, a
 * balance row, and dividers with per-item heights. Types 3 and 6 share one layout, and 6 differs
 * only in taking its description from the session balance instead of the item. Every type
 * registers a long-click on the same item view, and the logout row also registers a click on its
 * button.
 */
package com.weltatra.market.adapter.recharge;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.weltatra.market.entity.UserInfoItem;
import com.org.app.core.UserSession;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;

import java.util.List;

/**
 * 我的
 */

public class UserInfoAdapter extends BaseMultiItemQuickAdapter<UserInfoItem, BaseViewHolder> {

	public UserInfoAdapter(Context context, List data) {
		super(data);

		addItemType(2, R.layout.item_userinfo_avater);

		addItemType(4, R.layout.item_userinfo_logout);

		addItemType(5, R.layout.item_userinfo_divider);

		addItemType(3, R.layout.item_userinfo_list);

		addItemType(6, R.layout.item_userinfo_list);

	}

	@Override
	protected void convert(BaseViewHolder helper, UserInfoItem item) {
		bindItem(helper, item);
	}

	protected void bindItem(BaseViewHolder helper, UserInfoItem bean) {

		// The cases are ordered differently from the registrations, but only the type number
		// decides which branch runs.
		switch (helper.getItemViewType()) {
			case 2:
				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));

				// hasUserId decides between the logged-in and logged-out header; both branches
				// set text and image, so a recycled row never keeps the other state.
				if (UserSession.getInstance().hasUserId()) {

					String welcome;
					// Verified users get the item_userinfo_avater_welcome_first prefix and others
					// get item_userinfo_avater_welcome, with the mobile number appended directly
					// after it.
					if (UserSession.getInstance().isVerified()) {
						welcome = AppUtil.getStringByName("item_userinfo_avater_welcome_first");
					} else {
						welcome = AppUtil.getStringByName("item_userinfo_avater_welcome");
					}

					helper.setText(AppUtil.getStyleId("txv_userinfo_account"), welcome + UserSession.getInstance().getUserMobile());
					helper.setImageResource(AppUtil.getStyleId("imv_userinfo_avater"), AppUtil.getLayoutId("item_userinfo_icon_avater"));
				} else {
					helper.setText(AppUtil.getStyleId("txv_userinfo_account"), AppUtil.getStringByName("item_userinfo_avater_click_to_login"));
					helper.setImageResource(AppUtil.getStyleId("imv_userinfo_avater"), AppUtil.getLayoutId("item_userinfo_avater_default"));
				}
				break;
			case 4:
				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
				helper.addOnClickListener(AppUtil.getStyleId("txv_userinfo_logout"));

				// Visibility is set in both branches so a recycled row matches the current login
				// state.
				if (UserSession.getInstance().hasUserId()) {
					helper.setVisible(AppUtil.getStyleId("txv_userinfo_logout"), true);
				} else {
					helper.setVisible(AppUtil.getStyleId("txv_userinfo_logout"), false);
				}
				break;
			case 3:
				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));

				helper.setText(AppUtil.getStyleId("txv_userinfo_list"), bean.getTitle());
				helper.setText(AppUtil.getStyleId("txv_userinfo_list_desc"), bean.getDesc());
				helper.setImageResource(AppUtil.getStyleId("imv_userinfo_list"), bean.getIconRes());

				helper.setVisible(AppUtil.getStyleId("imv_userinfo_list_goto"), bean.isShowGoto());

				// Zero means no override. A non-zero value is a colour resource id resolved
				// through the context.
				if (bean.getTitleColor() != 0) {
					helper.setTextColor(AppUtil.getStyleId("txv_userinfo_list"),
							mContext.getResources().getColor(bean.getTitleColor()));
				}
				if (bean.getDescColor() != 0) {
					helper.setTextColor(AppUtil.getStyleId("txv_userinfo_list_desc"),
							mContext.getResources().getColor(bean.getDescColor()));
				}
				break;

			case 5:
				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
				View view = helper.getView(AppUtil.getStyleId("view_list_divider"));
				// The cast requires the divider's parent to be a LinearLayout. The item's height
				// is applied as pixels.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams.height = bean.getDividerHeight();
				view.setLayoutParams(layoutParams);
				break;

			case 6:
				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
				helper.setText(AppUtil.getStyleId("txv_userinfo_list"), bean.getTitle());
				// An empty balance clears the description so a recycled row shows no stale value.
				// Otherwise the app_nnb string is appended, so a balance of "12" becomes "12"
				// followed by that string.
				if(CommonUtils.isNotEmpty(UserSession.getInstance().getNnbBalance())){
					helper.setText(AppUtil.getStyleId("txv_userinfo_list_desc"), UserSession.getInstance().getNnbBalance() + AppUtil.getStringByName("app_nnb"));
				} else {
					helper.setText(AppUtil.getStyleId("txv_userinfo_list_desc"),"");
				}
				helper.setImageResource(AppUtil.getStyleId("imv_userinfo_list"), bean.getIconRes());

				helper.setVisible(AppUtil.getStyleId("imv_userinfo_list_goto"), bean.isShowGoto());

				// Same colour rule as type 3: zero keeps the layout's colour.
				if (bean.getTitleColor() != 0) {
					helper.setTextColor(AppUtil.getStyleId("txv_userinfo_list"),
							mContext.getResources().getColor(bean.getTitleColor()));
				}
				if (bean.getDescColor() != 0) {
					helper.setTextColor(AppUtil.getStyleId("txv_userinfo_list_desc"),
							mContext.getResources().getColor(bean.getDescColor()));
				}
				break;

			default:
				break;
		}
	}
}
