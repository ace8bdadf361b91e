/*
 * Pairs a Message with the integer code inherited from CodedEvent, both fixed at construction.
 */
package com.pribefen.shout.events;

import com.pribefen.shout.model.Message;

public class MessageEvent extends CodedEvent {
  private Message message;

  public Message getMessage() {
    return message;
  }

  public MessageEvent(int code, Message message) {
    super(code);
    this.message = message;
  }
}
