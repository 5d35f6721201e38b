/*
 * Binds the rows of a multi-type list by view type: a banner carousel, section titles, new-game
 * tiles, theme cards, recommended-game rows with labels and a download button, and dividers.
 * Recommended-game rows look up a task by the game's URL in the shared DownloadManager. They
 * attach a HomeloadListener whose user tag is the holder, and HomeGameViewHolder.refresh turns the
 * task state into the button's text and background. Both the binder and the holder read the
 * installed-package list that updateAllPackageNames replaces.
 */
package com.weltatra.market.adapter.inside;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.weltatra.market.R;
import com.weltatra.market.entity.FindPageData;
import com.org.app.bus.BusHelper;
import com.org.app.model.UserInfo;
import com.org.app.util.ApkUtils;
import com.org.app.util.AppLogger;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.ScreenUtils;
import com.org.jcbase.image.BannerImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现页
 */

public class FindPageAdapter extends BaseMultiItemQuickAdapter<FindPageData, FindPageAdapter.HomeGameViewHolder> {

	/**
	 * Picture URLs shared by every banner row. The constructor seeds one empty entry, which stays
	 * until a bound item brings at least one banner.
	 */
	List<String> bannerImages = new ArrayList<String>();
	List<String> bannerTitles = new ArrayList<String>();

	/**
	 * Shared task registry keyed by download URL, supplied by the caller and used here for lookups
	 * and removals.
	 */
	private DownloadManager downloadManager;
	/**
	 * Installed package names, replaced whole by updateAllPackageNames and read on each
	 * recommended-game bind and holder refresh. Null until that method is first called.
	 */
	private        List<String>    installedPackageNames;

	/**
	 * Registers one layout per view type. Types 3 and 4 share the section-title layout.
	 */
	public FindPageAdapter(Context context, List data, DownloadManager mDownloadManager) {
		super(data);

		// Seeds one empty picture and one empty title so the banner lists are not empty before any
		// banner data arrives.
		bannerImages.add("");
		bannerTitles.add("");

		downloadManager = mDownloadManager;

		addItemType(1, R.layout.item_find_banner);

		addItemType(10, R.layout.item_find_new_find_title);

		addItemType(11, R.layout.item_find_new_find_list);

		addItemType(3, R.layout.item_find_section_title);

		addItemType(4, R.layout.item_find_section_title);

		addItemType(5, R.layout.item_find_theme_list);

		addItemType(6, R.layout.item_find_recommend_game_list);

		addItemType(7, R.layout.item_userinfo_divider);

	}

	@Override
	protected void convert(HomeGameViewHolder helper, FindPageData item) {
		bindFindItem(helper, item);
	}

	/**
	 * Dispatches on the holder's view type, not on the bean, so each bean must carry what its type
	 * reads: banners for 1, title and icon for 3 and 4, and an entity for 5, 6 and 11.
	 */
	protected void bindFindItem(final HomeGameViewHolder helper, FindPageData bean) {

		switch (helper.getItemViewType()) {
			case 1:

				// An item with no banners keeps the previous pictures, which on first bind are the
				// single empty seed entry.
				if (bean.getBanners().size() > 0) {
					bannerImages.clear();
					bannerTitles.clear();
					for (int po = 0; po < bean.getBanners().size(); po++) {
						bannerImages.add(bean.getBanners().get(po).getPictureUrl());
					}
				}

				Banner findBanner = helper.getView(AppUtil.getStyleId("app_find_banner"));
				ViewGroup.LayoutParams layoutParams;
				layoutParams = findBanner.getLayoutParams();
				// Height keeps a 310:720 ratio to the screen width. On a 1080-pixel-wide screen it
				// is 1080*310/720 = 465 pixels, and integer division drops any remainder.
				layoutParams.height = (ScreenUtils.getScreenWidth() * 310) / 720;
				layoutParams.width = ScreenUtils.getScreenWidth();
				findBanner.setLayoutParams(layoutParams);
				//设置banner样式
				findBanner.setBannerStyle(1);
				findBanner.setImageLoader(new BannerImageLoader());
				findBanner.setImages(bannerImages);
				findBanner.setBannerAnimation(Transformer.Default);
				findBanner.setBannerTitles(bannerTitles);
				findBanner.isAutoPlay(true);
				findBanner.setDelayTime(5000);
				findBanner.setIndicatorGravity(7);
				//设置点击事件
				findBanner.setOnBannerListener(new OnBannerListener() {
					@Override
					public void OnBannerClick(int position) {
						// Only the clicked position is posted under the event tag, so the handler
						// works from that index alone.
						BusHelper.post(position, "EVENT_CLICK_FIND_BANNER");
					}
				});
				// start() runs on every bind and applies the settings above with the current image
				// list.
				findBanner.start();
				break;
			case 3:
			case 4:
				// Types 3 and 4 bind the same title and icon and register the same long-click.
				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));

