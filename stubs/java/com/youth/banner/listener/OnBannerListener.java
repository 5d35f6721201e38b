// Stand-in for Youth Banner 1.4 (com.youth.banner.listener.OnBannerListener), not served: only the
// members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
