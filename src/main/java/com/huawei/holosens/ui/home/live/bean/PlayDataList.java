/*
 * Keeps one set of play windows in two layouts and converts between them: a single-screen list
 * where each PlayData holds one PlayItem, and a multi-screen list that groups those items into
 * pages of four. switchToMultiScreen builds the pages from the single list, and
 * switchToSingleScreen rebuilds the single list from the pages. Both conversions create new
 * PlayItem objects but share the Channel references. mActivePageNo is shared by both layouts and
 * is converted on each switch. The getters choose a list according to mIsMultiScreenMode.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 用于维护播放窗口单屏或者分屏两种情况下的数据结构。
 */
public class PlayDataList {
    /**
     * Single-screen layout. The list passed to from is kept by reference, so appending the
     * add-channel window on a switch to multi-screen changes the caller's list too.
     */
    private List<PlayData> mPlayDataList;
    /**
     * Multi-screen layout: pages of exactly four PlayItems, created only by
     * initMultiPlayDataListFromSingle.
     */
    private ArrayList<PlayData> mMultiPlayData;
    private boolean mIsMultiScreenMode = false;
    /**
     * Holds a window index in single-screen mode and a page index in multi-screen mode; each
     * switch converts it to the other meaning.
     */
    private int mActivePageNo;

    private PlayDataList(List<PlayData> playDataList) {
        mPlayDataList = playDataList;
    }

    /**
     * Builds the trailing add-channel window (type 6) around an empty Channel with a null device
     * channel id; its pageNo is the position it will take when appended.
     */
    private PlayData createAddChannelPd(int size) {
        PlayData singlePlayData = new PlayData();
        List<PlayItem> pis = new ArrayList<>(1);
        PlayItem pi = new PlayItem();
        pi.setType(6);
        pi.setMultiScreenMode(false);
        pi.setPageNo(0);
        pi.setCurrent(true);
        Channel channel = new Channel();
        channel.setDeviceChannelId(null);
        pi.setChannel(channel);
        pis.add(pi);
        singlePlayData.setMultiScreenMode(false);
        singlePlayData.setCurChildIndex(0);
        singlePlayData.setPageNo(size);
        singlePlayData.setActive(false);
        singlePlayData.setPlayItemList(pis);
        return singlePlayData;
    }

    /**
     * Wraps the list without copying it; the object starts in single-screen mode with active index
     * 0.
     */
    public static PlayDataList from(List<PlayData> playDataList) {
        return new PlayDataList(playDataList);
    }

