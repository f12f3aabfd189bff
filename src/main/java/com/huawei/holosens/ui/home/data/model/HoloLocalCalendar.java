/*
 * Tracks calendar requests, one per year and month, under a "year-month" key.
 * addSpecificYearAndMonthRequest opens a pending entry and returns its timestamp, and
 * updateSpecificYearAndMonthRequest binds a player id to that entry when the timestamps match. The
 * success and failure callbacks then find the entry by player id and drop it. Separately, request
 * ids and player ids are collected so isComplete can check that three of each match, while
 * addDates and allDates gather the date strings of each reply.
 */
package com.huawei.holosens.ui.home.data.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class HoloLocalCalendar {

  /**
   * Milliseconds during which a repeated request for the same month is refused.
   */
  private static int REQUEST_TIME_OUT = 5000;

  /**
   * Ids bound to month requests, added by addRequestId or updateSpecificYearAndMonthRequest and
   * removed when a request ends; isComplete expects three of them.
   */
  private List<Integer> mRequestIds;
  private List<Integer> mPlayerIds;
  private boolean mIsDeprecated;
  /**
   * Holds one array per addDates call; allDates flattens them.
   */
  private List<String[]> mAllDates;
  /**
   * Maps a month key to its player id, which is -1 while the request is pending and not yet bound.
   */
  private Map<String, Integer> mRequestMap;
  /**
   * Maps a month key to the System.currentTimeMillis stamp taken when the request opened; it
   * drives the timeout and the matching of updates.
   */
  private Map<String, Long> mRequestTimeMap;

  public HoloLocalCalendar() {
    this.mRequestIds = new ArrayList<>(3);
    this.mPlayerIds = new ArrayList<>(3);
    this.mAllDates = new ArrayList<>();
    mRequestMap = new HashMap<>();
    mRequestTimeMap = new HashMap<>();
  }

  /**
   * Key is "<year>-<month+1>"; getRequestCalendarYearAndMonth splits on "-" and subtracts 1 again.
   */
  private String getRequestKey(CalendarDay calendarDay) {
    return calendarDay.getYear() + "" + "-" + (calendarDay.getMonth() + 1);
  }

  public void addDates(String[] dates) {
    Timber.d("dates : %s", Arrays.toString(dates));
    mAllDates.add(dates);
  }

  public void addPlayerId(int id) {
    mPlayerIds.add(id);
  }

  public void addRequestId(int id) {
    mRequestIds.add(id);
  }

  /**
   * Returns -1 without changes if the same month was requested less than 5000 ms ago. Otherwise it
   * stamps the time, marks the month pending and returns that stamp, which the caller passes to
   * updateSpecificYearAndMonthRequest.
   */
  public long addSpecificYearAndMonthRequest(CalendarDay calendarDay) {
    if (containsSpecificYearAndMonthRequest(calendarDay)) {
      return -1;
    }

    // An older request for the month that already has a player id is superseded; remove(Integer)
    // drops that id by value, not by index.
    if (mRequestMap.containsKey(getRequestKey(calendarDay)) && mRequestMap.get(getRequestKey(calendarDay)) >= 0) {
      mRequestIds.remove(mRequestMap.get(getRequestKey(calendarDay)));
    }

    mRequestMap.put(getRequestKey(calendarDay), -1);
    long currentTimeMillis = System.currentTimeMillis();
    mRequestTimeMap.put(getRequestKey(calendarDay), currentTimeMillis);
    Timber.d("begin to request calendar, key = %s", getRequestKey(calendarDay));
    return currentTimeMillis;
  }

  /**
   * Concatenates the stored batches in insertion order and keeps duplicates; with no batches the
   * result is an empty array.
   */
  public String[] allDates() {
    List<String> date = new ArrayList<>(10);
    for (String[] strings : mAllDates) {
      Collections.addAll(date, strings);
    }
    String[] dates = date.toArray(new String[0]);
    Timber.d("allDates : %s", Arrays.toString(dates));
    return dates;
  }

  public boolean containsRequestId(int id) {
    return mRequestIds.contains(id);
  }

  /**
   * A month counts as requested only within 5000 ms of its stamp; after that it may be requested
   * again.
   */
  public boolean containsSpecificYearAndMonthRequest(CalendarDay calendarDay) {
    return mRequestTimeMap.containsKey(getRequestKey(calendarDay))
        && System.currentTimeMillis() - mRequestTimeMap.get(getRequestKey(calendarDay)) < REQUEST_TIME_OUT;
  }

  /**
   * Reverse lookup from player id to month that uses the first matching key. Key "Y-3" gives {Y,
   * 2}, restoring the zero-based month; when nothing matches, the result is an empty array.
   */
  public int[] getRequestCalendarYearAndMonth(Integer playId) {
    String key = "";
    for (String value : mRequestMap.keySet()) {
      if (mRequestMap.get(value).equals(playId)) {
        key = value;
        break;
      }
    }

    if (key.equals("")) {
      return new int[0];
    }

    String[] sts = key.split("-");
    return new int[] {Integer.valueOf(sts[0]), Integer.valueOf(sts[1]) - 1};
  }

  /**
   * Needs exactly three ids in each list. Both lists are sorted in place, so [7,5,6] and [6,7,5]
   * both become [5,6,7] and match.
   */
  public boolean isComplete() {
    if (mRequestIds.size() != 3) {
      return false;
    }
    if (mPlayerIds.size() != 3) {
      return false;
    }
    Collections.sort(mRequestIds);
    Collections.sort(mPlayerIds);
    return mRequestIds.equals(mPlayerIds);
  }

  public boolean isDeprecated() {
    return mIsDeprecated;
  }

  /**
   * Only logs and changes no state, so the month stays blocked until its 5000 ms window passes.
   */
  public void requestSpecificYearAndMonthFailed(CalendarDay calendarDay) {
    Timber.d("request calendar failed, key = %s", getRequestKey(calendarDay));
  }

  /**
   * Finds the month bound to playId and clears its entries and the id, so that month can be
   * requested again at once. When no key matches, the map removals find no entry, but the id is
   * still removed from mRequestIds.
   */
  public void requestSpecificYearAndMonthFailed(Integer playId) {
    String key = "";
    for (String value : mRequestMap.keySet()) {
      if (mRequestMap.get(value).equals(playId)) {
        key = value;
        break;
      }
    }
    mRequestMap.remove(key);
    mRequestTimeMap.remove(key);
    mRequestIds.remove(playId);
    Timber.d("request calendar failed, key = %s, playId = %d", key, playId);
  }

  /**
   * Does the same clean-up as the failure path by player id; only the log text differs.
   */
  public void requestSpecificYearAndMonthSuccess(Integer playId) {
    String key = "";
    for (String value : mRequestMap.keySet()) {
      if (mRequestMap.get(value).equals(playId)) {
        key = value;
        break;
      }
    }
    mRequestMap.remove(key);
    mRequestTimeMap.remove(key);
    mRequestIds.remove(playId);
    Timber.d("request calendar success, key = %s, playId = %d", key, playId);
  }

  public void setDeprecated(boolean deprecated) {
    mIsDeprecated = deprecated;
  }

  /**
   * Ignores negative ids. It binds only while the month is still pending at -1 and its stamp
   * equals requestTime. If a month was stamped t1, timed out and was re-opened at t2, an update
   * carrying t1 returns early.
   */
  public void updateSpecificYearAndMonthRequest(CalendarDay calendarDay, int playId, long requestTime) {
    if (playId < 0) {
      return;
    }

    if (mRequestMap.containsKey(getRequestKey(calendarDay)) && mRequestMap.get(getRequestKey(calendarDay)) == -1) {
      if (mRequestTimeMap.containsKey(getRequestKey(calendarDay)) && (mRequestTimeMap.get(getRequestKey(calendarDay)) != requestTime
          || mRequestTimeMap.get(getRequestKey(calendarDay)) < 0)) {
        return;
      }
      // The id is recorded in both places so isComplete and the success and failure lookups can
      // see it.
      mRequestIds.add(playId);
      mRequestMap.put(getRequestKey(calendarDay), playId);
      Timber.d("update request calendar, key = %s, playId = %d", getRequestKey(calendarDay), playId);
    }
  }

}
