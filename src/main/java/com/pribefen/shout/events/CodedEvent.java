/*
 * Base event holding one integer code set once at construction.
 */
package com.pribefen.shout.events;

public class CodedEvent {
  private int code;

  public CodedEvent(int code) {
    super();
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
