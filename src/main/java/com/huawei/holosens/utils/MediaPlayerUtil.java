/*
 * Plays one media file at a time through a single MediaPlayer and reports state changes to a
 * PlayerCallback. start works as a toggle. While a player is playing, start stops and releases it.
 * Otherwise start replaces any old player with a new one for the path, prepares it and starts it
 * once prepared. The callback gets (true, false) on start, (false, true) when playback ends by
 * itself, and (false, false) on each release, including after a failed setup.
 */
package com.huawei.holosens.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

import timber.log.Timber;

public class MediaPlayerUtil {
  private MediaPlayer mediaPlayer;

  private PlayerCallback callback;

  public MediaPlayerUtil(PlayerCallback callback) {
    this.callback = callback;
  }

  private void createMediaPlayer(String path) {
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.reset();
      mediaPlayer.setDataSource(path);
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          if (callback != null) {
            callback.onPlayStatChange(false, true);
          }
        }
      });
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mediaPlayer.start();
          if (callback != null) {
            callback.onPlayStatChange(true, false);
          }
        }
      });
      // prepare blocks the calling thread until the source is ready. An IOException from it or
      // from setDataSource releases the player, and the callback then hears (false, false).
      mediaPlayer.prepare();
    } catch (IOException e) {
      e.printStackTrace();
      releaseMediaPlayer();
    }
  }

  private void releaseMediaPlayer() {
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
      mediaPlayer = null;
      if (callback != null) {
        callback.onPlayStatChange(false, false);
      }
    } else {
      Timber.e("mediaPlayer is null");
    }
  }

  public boolean isPlaying() {
    return mediaPlayer != null && mediaPlayer.isPlaying();
  }

  public void start(String path) {
    if (TextUtils.isEmpty(path)) {
      Timber.e("path is null can not play");
      return;
    }
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      releaseMediaPlayer();
    } else {
      if (mediaPlayer != null) {
        mediaPlayer.release();
      }
      createMediaPlayer(path);
    }
  }

  public void stop() {
    releaseMediaPlayer();
  }

  public interface PlayerCallback {
    void onPlayStatChange(boolean isPlaying, boolean isCompleted);
  }
}
