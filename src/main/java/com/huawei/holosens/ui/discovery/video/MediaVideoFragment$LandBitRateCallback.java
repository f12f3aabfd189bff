/*
 * Bit-rate selection callback that the landscape bit-rate button of MediaVideoFragment hands to
 * BitRatePickDialog; it keeps a reference to that fragment.
 */
package com.huawei.holosens.ui.discovery.video;

import rx.functions.Action1;

/**
 * 全屏模式下码率切换监听
 */
class MediaVideoFragment$LandBitRateCallback implements Action1<Integer> {
   public final MediaVideoFragment fragment;

   public MediaVideoFragment$LandBitRateCallback(MediaVideoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void call(Integer index) {
   }
}
