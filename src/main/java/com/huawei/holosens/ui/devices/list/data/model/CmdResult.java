/*
 * Generic envelope for a command response: an error block, the method name, a numeric code, a
 * typed result payload, the request_id and a sent count. The status checks all read the error
 * block's code, where 1000 marks success and 1001 offline.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class CmdResult<T> {
  private Error error;
  private String method;
  private int code;
  private T result;
  @SerializedName("request_id")
  private String requestId;
  private int sentcnt;

  /**
   * Precondition: error must be set, because it is dereferenced without a null check.
   */
  public String errorMessage() {
    return error.getMessage();
  }

  public int getCode() {
    return code;
  }

  public Error getError() {
    return error;
  }

  public String getMethod() {
    return method;
  }

  public String getRequestId() {
    return requestId;
  }

  public T getResult() {
    return result;
  }

  public int getSentcnt() {
    return sentcnt;
  }

  /**
   * Like isSuccess, this needs a non-null error block; only hasError tolerates a missing one.
   */
  public boolean isOffline() {
    return error.getErrorCode() == 1001;
  }

  public boolean isSuccess() {
    return error.getErrorCode() == 1000;
  }

  /**
   * A missing error block counts as no error.
   */
  public boolean hasError() {
    return error != null && error.getErrorCode() != 1000;
  }

  public boolean isResultNull() {
    return result == null;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setError(Error error) {
    this.error = error;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public void setResult(T result) {
    this.result = result;
  }

  public void setSentcnt(int sentcnt) {
    this.sentcnt = sentcnt;
  }
}
