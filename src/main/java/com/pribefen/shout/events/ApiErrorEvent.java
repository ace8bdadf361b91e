/*
 * Carries a Retrofit failure plus a caller-chosen code, and derives an HTTP status from the error.
 */
package com.pribefen.shout.events;

import retrofit.RetrofitError;

public class ApiErrorEvent extends CodedEvent {
  private RetrofitError error;

  public ApiErrorEvent(RetrofitError error, int code) {
    super(code);
    this.error = error;
  }

  public RetrofitError getError() {
    return error;
  }

  /**
   * Returns -1 for network errors or when no response arrived, otherwise the response's HTTP
   * status.
   */
  public int getStatusCode() {
    int statusCode;
    if (error.isNetworkError() || error.getResponse() == null) {
      statusCode = -1;
    } else {
      statusCode = error.getResponse().getStatus();
    }
    return statusCode;
  }

  public boolean isNetworkError() {
    return error.isNetworkError();
  }
}