				helper.setText(AppUtil.getStyleId("txv_home_icon_title"), bean.getTitle());
				helper.setImageResource(AppUtil.getStyleId("imv_home_icon_title"), bean.getIconRes());
				break;
			case 11:

				Glide.with(mContext)
						.load(bean.getEntity().getGameImageUrl())
						.placeholder(R.drawable.app_find_load_game_picture)
						.error(R.drawable.app_find_load_game_picture)
						.into((ImageView) helper.getView(AppUtil.getStyleId("app_imv_find_new_game_img")));
				helper.setText(AppUtil.getStyleId("app_txv_find_new_game_name_item"), bean.getEntity().getGameName());
				break;

			case 5:

				Glide.with(mContext).load(bean.getEntity().getThemePictureUrl()).placeholder(R.drawable.app_find_loading_theme_picture).error(R.drawable.app_find_loaded_error_theme_picture)
						.into((ImageView) helper.getView(AppUtil.getStyleId("app_imv_find_theme_img")));
				helper.setText(AppUtil.getStyleId("app_txv_find_theme_title_item"), bean.getEntity().getThemeTitle());
				helper.setText(AppUtil.getStyleId("app_find_theme_desc"), bean.getEntity().getThemeDesc());
				break;

			case 6:

				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
				helper.addOnClickListener(AppUtil.getStyleId("txv_download_game"));

				Glide.with(mContext).load(bean.getEntity().getGameImg1Url()).placeholder(R.drawable.app_find_loading_recommend_picture).error(R.drawable.app_find_loaded_error_recommend_picture)
						.into((ImageView) helper.getView(AppUtil.getStyleId("app_imv_find_recommend_game_img1")));

				Glide.with(mContext).load(bean.getEntity().getGameImg2Url()).placeholder(R.drawable.app_find_loading_recommend_picture).error(R.drawable.app_find_loaded_error_recommend_picture)
						.into((ImageView) helper.getView(AppUtil.getStyleId("app_imv_find_recommend_game_img2")));

				Glide.with(mContext).load(bean.getEntity().getGameImg3Url()).placeholder(R.drawable.app_find_loading_recommend_picture).error(R.drawable.app_find_loaded_error_recommend_picture)
						.into((ImageView) helper.getView(AppUtil.getStyleId("app_imv_find_recommend_game_img3")));

				String recommendLabel = bean.getEntity().getGameLabel();
				TextView gameLabel1 = (TextView) helper.getView(AppUtil.getStyleId("game_label1"));
				TextView gameLabel2 = (TextView) helper.getView(AppUtil.getStyleId("game_label2"));
				TextView gameLabel3 = (TextView) helper.getView(AppUtil.getStyleId("game_label3"));

