/*
 * Opens a recorded-video player for one PlayItem, reusing the connect-state handling of
 * LivePlayerHelper. connect picks one of four paths by source and edition; each asks
 * LiveBroadDataSource for a URL or P2P data and, in its callback, hands that to PlayUtil. The
 * returned player id is stored in the PlayItem, with -1 meaning no player. Progress and failures
 * go through updateConnectState as numeric state codes, with a message string on failure.
 * resumeVideo and pauseVideo then act on the player id those callbacks stored.
 */
package com.huawei.holosens.ui.home.live.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.P2PDevicesResp;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.LiveBroadDataSource;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import rx.functions.Action1;

public class PlaybackPlayerHelper extends LivePlayerHelper{

    public PlaybackPlayerHelper(PlayItem mPlayItem, View playerView, Context context, OnConnectStateChangeListener onConnectStateChangeListener) {
        super(mPlayItem, playerView, context, onConnectStateChangeListener);
    }

    @Override
    public void connect() {
        // Nothing happens when the base class refuses the connect or the item is paused;
        // resumeVideo clears the pause flag before calling here for that reason.
        if (!isCanConnect() || mPlayItem.isPause()) {
            return;
        }

        // 校准开始时间
        if(TextUtils.isEmpty(mPlayItem.getBeginTime())){
            mPlayItem.setPlayerId(-1);
            updateConnectState(36,"");
            return;
        }

        // fixBeginTime(true) runs before any request is built from mPlayItem, so each path,
        // including the P2P one that passes the begin time to connectPlayback, sees its result.
        mPlayItem.fixBeginTime(true);
        updateConnectState(16,"");
        // Cloud recordings go to the personal-edition or standard cloud request. Device-stored
        // recordings split on whether the channel is GB28181, which asks the server for a URL, or
        // else use a P2P session.
        if (mPlayItem.isFromCloud()){
            if (AppUtils.isPersonalVersion()) {
                playPersonalCloudVideo();
            } else {
                playCloudVideo();
            }
        } else {
            // 本地录像
            if(mPlayItem.getChannel().isGB28181()) {
                // 国标录像 需要请求一个链接地址
                playLocalGbPlayback();
            }else {
                // 其他录像 需使用p2p播放
                playLocalHoloPlayback();
            }
        }
    }

