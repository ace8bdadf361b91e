/*
 * Reads and writes the sent-message history stored in the Message table, using the DAO from the
 * shared DBHelper. Its queries filter and sort on the dateTimeSent column, counting messages sent
 * in a window that opens one hour before a given start time.
 */
package com.pribefen.shout.localcache;

import android.content.Context;
import android.text.format.DateUtils;

import com.pribefen.shout.model.Message;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageHistoryLocalStorageHandler extends LocalStorageHandler<Message> {

  public static final boolean DESCENDING = false;

  public static final String DATE_TIME_SENT = "dateTimeSent";

  private final Context mContext;

  public MessageHistoryLocalStorageHandler(Context context) {
    mContext = context;
  }

  @Override
  protected Dao<Message, Integer> getDao() {
    return DBManager.getHelper(mContext).getMessageDao();
  }

  /**
   * Newest first; an empty result becomes a new empty list.
   */
  public List<Message> getMessageHistory() throws SQLException {
    QueryBuilder<Message, Integer> queryBuilder = getDao().queryBuilder();
    queryBuilder.orderBy(DATE_TIME_SENT, DESCENDING);
    List<Message> messageList = queryBuilder.query();
    if (null == messageList || !(messageList.size() > 0)) {
      messageList = new ArrayList<Message>();
    }
    return messageList;
  }

  public int getRelevantMessageCount(long startOfTimeFrame) throws SQLException {
    // With a start of 10:00 this matches messages sent after 09:00; their per-message sent counts
    // are summed, e.g. 3 and 2 give 5.
    List<Message> messageHistory = getDao().queryBuilder().where().gt(DATE_TIME_SENT, startOfTimeFrame - DateUtils.HOUR_IN_MILLIS).query();
    int totalSentRecentMessages = 0;
    if (messageHistory.size() != 0) {
      for (Message message : messageHistory) {
        totalSentRecentMessages += message.getResultingMessagesSentCount();
      }
    }
    return totalSentRecentMessages;
  }

  public long getOldestRelevantMessageSentTime(long startOfTimeFrame) throws SQLException {
    // Sorted newest first, so the last entry is the oldest match; with none, the result is the
    // current time plus one hour.
    List<Message> messageHistory = getDao().queryBuilder().orderBy(DATE_TIME_SENT, DESCENDING).where().gt(DATE_TIME_SENT, startOfTimeFrame - DateUtils.HOUR_IN_MILLIS).query();
    long oldestTime = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS;
    if (messageHistory.size() != 0) {
      oldestTime = messageHistory.get(messageHistory.size() - 1).getDatetimeSent();
    }
    return oldestTime;
  }

  public void saveMessageToHistory(Message message) throws SQLException {
    getDao().create(message);
  }
}
