/*
 * A CodedEvent whose code is an error code; adds no state.
 */
package com.pribefen.shout.events;

public class ErrorCodeEvent extends CodedEvent {
  public ErrorCodeEvent(int code) {
    super(code);
  }
}