				if (!recommendLabel.trim().isEmpty()) {
					String[] split = recommendLabel.split(",");
					int position = 0;
					int length = split.length;
					// Visibility follows the number of comma-separated parts, with at most three
					// shown. For "a,b", labels 1 and 2 show and label 3 is gone. Parts beyond the
					// third are still looped over but fill no slot.
					if (length >= 3) {
						gameLabel1.setVisibility(View.VISIBLE);
						gameLabel2.setVisibility(View.VISIBLE);
						gameLabel3.setVisibility(View.VISIBLE);
					} else if (length == 2) {
						gameLabel1.setVisibility(View.VISIBLE);
						gameLabel2.setVisibility(View.VISIBLE);
						gameLabel3.setVisibility(View.GONE);
					} else {
						gameLabel1.setVisibility(View.VISIBLE);
						gameLabel2.setVisibility(View.GONE);
						gameLabel3.setVisibility(View.GONE);
					}
					for (String ends : split) {
						AppLogger.error("发现页推荐游戏标签:", Arrays.toString(split) + bean.getEntity().getGameTitle());
						// Each part names a string pair, app_find_label plus the part and
						// app_find_color plus the part. A part missing either string is skipped
						// without advancing position, so the next part that resolves takes its
						// slot.
						if (CommonUtils.isNotEmpty(AppUtil.getStringByName("app_find_label" + ends)) && CommonUtils.isNotEmpty(AppUtil.getStringByName("app_find_color" + ends))) {
							String gameLabelStr = AppUtil.getStringByName("app_find_label" + ends);
							String gameLabelColor = AppUtil.getStringByName("app_find_color" + ends);

							// parseColor accepts forms such as #RRGGBB and throws
							// IllegalArgumentException for anything else.
							int color = Color.parseColor(gameLabelColor);
							if (position == 0) {
								// The cast requires each label's background to be a
								// GradientDrawable.
								GradientDrawable drawable = (GradientDrawable) gameLabel1.getBackground();
								drawable.setColor(color);
								gameLabel1.setText(gameLabelStr);
							}
							if (position == 1) {
								GradientDrawable drawable = (GradientDrawable) gameLabel2.getBackground();
								drawable.setColor(color);
								gameLabel2.setText(gameLabelStr);
							}
							if (position == 2) {
								GradientDrawable drawable = (GradientDrawable) gameLabel3.getBackground();
								drawable.setColor(color);
								gameLabel3.setText(gameLabelStr);
							}

							position++;
						}
					}
				} else {
					AppLogger.error("没有推荐标签","oooooo");
					// A game without labels hides all three, so a recycled row shows none of
					// the previous game's labels.
					gameLabel1.setVisibility(View.GONE);
					gameLabel2.setVisibility(View.GONE);
					gameLabel3.setVisibility(View.GONE);
				}

				helper.setText(AppUtil.getStyleId("app_find_recommend_game_title_item"), bean.getEntity().getGameTitle());
				// The download URL is the key for the task lookup. A recycled holder first forgets
				// the download of the game it showed before, so that download no longer refreshes it.
				helper.downloadInfo = null;
				// A null result means no task exists for this URL, and the row shows the plain
				// download button.
				DownloadInfo downloadInfo = downloadManager.getDownloadInfo(bean.getEntity().getGameUrl());
				if (downloadInfo != null) {
					// 已下载完成但安装包已不存在时移除任务
					if (downloadInfo.getState() == DownloadManager.FINISH && !(new File(downloadInfo.getTargetPath()).exists())) {
						// Removing the task makes later binds take the no-task branch and show the
						// plain download button.
						downloadManager.removeTask(downloadInfo.getUrl());
						helper.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
						helper.setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
					} else {
						// A new listener per bind carries this holder as its tag, so progress
						// callbacks reach the row that now shows this game.
						DownloadListener downloadListener = new HomeloadListener();
						downloadListener.setUserTag(helper);
						downloadInfo.setListener(downloadListener);
						// refresh(downloadInfo) records the task on the holder, and onProgress
						// compares against it before redrawing.
						helper.refresh(downloadInfo);
					}
				} else {
					helper.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_download"));
					helper.setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
				}

