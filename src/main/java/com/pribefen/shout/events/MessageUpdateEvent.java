/*
 * Holds a result code and a Message; only the code is readable, via getCode.
 */
package com.pribefen.shout.events;

import com.pribefen.shout.model.Message;

public class MessageUpdateEvent extends CodedEvent {
  private Message message;

  public MessageUpdateEvent(int resultCode, Message message) {
    super(resultCode);
    this.message = message;
  }
}