    /**
     * In builds that are not personal versions, an add-channel window is appended first. The
     * switch back stops at that entry, so it is appended again on every switch to multi-screen.
     */
    private void initMultiPlayDataListFromSingle() {
        if (!AppUtils.isPersonalVersion()) {
            PlayData addChannelPd = createAddChannelPd(mPlayDataList.size());
            mPlayDataList.add(addChannelPd);
        }
        // Page count is the window count divided by four, rounded up: 7 windows give 7 / 4 + 1 = 2
        // pages, and 8 give exactly 2.
        int size = mPlayDataList.size();
        int multiScreenSize;
        if (size % 4 == 0) {
            multiScreenSize = size / 4;
        } else {
            multiScreenSize = size / 4 + 1;
        }
        mMultiPlayData = new ArrayList<>(multiScreenSize);
        for (int i = 0; i < multiScreenSize; i++) {
            PlayData playData = new PlayData();
            playData.setMultiScreenMode(true);
            playData.setPageNo(i);
            playData.setPlayItemList(new ArrayList<>(4));
            mMultiPlayData.add(playData);
        }
        // Window i goes to page i / 4. Only its current item is copied, with the same channel and
        // type and the secondary stream forced.
        for (int i = 0; i < size; i++) {
            int multiIndex = i / 4;
            PlayData playData = mMultiPlayData.get(multiIndex);
            PlayData singlePlayData = mPlayDataList.get(i);
            PlayItem currentPlayItem = singlePlayData.getCurrentPlayItem();
            PlayItem pi = new PlayItem();
            pi.setChannel(currentPlayItem.getChannel());
            pi.setType(currentPlayItem.getType());
            // 多分屏展示的都是次级码流
            pi.setStream(1);
            playData.getPlayItemList().add(pi);
            // Example: if single window 5 is active, page 1 becomes active with child 1, and
            // mActivePageNo becomes 1.
            if (mPlayDataList.get(i).isActive()) {
                mActivePageNo = multiIndex;
                playData.setActive(true);
                int childPageNo = i % 4;
                playData.setCurChildIndex(childPageNo);
                Timber.d("四分屏 active multi index %s, child index : %s", multiIndex,
                        childPageNo);
            } else {
                // Resets only pages that no earlier window has marked active, so a later inactive
                // window on the same page does not clear the active child.
                if (!playData.isActive()) {
                    playData.setActive(false);
                    playData.setCurChildIndex(0);
                }
            }
        }
        // Pads the last page to four items with type 4 entries; with 7 windows the last page holds
        // 3 and gets one pad. This step reads page multiScreenSize - 1, so at least one window
        // must exist here.
        PlayData lastPlayData = mMultiPlayData.get(multiScreenSize - 1);
        List<PlayItem> playItemList = lastPlayData.getPlayItemList();
        int diff = 4 - playItemList.size();
        for (int i = 0; i < diff; i++) {
            PlayItem playItem = new PlayItem();
            playItem.setType(4);
            playItemList.add(playItem);
        }

        // Renumbers every item by its slot and marks as current only the slot equal to its page's
        // curChildIndex; a page without an active window defaults to slot 0.
        for (int i = 0; i < multiScreenSize; i++) {
            PlayData playData = mMultiPlayData.get(i);
            List<PlayItem> pis = playData.getPlayItemList();
            for (int j = 0; j < pis.size(); j++) {
                PlayItem playItem = pis.get(j);
                playItem.setPageNo(j);
                playItem.setMultiScreenMode(true);
                playItem.setCurrent(playData.getCurChildIndex() == j);
            }
        }
    }

    /**
     * Flattens the pages back into one window per entry on the primary stream. It stops at the
     * first add-channel or padding item, so those are never carried over.
     */
    private void initSinglePlayDataListFromMultiScreen() {
        PlayData playData = mMultiPlayData.get(mActivePageNo);
        int curChildIndex = playData.getCurChildIndex();
        // Page index to window index: page 1 with child 2 gives 1 * 4 + 2 = 6.
        mActivePageNo = mActivePageNo * 4 + curChildIndex;
        int size = mMultiPlayData.size();
        mPlayDataList = new ArrayList<>(size * 4);
        for (int i = 0; i < size; i++) {
            int numOfPlayData = 4;
            for (int j = 0; j < numOfPlayData; j++) {
                PlayData multiPlayData = mMultiPlayData.get(i);
                PlayItem multiPi = multiPlayData.getPlayItemList().get(j);
                // 遇到添加通道项或填充项即结束
                if (multiPi.getType() == 6 || multiPi.getType() == 4) {
                    // Clamps when the active slot was an add-channel or pad entry; e.g. with 5
                    // real windows, index 5 becomes 4.
                    if (mActivePageNo >= mPlayDataList.size()) {
                        mActivePageNo = mPlayDataList.size() - 1;
                    }
                    // With no real windows the index becomes -1 and no window is marked active.
                    if (mActivePageNo >= 0) {
                        mPlayDataList.get(mActivePageNo).setActive(true);
                    }
                    printSingle();
                    return;
                }
                // Each real item becomes its own PlayData, numbered by its flat position i * 4 +
                // j, and keeps its channel, type and pending action.
                PlayData singlePlayData = new PlayData();
                singlePlayData.setMultiScreenMode(false);
                singlePlayData.setPageNo(i * numOfPlayData + j);
                singlePlayData.setCurChildIndex(0);
                singlePlayData.setActive(false);
                singlePlayData.setPlayItemList(new ArrayList<>(1));
                PlayItem pi = new PlayItem();
                pi.setType(multiPi.getType());
                pi.setStream(0);
                pi.setMultiScreenMode(false);
                pi.setTodoFunc(multiPi.getTodoFunc());
                pi.setPageNo(0);
                pi.setCurrent(true);
                pi.setChannel(multiPi.getChannel());
                singlePlayData.getPlayItemList().add(pi);
                mPlayDataList.add(singlePlayData);
            }
        }
        // Reached only when every slot of every page held a real window, so the early return never
        // triggered.
        mPlayDataList.get(mActivePageNo).setActive(true);
    }

