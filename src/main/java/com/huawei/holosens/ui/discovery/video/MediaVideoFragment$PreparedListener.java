package com.huawei.holosens.ui.discovery.video;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import timber.log.Timber;

/**
 * Runs once the player is prepared. It sets the duration text and seek range, then restores a
 * pending position, starts, or stays paused if the fragment was paused meanwhile.
 */
class MediaVideoFragment$PreparedListener implements MediaPlayer.OnPreparedListener {
   public final MediaVideoFragment fragment;

   public MediaVideoFragment$PreparedListener(MediaVideoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPrepared(MediaPlayer player) {
      this.fragment.mVideoDuration = player.getDuration();
      Timber.d("onPrepared mVideoDuration %s", this.fragment.mVideoDuration);
      if (!this.fragment.isLocalVideo()) {
         TextView durationPortrait = this.fragment.tvDurationPortrait;
         MediaVideoFragment fragment = this.fragment;
         durationPortrait.setText(fragment.second2Time(fragment.mVideoDuration / 1000));
         TextView durationLand = this.fragment.tvDurationLand;
         MediaVideoFragment fragment1 = this.fragment;
         durationLand.setText(fragment1.second2Time(fragment1.mVideoDuration / 1000));
      } else {
         TextView durationPortrait = this.fragment.tvDurationPortrait;
         Locale locale = Locale.ROOT;
         Object[] formatArgs = new Object[1];
         MediaVideoFragment fragment = this.fragment;
         formatArgs[0] = fragment.second2Time(fragment.mVideoDuration / 1000);
         // The local layout shows the duration after the position; for example, 125000 ms gives
         // "/02:05".
         durationPortrait.setText(String.format(locale, "/%s", formatArgs));
      }

      this.fragment.mSeekBar.setMax(this.fragment.mVideoDuration);
      this.fragment.mSeekBar.setOnSeekBarChangeListener(new MediaVideoFragment$SeekBarChangeListener(this));
      if (this.fragment.mSeekWhenPrepared > 0) {
         this.fragment.mSeekBar.setProgress(this.fragment.mSeekWhenPrepared);
         MediaVideoFragment fragment = this.fragment;
         // The seek completion listener starts playback afterwards, so no start is needed here.
         fragment.seekToProgress(fragment.mSeekWhenPrepared);
         this.fragment.mSeekWhenPrepared = 0;
      } else {
         this.fragment.mSeekBar.setProgress(player.getCurrentPosition());
         if (this.fragment.isFragmentPause) {
            // pause is only valid once started, so the player is started and paused at once.
            this.fragment.mMediaPlayer.start();
            this.fragment.llLoading.setVisibility(View.GONE);
            this.fragment.pauseMediaPlay(false);
            if (!this.fragment.isLocalVideo()) {
               this.fragment.ivTransitionCover.setVisibility(View.VISIBLE);
            }
         } else {
            this.fragment.startMediaPlay();
         }
      }

   }
}
