/*
 * A CodedEvent whose code is a status code; adds no state.
 */
package com.pribefen.shout.events;

public class StatusCodeEvent extends CodedEvent {
  public StatusCodeEvent(int code) {
    super(code);
  }
}