    /**
     * Logs the page and slot layout, but also rewrites each item's pageNo and sets current on each
     * page's active slot.
     */
    private void print() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mMultiPlayData.size(); i++) {
            PlayData playData = mMultiPlayData.get(i);
            List<PlayItem> pis = playData.getPlayItemList();
            sb.append("playData: ").append(i).append("\n");
            for (int j = 0; j < pis.size(); j++) {
                PlayItem pi = pis.get(j);
                pi.setPageNo(j);
                if (playData.getCurChildIndex() == j) pi.setCurrent(true);
                sb.append("\t\t").append("playItem : ").append(j).append(", ").append(pi.isCurrent()).append("\n");
            }
        }
        Timber.d(sb.toString());
    }


    private void printSingle() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPlayDataList.size(); i++) {
            PlayData playData = mPlayDataList.get(i);
            List<PlayItem> pis = playData.getPlayItemList();
            sb.append("playData: ").append(i).append(", ").append(playData.isActive()).append("\t");
            for (int j = 0; j < pis.size(); j++) {
                PlayItem pi = pis.get(0);
                pi.setPageNo(j);
                if (playData.getCurChildIndex() == j) pi.setCurrent(true);
                sb.append("\t\t").append("playItem : ").append(j).append(", ").append(pi.isCurrent()).append("\n");
            }
        }
        Timber.d(sb.toString());
    }

    /**
     * Reads mActivePageNo against the list of the current mode, so the index must be valid for
     * that list.
     */
    public PlayData getActivePlayData() {
        if (mIsMultiScreenMode) {
            return mMultiPlayData.get(mActivePageNo);
        } else {
            return mPlayDataList.get(mActivePageNo);
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this object.
     */
    public List<PlayData> getPlayDataList() {
        if (mIsMultiScreenMode) {
            return mMultiPlayData;
        } else {
            return mPlayDataList;
        }
    }

    /**
     * 在分屏模式下就返回当前窗口总个数/4向上取整，在单屏模式下就返回当前所有窗口个数。
     */
    public int getSize() {
        if (isMultiScreenMode()) {
            return mMultiPlayData.size();
        } else {
            return mPlayDataList.size();
        }
    }

    public boolean isMultiScreenMode() {
        return mIsMultiScreenMode;
    }

    public void setActivePageNo(int activePageNo) {
        mActivePageNo = activePageNo;
    }

    /**
     * Changes only the flag, without rebuilding either list; the list for the new mode and
     * mActivePageNo must already match it.
     */
    public void setMultiScreenMode(boolean ismultiscreenmode) {
        mIsMultiScreenMode = ismultiscreenmode;
    }

    /**
     * Does nothing if multi-screen mode is already on, so one switch appends only one add-channel
     * window.
     */
    public void switchToMultiScreen() {
        if (!mIsMultiScreenMode) {
            mIsMultiScreenMode = true;
            initMultiPlayDataListFromSingle();
        }
    }

    /**
     * Does nothing if single-screen mode is already on; otherwise replaces mPlayDataList with a
     * new list built from the pages.
     */
    public void switchToSingleScreen() {
        if (mIsMultiScreenMode) {
            mIsMultiScreenMode = false;
            initSinglePlayDataListFromMultiScreen();
        }
    }
}