				// Runs after the download branches and overrides them: an installed package shows
				// the open button whatever the task state.
				if (CommonUtils.isNotEmpty(bean.getEntity().getPackName()) && ApkUtils.containsPackage(installedPackageNames, bean.getEntity().getPackName())) {
					helper.setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
					helper.setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_orange_deep6_bg"));

				}
				break;
			case 7:
				helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
				break;
			default:
				break;
		}
	}

	/**
	 * Callbacks for one recommended-game task. The user tag set in bindFindItem is the holder they
	 * update.
	 */
	class HomeloadListener extends DownloadListener {

		@Override
		public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
			// Shows a toast only when a message is given. The button is not redrawn here.
			if (errorMsg != null) {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish(DownloadInfo downloadInfo) {

			// Hands the finished file to ApkUtils.installApk, then builds a toast from the task's
			// attached data, which the cast requires to be a UserInfo.
			ApkUtils.installApk(mContext, new File(downloadInfo.getTargetPath()));
			Toast.makeText(mContext, ((UserInfo) downloadInfo.getData()).getUserId() + AppUtil.getStringByName("app_download_over_fix"), Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onProgress(DownloadInfo downloadInfo) {
			// The tag is null until the holder has been set by bindFindItem; a holder since bound
			// to another game no longer shows this download.
			if (getUserTag() != null && ((HomeGameViewHolder) getUserTag()).downloadInfo == downloadInfo) {
				HomeGameViewHolder viewHolder = (HomeGameViewHolder) getUserTag();
				viewHolder.refresh();
			}
		}

	}

	public class HomeGameViewHolder extends BaseViewHolder {

		/**
		 * Task last recorded by refresh(DownloadInfo); onProgress matches against it and refresh()
		 * reads its state.
		 */
		DownloadInfo downloadInfo;
		/**
		 * Taken from the task's UserInfo sign and used to check whether the game is installed.
		 */
		String       packageName;

		public HomeGameViewHolder(View view) {
			super(view);
		}

		/**
		 * An installed package wins. Otherwise DOWNLOADING, PAUSE or NONE, ERROR, WAITING and
		 * FINISH each map to a label and background. Any other state leaves the button as it was.
		 */
		public void refresh() {

			if (CommonUtils.isNotEmpty(packageName) && ApkUtils.containsPackage(installedPackageNames, packageName)) {

				setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
				setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_orange_deep6_bg"));
			} else {

				AppLogger.error("当前项" + ((UserInfo) downloadInfo.getData()).getUserId(), "" + downloadInfo.getState());

				if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
					setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading"));
					setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_gray_dark3_bg"));
				} else if (downloadInfo.getState() == DownloadManager.PAUSE || downloadInfo.getState() == DownloadManager.NONE) {

					setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading_continun"));
					setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
				} else if (downloadInfo.getState() == DownloadManager.ERROR) {
					setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloading_error"));
					setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
				} else if (downloadInfo.getState() == DownloadManager.WAITING) {
					setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_download_game_waitting"));
					setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_red_bg"));
				} else if (downloadInfo.getState() == DownloadManager.FINISH) {
					// A finished download shows the open button when the APK's package is
					// installed. Otherwise it shows the app_button_downloaded_fix label on the
					// blue background.
					if (ApkUtils.isApkInstalled(mContext, new File(downloadInfo.getTargetPath()))) {
						setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_open"));
						setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_orange_deep6_bg"));
					} else {
						setText(AppUtil.getStyleId("txv_download_game"), AppUtil.getStringByName("app_button_downloaded_fix"));
						setBackgroundRes(AppUtil.getStyleId("txv_download_game"), AppUtil.getAnimId("app_blue_5_bg"));
					}
				}
			}
		}

		/**
		 * Requires a task whose data is a UserInfo. It stores the task before calling refresh() so
		 * that the state check and onProgress both see it.
		 */
		public void refresh(DownloadInfo downloadInfo) {

			this.downloadInfo = downloadInfo;
			packageName = ((UserInfo) downloadInfo.getData()).getSign();
			refresh();
		}

	}

	/**
	 * Stores the given list itself. Rows read it only at their next bind or refresh.
	 */
	public void updateAllPackageNames(List<String> all) {
		this.installedPackageNames = all;
	}
}
