package com.huawei.holosens.ui.discovery.video;

import android.media.MediaPlayer;
import android.widget.TextView;

import java.util.Locale;

import timber.log.Timber;

/**
 * Runs once the player is prepared. It sets the duration text and seek range, then restores a
 * pending position, starts, or stays paused if the fragment was paused meanwhile.
 */
class MediaVideoFragment$2 implements MediaPlayer.OnPreparedListener {
   public final MediaVideoFragment outer;

   public MediaVideoFragment$2(MediaVideoFragment outer) {
      this.outer = outer;
   }

   @Override
   public void onPrepared(MediaPlayer player) {
      this.outer.mVideoDuration = player.getDuration();
      Timber.d("onPrepared mVideoDuration %s", this.outer.mVideoDuration);
      if (!this.outer.isLocalVideo()) {
         TextView durationPortrait = this.outer.tvDurationPortrait;
         MediaVideoFragment fragment = this.outer;
         durationPortrait.setText(fragment.second2Time(fragment.mVideoDuration / 1000));
         TextView durationLand = this.outer.tvDurationLand;
         MediaVideoFragment fragment1 = this.outer;
         durationLand.setText(fragment1.second2Time(fragment1.mVideoDuration / 1000));
      } else {
         TextView durationPortrait = this.outer.tvDurationPortrait;
         Locale locale = Locale.ROOT;
         Object[] formatArgs = new Object[1];
         MediaVideoFragment fragment = this.outer;
         formatArgs[0] = fragment.second2Time(fragment.mVideoDuration / 1000);
         // The local layout shows the duration after the position; for example, 125000 ms gives
         // "/02:05".
         durationPortrait.setText(String.format(locale, "/%s", formatArgs));
      }

      this.outer.mSeekBar.setMax(this.outer.mVideoDuration);
      this.outer.mSeekBar.setOnSeekBarChangeListener(new MediaVideoFragment$2$1(this));
      if (this.outer.mSeekWhenPrepared > 0) {
         this.outer.mSeekBar.setProgress(this.outer.mSeekWhenPrepared);
         MediaVideoFragment fragment = this.outer;
         // The seek completion listener starts playback afterwards, so no start is needed here.
         fragment.seekToProgress(fragment.mSeekWhenPrepared);
         this.outer.mSeekWhenPrepared = 0;
      } else {
         this.outer.mSeekBar.setProgress(player.getCurrentPosition());
         if (this.outer.isFragmentPause) {
            // pause is only valid once started, so the player is started and paused at once.
            this.outer.mMediaPlayer.start();
            this.outer.llLoading.setVisibility(8);
            this.outer.pauseMediaPlay(false);
            if (!this.outer.isLocalVideo()) {
               this.outer.ivTransitionCover.setVisibility(0);
            }
         } else {
            this.outer.startMediaPlay();
         }
      }

   }
}
