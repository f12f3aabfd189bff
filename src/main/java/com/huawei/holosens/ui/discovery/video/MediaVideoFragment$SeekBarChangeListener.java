/*
 * Seek bar listener for the fragment's video. Starting a drag pauses the player when mCurStatus is
 * 1 and clears keep-screen-on. Letting go seeks to the chosen position and shows loading after a
 * delay. onStopTrackingTouch runs its body through TrackSeekingAspect's around advice. The join
 * point uses a static part built once when the class loads.
 */
package com.huawei.holosens.ui.discovery.video;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.huawei.holosens.track.TrackSeekingAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class MediaVideoFragment$SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   public final MediaVideoFragment$PreparedListener preparedListener;

   static {
      ajc$preClinit();
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("MediaVideoFragment.java", MediaVideoFragment$SeekBarChangeListener.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStopTrackingTouch", "com.huawei.holosens.ui.discovery.video.MediaVideoFragment$SeekBarChangeListener", "android.widget.SeekBar", "seekBar", "", "void"), 216);
   }

   public MediaVideoFragment$SeekBarChangeListener(MediaVideoFragment$PreparedListener preparedListener) {
      this.preparedListener = preparedListener;
   }

   /**
    * Body of onStopTrackingTouch, reached through the aspect's closure. The progress is in
    * milliseconds because the prepared listener sets the bar's max to the duration.
    */
   public static final void onStopTrackingTouch_aroundBody0(MediaVideoFragment$SeekBarChangeListener listener, SeekBar seekBar, JoinPoint joinPoint) {
      Timber.d("onStopTrackingTouch %s", seekBar.getProgress());
      listener.preparedListener.fragment.seekToProgress(seekBar.getProgress());
      // 延迟显示加载动画
      listener.preparedListener.fragment.mHandler.postDelayed(listener.preparedListener.fragment.showLoadingRunnable, 500L);
   }

   /**
    * Seeking waits for the touch to end, so progress changes during a drag do nothing.
    */
   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      Timber.d("onStartTrackingTouch %s", seekBar.getProgress());
      // Only in status 1 are the player paused and the refresh runnable removed, so the bar stops
      // moving under the finger; the screen flag is cleared in every status.
      if (this.preparedListener.fragment.mCurStatus == 1) {
         this.preparedListener.fragment.mMediaPlayer.pause();
         this.preparedListener.fragment.mHandler.removeCallbacks(this.preparedListener.fragment.mFreshSeekBarRunnable);
      }

      this.preparedListener.fragment.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, seekBar);
      TrackSeekingAspect aspect = TrackSeekingAspect.aspectOf();
      Object[] state = new Object[]{this, seekBar, joinPoint};
      // The closure carries this listener, the seek bar and the join point in that order, which is
      // how onStopTrackingTouch_aroundBody0 receives them.
      aspect.aroundJoinClickPoint(new MediaVideoFragment$SeekBarChangeListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
   }
}
