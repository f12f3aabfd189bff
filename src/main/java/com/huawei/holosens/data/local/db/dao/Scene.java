package com.huawei.holosens.data.local.db.dao;

import com.google.gson.annotations.SerializedName;

/**
 * A scene of the personal home, as the group list request returns it.
 */
public class Scene {
    @SerializedName("scene_id")
    private String sceneId;
    @SerializedName("scene_name")
    private String sceneName;

    public Scene() {
    }

    public Scene(String sceneId, String sceneName) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }
}
