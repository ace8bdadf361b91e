/*
 * Event carrying a single integer count fixed at construction.
 */
package com.pribefen.shout.events;

public class CountEvent {
  private int count;

  public CountEvent(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }
}
