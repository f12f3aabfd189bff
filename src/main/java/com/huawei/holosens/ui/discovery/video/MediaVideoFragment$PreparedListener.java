/*
 * Runs once the media player has loaded the video. It records the length in milliseconds, shows it
 * as text, ties the seek bar to that length, then either jumps to a saved position or begins
 * playback. It reads and writes the fragment's fields directly and passes itself to the seek bar
 * listener, which reaches the fragment through it.
 */
package com.huawei.holosens.ui.discovery.video;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Locale;

import timber.log.Timber;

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
         // Durations are shown in whole seconds; for example 125400 ms passes 125 to second2Time.
         this.fragment.tvDurationPortrait.setText(this.fragment.second2Time(this.fragment.mVideoDuration / 1000));
         this.fragment.tvDurationLand.setText(this.fragment.second2Time(this.fragment.mVideoDuration / 1000));
      } else {
         this.fragment.tvDurationPortrait.setText(String.format(Locale.ROOT, "/%s",
               this.fragment.second2Time(this.fragment.mVideoDuration / 1000)));
      }

      // The seek bar works in milliseconds, the same unit as getCurrentPosition and
      // mSeekWhenPrepared.
      this.fragment.mSeekBar.setMax(this.fragment.mVideoDuration);
      this.fragment.mSeekBar.setOnSeekBarChangeListener(new MediaVideoFragment$SeekBarChangeListener(this));
      // A pending seek position wins and is then reset to 0, so a later prepare does not seek to
      // it again.
      if (this.fragment.mSeekWhenPrepared > 0) {
         this.fragment.mSeekBar.setProgress(this.fragment.mSeekWhenPrepared);
         this.fragment.seekToProgress(this.fragment.mSeekWhenPrepared);
         this.fragment.mSeekWhenPrepared = 0;
      } else {
         this.fragment.mSeekBar.setProgress(player.getCurrentPosition());
         // For a paused fragment the player is started, the loading view is hidden and
         // pauseMediaPlay(false) is called; otherwise startMediaPlay takes over.
         if (this.fragment.isFragmentPause) {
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
