/*
 * Groups four integer audio parameters (channels, sample rate, sample bits and codec) behind plain
 * getters and setters.
 */
package com.huawei.holosens.bean;

public class ChatAudioBean {

  /**
   * All four fields are primitive ints, so an unset one reads as 0 rather than null, and nothing
   * here checks their ranges.
   */
  private int audio_channels;
  private int audio_sample_rate;
  private int audio_sample_bits;
  private int audio_codec;

  public int getAudio_channels() {
    return audio_channels;
  }

  public void setAudio_channels(int audio_channels) {
    this.audio_channels = audio_channels;
  }

  public int getAudio_sample_rate() {
    return audio_sample_rate;
  }

  public void setAudio_sample_rate(int audio_sample_rate) {
    this.audio_sample_rate = audio_sample_rate;
  }

  public int getAudio_sample_bits() {
    return audio_sample_bits;
  }

  public void setAudio_sample_bits(int audio_sample_bits) {
    this.audio_sample_bits = audio_sample_bits;
  }

  public int getAudio_codec() {
    return audio_codec;
  }

  public void setAudio_codec(int audio_codec) {
    this.audio_codec = audio_codec;
  }
}
