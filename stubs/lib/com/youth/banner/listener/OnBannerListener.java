// Stand-in for Banner 1.4 (com.youth.banner): the tap on a banner picture.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
