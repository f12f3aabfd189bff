/*
 * Holds the play items for one page of the player together with the index of the current item. It
 * also keeps the page number, the orientation and the active and multi-screen flags. Methods about
 * the current item all read the entry at mCurChildIndex, so they need the list set and the index
 * in range, or they throw. setOrientation copies the new orientation into every item.
 * resetPlayItemActiveState marks only the item at the index as current.
 */
package com.huawei.holosens.ui.home.live.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 播放数据实体类
 */
public class PlayData implements Serializable {
    /**
     * Index into mPlayItemList; it is not checked against the list size when set, so callers must
     * keep it in range before using the current-item methods.
     */
    private int mCurChildIndex = 0;

    private List<PlayItem> mPlayItemList;

    private int mPageNo;
    private int mOrientation;
    private boolean mIsActive = false;
    private boolean mIsMultiScreenMode = false;

    public int getCurChildIndex() {
        return mCurChildIndex;
    }

    /**
     * Joins the player ids in list order, separated by ", ". An empty list gives an empty string.
     */
    public String getCurrentIds() {
        StringBuilder idsSb = new StringBuilder();
        for (int i = 0; i < mPlayItemList.size(); i++) {
            idsSb.append(mPlayItemList.get(i).getPlayerId()).append(", ");
        }
        if (idsSb.length() > 0) {
            // Trims the trailing ", "; player ids 3 and 5 give "3, 5".
            idsSb.setLength(idsSb.length() - 2);
        }
        return idsSb.toString();
    }

    public PlayItem getCurrentPlayItem() {
        return mPlayItemList.get(mCurChildIndex);
    }

    /**
     * Returns the position of the first item with this player id, or -1 when none matches.
     */
    public int getIndexOfPlayerId(int playerId) {
        for (int i = 0; i < mPlayItemList.size(); ++i) {
            if (mPlayItemList.get(i).getPlayerId() == playerId) {
                return i;
            }
        }

        return -1;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public List<PlayItem> getPlayItemList() {
        return mPlayItemList;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isDisplayAlarm() {
        return mPlayItemList.get(mCurChildIndex).getChannel().isDisplayAlarm();
    }

    public boolean isListening() {
        return mPlayItemList.get(mCurChildIndex).isListening();
    }

    public boolean isMultiScreenMode() {
        return mIsMultiScreenMode;
    }

    public boolean needSearchDisplayAlarm() {
        return mPlayItemList.get(mCurChildIndex).needSearchDisplayAlarm();
    }

    public void resetPlayItemActiveState() {
        for (int i = 0; i < mPlayItemList.size(); ++i) {
            // Only the item at mCurChildIndex is marked current; if the index is out of range,
            // every item ends up not current.
            mPlayItemList.get(i).setCurrent(i == mCurChildIndex);
        }
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    public void setCurChildIndex(int curChildIndex) {
        mCurChildIndex = curChildIndex;
    }

    public void setDisplayAlarm() {
        mPlayItemList.get(mCurChildIndex).setDisplayAlarm();
    }

    public void setMultiScreenMode(boolean multiScreenMode) {
        mIsMultiScreenMode = multiScreenMode;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        // Each item gets the same orientation as the page; the list must already be set, or the
        // loop throws NullPointerException.
        for (PlayItem playItem : mPlayItemList) {
            playItem.setOrientation(orientation);
        }
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }

    public void setPlayItemList(List<PlayItem> playItemList) {
        mPlayItemList = playItemList;
    }
}
