/*
 * A singleton enum repository that forwards message-setting requests. Chat deletion goes to a
 * MsgSettingDataSource, while group lookup and set-top go straight to Api.Imp. Before a set-top
 * call, the integer type code is turned into a server type name and the target id is adjusted for
 * that type, so typeName and sanitizeId must handle the same three codes.
 */
package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.MsgSettingDataSource;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.SetTopResponseBean;

import rx.Observable;

import timber.log.Timber;

/**
 * The single instance. Callers pass type codes 0, 1 and 3; MsgSettingViewModel$ExistsCheckAction compares the same
 * numbers 0 and 1 directly.
 */
public enum MsgSettingRepository {
    /**
     * The data source is created once, when the enum class is initialized, and is shared by every
     * caller.
     */
    INSTANCE(MsgSettingDataSource.newInstance());

    private static final int CHANNEL = 0;
    private static final int CHANNEL_GROUP = 1;
    private static final int DEVICE_CHANNEL_GROUP = 3;

    private final MsgSettingDataSource dataSource;

    MsgSettingRepository(MsgSettingDataSource msgSettingDataSource) {
        dataSource = msgSettingDataSource;
    }

    public Observable<ResponseData<String>> deleteChat(String itemId, int type) {
        return dataSource.requestDeleteChat(itemId, type);
    }

    public Observable<ResponseData<GroupListBean>> fetchGroupList(String channelId) {
        return Api.Imp.requestGroupByGroupId(channelId);
    }

    public Observable<ResponseData<SetTopResponseBean>> setMsgTop(String targetId, int type, boolean isTop) {
        String setTop = isTop ? "ON" : "OFF";
        String strType = typeName(type);
        // Channel ids built as deviceId/channelId have each slash replaced, so "D1/0" is sent as
        // "D1_0"; group ids pass through unchanged.
        targetId = sanitizeId(targetId, type);
        return Api.Imp.setTop(setTop, strType, targetId);
    }

    public final String sanitizeId(String targetId, int type) {
        return switch (type) {
            case CHANNEL -> targetId.replace("/", "_");
            case CHANNEL_GROUP -> targetId;
            case DEVICE_CHANNEL_GROUP -> targetId;
            default -> {
                // An unknown code is logged and the id is returned as given.
                Timber.e("unknown type %d", type);
                yield targetId;
            }
        };
    }

    public final String typeName(int type) {
        return switch (type) {
            case CHANNEL -> "CHANNEL";
            case CHANNEL_GROUP -> "CHANNEL_GROUP";
            // Code 3 maps to the name DEVICE, not DEVICE_CHANNEL_GROUP.
            case DEVICE_CHANNEL_GROUP -> "DEVICE";
            default -> {
                Timber.e("unknown type %d", type);
                // An unknown code yields an empty type name, and setMsgTop still sends the request
                // with it.
                yield "";
            }
        };
    }
}
