/*
 * Bundles a device, channel and timestamp with the targets to be moved to another group. The
 * constructor prepares copies of the targets and parks them in FaceMoveCache under a random UUID
 * key. getTargets takes them out on first use and keeps them in the field. getExternalIdMap then
 * builds a read-only map from each generated external ID to the target's own ID.
 */
package com.huawei.holosens.ui.mine.peoplemg.data;

import android.text.TextUtils;

import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 人员移组参数。
 */
public class FaceMoveParams {
    public final String deviceId;
    public final String channelId;
    public final long timestamp;

    /**
     * Random UUID per instance, so each params object has its own cache entry.
     */
    public final String cacheKey;

    public List<Target> targets;

    public Map<String, String> externalIdMap;

    public FaceMoveParams(String deviceId, String channelId, long timestamp, List<Target> targets) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.channelId = channelId;
        cacheKey = UUID.randomUUID().toString();
        FaceMoveCache.INS.store(cacheKey, prepareTargets(targets));
    }

    /**
     * Each target is deep-copied through JSON, so the caller's objects are not changed. When
     * jpegBase64 is empty it is filled from the jpg bytes; then jpg and age are cleared and a
     * fresh external ID is set with underscores in place of hyphens. A null or empty list gives an
     * immutable empty list.
     */
    public static List<Target> prepareTargets(List<Target> targets) {
        if (ArrayUtil.isEmpty(targets)) {
            return Collections.emptyList();
        }
        List<Target> result = new ArrayList<>();
        for (Target target : targets) {
            Target copyTarget = JsonUtil.deepCopy(target, Target.class);
            if (TextUtils.isEmpty(copyTarget.getJpegBase64())) {
                copyTarget.setJpegBase64(StringUtils.toBase64(copyTarget.getJpg()));
            }
            copyTarget.setJpg(null);
            copyTarget.setAge(null);
            copyTarget.setExternalTargetId(UUID.randomUUID().toString().replaceAll("-", "_"));
            result.add(copyTarget);
        }
        return  result;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * 从targets中收集目标外部唯一ID和目标唯一ID。
     */
    public Map<String, String> getExternalIdMap() {
        // Built once and reused. When there are no targets the empty map is not cached, so a later
        // call checks again.
        if (externalIdMap != null) {
            return externalIdMap;
        }
        if (ArrayUtil.isEmpty(getTargets())) {
            return Collections.emptyMap();
        }
        Map<String, String> idMap = new HashMap<>();
        for (Target target : getTargets()) {
            idMap.put(target.getExternalTargetId(), target.getTargetId());
        }
        externalIdMap = Collections.unmodifiableMap(idMap);
        return externalIdMap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<Target> getTargets() {
        // The first call removes the list from the cache. If take finds nothing it returns null,
        // targets stays null, and the next call looks up the key again.
        if (targets == null) {
            targets = FaceMoveCache.INS.take(cacheKey);
        }
        return targets;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
