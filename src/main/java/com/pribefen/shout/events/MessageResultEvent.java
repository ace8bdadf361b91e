/*
 * Pairs a Message with a result code, stored as the CodedEvent code and read via getCode.
 */
package com.pribefen.shout.events;

import com.pribefen.shout.model.Message;

public class MessageResultEvent extends CodedEvent {
  private Message message;

  public Message getMessage() {
    return message;
  }

  public MessageResultEvent(int resultCode, Message message) {
    super(resultCode);
    this.message = message;
  }
}
