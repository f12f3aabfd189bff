/*
 * Gson model of a stream-detail reply that holds the stream list and the stream count, plus a
 * fixed fallback list of definitions.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetStreamDetailResp {

  @SerializedName("stream_info")
  private ArrayList<StreamInfoBean> streamInfo;
  /**
   * Kept as a String exactly as received.
   */
  @SerializedName("stream_num")
  private String streamNum;

  /**
   * Builds a new list on each call with ids 0, 1 and 2 labelled 1080P, 720P and D1. It ignores
   * streamInfo, so it is available even when the reply carries none.
   */
  public ArrayList<StreamInfoBean> getDefaultDefinitionList() {
    ArrayList<StreamInfoBean> streamList = new ArrayList<>();
    StreamInfoBean streamInfoBean1 = new StreamInfoBean(0, "1080P");
    StreamInfoBean streamInfoBean2 = new StreamInfoBean(1, "720P");
    StreamInfoBean streamInfoBean3 = new StreamInfoBean(2, "D1");
    streamList.add(streamInfoBean1);
    streamList.add(streamInfoBean2);
    streamList.add(streamInfoBean3);
    return streamList;
  }

  public ArrayList<StreamInfoBean> getStreamInfo() {
    return streamInfo;
  }

  public String getStreamNum() {
    return streamNum;
  }

  public void setStreamInfo(ArrayList<StreamInfoBean> streamInfo) {
    this.streamInfo = streamInfo;
  }

  public void setStreamNum(String streamNum) {
    this.streamNum = streamNum;
  }
}