    /**
     * 本地录像 国标
     */
    private void playLocalGbPlayback() {
        LiveBroadDataSource.INSTANCE.getLocalVideoUrl(mPlayItem)
                .subscribe(new Action1<ResponseData<CloudJvmpBean>>() {
                    @Override
                    public void call(ResponseData<CloudJvmpBean> data) {
                        // The reply is dropped when the connect state has become 41, 37 or 38
                        // while the request was pending, so a late answer opens no player; 38 is
                        // the state pauseVideo sets.
                        if(mConnectState == 41 || mConnectState == 37 || mConnectState == 38){
                            mPlayItem.setPlayerId(-1);
                            return;
                        }
                        // Code 1000 is the success path: state 32, then the returned URL becomes
                        // the connect info. An empty URL ends with state 36 and the no-data text,
                        // without calling PlayUtil.
                        if(data.getCode() == 1000){
                            updateConnectState(32,"");
                            mPlayItem.setConnectInfo(data.getData().getUrl());
                            if (TextUtils.isEmpty(mPlayItem.getConnectInfo())) {
                                mPlayItem.setPlayerId(-1);
                                updateConnectState(36,mContext.getResources().getString(R.string.video_nodata_failed));
                                return;
                            }

                            int channelId = mPlayItem.getChannelNum();
                            // PlayUtil.connect returns the new player id. Any value of 0 or below
                            // counts as failure, so the item keeps -1 and state 36 carries the
                            // connect-failed text.
                            int playId = PlayUtil.connect(mPlayItem.getConnectInfo(), channelId, mPlayItem.getStream(), "LiveBroadActivity");
                            if(playId <= 0){
                                mPlayItem.setPlayerId(-1);
                                updateConnectState(36,mContext.getResources().getString(R.string.connect_failed));
                            }else {
                                mPlayItem.setPlayerId(playId);
                            }
                        } else if(data.getCode() == 22092 || data.getCode() == 22130){
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36, mContext.getResources().getString(R.string.device_offline));
                            LiveEventBus.get("device_off_line", PlayItem.class).post(mPlayItem);
                        } else {
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                        }
                    }
                });
    }

    /**
     * 云录播放
     */
    private void playCloudVideo() {
        // Same flow as the GB28181 path, with the URL taken from the cloud VOD reply and one extra
        // case for code 3000.
        LiveBroadDataSource.INSTANCE.requestCloudVodStream(mPlayItem)
                .subscribe(new Action1<ResponseData<CloudJvmpBean>>() {
                    @Override
                    public void call(ResponseData<CloudJvmpBean> data) {
                        if(mConnectState == 41 || mConnectState == 37 || mConnectState == 38){
                            mPlayItem.setPlayerId(-1);
                            return;
                        }
                        if(data.getCode() == 1000){
                            updateConnectState(32,"");
                            mPlayItem.setConnectInfo(data.getData().getUrl());
                            if (TextUtils.isEmpty(mPlayItem.getConnectInfo())) {
                                mPlayItem.setPlayerId(-1);
                                updateConnectState(36,mContext.getResources().getString(R.string.video_nodata_failed));
                                return;
                            }

                            int channelId = mPlayItem.getChannelNum();
                            int playId = PlayUtil.connect(mPlayItem.getConnectInfo(), channelId, mPlayItem.getStream(), "LiveBroadActivity");
                            if(playId <= 0){
                                mPlayItem.setPlayerId(-1);
                                updateConnectState(36,mContext.getResources().getString(R.string.connect_failed));
                            }else {
                                mPlayItem.setPlayerId(playId);
                            }

                        }else if(data.getCode() == 3000){
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(40,mContext.getResources().getString(R.string.network_error));
                        } else if(data.getCode() == 22092  || data.getCode() == 22130){
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36, mContext.getResources().getString(R.string.device_offline));
                            LiveEventBus.get("device_off_line", PlayItem.class).post(mPlayItem);
                        } else {
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));


                        }
                    }
                });

    }


    /**
     * 个人版 --  云录播放
     */
    private void playPersonalCloudVideo() {
        // Like the standard cloud path, but it reads playback_url from a CloudPlayUrlBean, has no
        // code 3000 case, and connects on channel 0 instead of the item's channel number.
        LiveBroadDataSource.INSTANCE.requestPersonalPlayUrl(mPlayItem)
                .subscribe(new Action1<ResponseData<CloudPlayUrlBean>>() {
                    @Override
                    public void call(ResponseData<CloudPlayUrlBean> data) {
                        if(mConnectState == 41 || mConnectState == 37 || mConnectState == 38){
                            mPlayItem.setPlayerId(-1);
                            return;
                        }
                        if(data.getCode() == 1000){
                            updateConnectState(32,"");
                            mPlayItem.setConnectInfo(data.getData().getPlayback_url());
                            if (TextUtils.isEmpty(mPlayItem.getConnectInfo())) {
                                mPlayItem.setPlayerId(-1);
                                updateConnectState(36,mContext.getResources().getString(R.string.video_nodata_failed));
                                return;
                            }

                            int playId = PlayUtil.connect(mPlayItem.getConnectInfo(), 0, mPlayItem.getStream(), "LiveBroadActivity");
                            if(playId <= 0){
                                mPlayItem.setPlayerId(-1);
                                updateConnectState(36,mContext.getResources().getString(R.string.connect_failed));
                            }else {
                                mPlayItem.setPlayerId(playId);
                            }
                        } else if(data.getCode() == 22092  || data.getCode() == 22130){
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36, mContext.getResources().getString(R.string.device_offline));
                            LiveEventBus.get("device_off_line", PlayItem.class).post(mPlayItem);
                        } else {
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                        }
                    }
                });
    }

    /**
     * 本地录像 p2p
     */
    private void playLocalHoloPlayback() {

        // Device id, channel id and the stream type as text identify the recording for the P2P
        // connection request.
        String deviceId = mPlayItem.getChannel().getParentDeviceId();
        String channelId = mPlayItem.getChannel().getChannelId();
        String videoType = mPlayItem.getStreamStr();

        LiveBroadDataSource.INSTANCE.getP2pConnectPlayback(deviceId, channelId, videoType)
                .subscribe(new Action1<ResponseData<P2PResp>>() {
                    @Override
                    public void call(ResponseData<P2PResp> data) {
                        if(mConnectState == 41 || mConnectState == 37 || mConnectState == 38){
                            mPlayItem.setPlayerId(-1);
                            return;
                        }
                        if(data.getCode() == 1000){
                            // Only the first entry of p2p_connections is checked. Its device_state
                            // must equal ONLINE to go on; otherwise the offline text and event are
                            // used, as in the other paths.
                            P2PDevicesResp p2PDevicesResp = data.getData().getP2p_connections().get(0);
                            if (p2PDevicesResp.getDevice_state().equals("ONLINE")) {
                                updateConnectState(32, "");

                                Gson gson = new Gson();
                                // The whole P2P reply data is serialized to JSON with Gson and
                                // used as the connect info in place of a URL.
                                mPlayItem.setConnectInfo(gson.toJson(data.getData()));
                                if (TextUtils.isEmpty(mPlayItem.getConnectInfo())) {
                                    mPlayItem.setPlayerId(-1);
                                    updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                                    return;
                                }

                                int channel = mPlayItem.getChannelNum();
                                // Unlike the URL paths, this call also gets the begin time fixed
                                // in connect. A result of 0 or below again counts as failure.
                                int playId = PlayUtil.connectPlayback(mPlayItem.getConnectInfo(), channel, mPlayItem.getStream(),
                                        mPlayItem.getBeginTime(), "LiveBroadActivity");
                                if (playId <= 0) {
                                    mPlayItem.setPlayerId(-1);
                                    updateConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                                } else {
                                    mPlayItem.setPlayerId(playId);
                                }
                            } else {
                                mPlayItem.setPlayerId(-1);
                                updateConnectState(36, mContext.getResources().getString(R.string.device_offline));
                                LiveEventBus.get("device_off_line", PlayItem.class).post(mPlayItem);
                            }
                        } else {
                            mPlayItem.setPlayerId(-1);
                            updateConnectState(36,mContext.getResources().getString(R.string.connect_failed));
                        }
                    }
                });
    }

    /**
     * Clears the pause flag first, because connect returns at once for a paused item. With no
     * player id (0 or below) it reconnects from scratch. Otherwise it resumes the existing player,
     * reapplies the item's audio and speed settings and sets state 35.
     */
    public void resumeVideo() {
        mPlayItem.setPause(false);
        if (mPlayItem.getPlayerId() <= 0) {
            connect();
        } else {
            int playerId = mPlayItem.getPlayerId();
            PlayUtil.resume(mPlayItem.getPlayerId());
            PlayUtil.switchAudio(playerId, mPlayItem.isListening());
            PlayUtil.changePlaySpeed(playerId, mPlayItem.getSpeed());
            setConnectState(35);
        }
    }

    @Override
    public void pauseVideo(boolean isFullScreen) {
        // This if governs the whole if/else below, so with player id -1 the call does nothing. In
        // full screen the item is marked paused, the player is paused and state 38 is set, one of
        // the states the callbacks use to drop late replies. Otherwise the base class pause runs
        // with false.
        if(mPlayItem.getPlayerId()!= -1)
        if (isFullScreen) {
            mPlayItem.setPause(true);
            PlayUtil.pause(mPlayItem.getPlayerId());
            setConnectState(38);
        } else {
            super.pauseVideo(false);
        }
    }
}
