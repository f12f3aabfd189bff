/*
 * Holds the technical parameters of one audio/video stream and turns its numeric codec codes into
 * display strings and its frame size into a "width x height" label. The setters store raw numbers,
 * and the codec getters translate them again on every call.
 */
package com.huawei.holosens.ui.home.data.model;

public class AVStreamBean {
  private int audio_codec;
  private long bit_rate;
  private long fps_rate;
  private int video_codec;
  private int video_height;
  private int video_width;

  /**
   * Codes 1, 2 and 3 map to G711A, G711U and AAC; every other value, including the default 0,
   * reads as UNKNOWN.
   */
  public String getAudio_codec() {
    String audioCodec;
    if (audio_codec == 1) {
      audioCodec = "G711A";
    } else if (audio_codec == 2) {
      audioCodec = "G711U";
    } else if (audio_codec == 3) {
      audioCodec = "AAC";
    } else {
      audioCodec = "UNKNOWN";
    }
    return audioCodec;
  }

  public long getBit_rate() {
    return bit_rate;
  }

  public long getFps_rate() {
    return fps_rate;
  }

  /**
   * Width comes first, then height, so width 1920 and height 1080 give "1920x1080".
   */
  public String getPx() {
    return String.format(
        "%sx%s", this.video_width, this.video_height);
  }

  /**
   * Only code 0 yields H264; any other code, negative ones included, reports H265.
   */
  public String getVideo_codec() {
    String videoCodec;
    if (video_codec == 0) {
      videoCodec = "H264";
    } else {
      videoCodec = "H265";
    }
    return videoCodec;
  }

  public int getVideo_height() {
    return video_height;
  }

  public int getVideo_width() {
    return video_width;
  }

  public void setAudio_codec(int audioCodec) {
    this.audio_codec = audioCodec;
  }

  public void setBit_rate(long bitRate) {
    this.bit_rate = bitRate;
  }

  public void setFps_rate(long fpsRate) {
    this.fps_rate = fpsRate;
  }

  public void setVideo_codec(int videoCodec) {
    this.video_codec = videoCodec;
  }

  public void setVideo_height(int videoHeight) {
    this.video_height = videoHeight;
  }

  public void setVideo_width(int videoWidth) {
    this.video_width = videoWidth;
  }
}
