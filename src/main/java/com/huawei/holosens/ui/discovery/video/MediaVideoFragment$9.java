package com.huawei.holosens.ui.discovery.video;

import rx.functions.Action1;

/**
 * 全屏模式下码率切换监听
 */
class MediaVideoFragment$9 implements Action1<Integer> {
   public final MediaVideoFragment outer;

   /**
    * Keeps the fragment that opened the landscape bit rate dialog.
    */
   public MediaVideoFragment$9(MediaVideoFragment outer) {
      this.outer = outer;
   }

   @Override
   public void call(Integer index) {
   }
}
