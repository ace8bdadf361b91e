/*
 * A CodedEvent whose code is a result code; adds no state.
 */
package com.pribefen.shout.events;

public class ResultCodeEvent extends CodedEvent {
  public ResultCodeEvent(int resultCode) {
    super(resultCode);
  }
}
