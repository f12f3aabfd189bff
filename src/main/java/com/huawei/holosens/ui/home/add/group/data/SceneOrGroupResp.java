package com.huawei.holosens.ui.home.add.group.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the group requests of the personal home. The names follow Group: the server's group
 * is the app's scene and the server's scene is the app's group. id and name name the item the
 * request acted on.
 */
public class SceneOrGroupResp implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("group_id")
    private String sceneId;

    @SerializedName("scene_id")
    private String groupId;

    @SerializedName("scene_name")
    private String groupName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
