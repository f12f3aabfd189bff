/*
 * Holds the per-project state list that Gson parses from the "projects" field, and looks up one
 * entry by project id. Each ProjectState answers state questions by comparing its state string
 * exactly.
 */
package com.huawei.holosens.ui.message.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

/**
 * 项目知会状态
 */
public class EkitProjectStates {
    @SerializedName("projects")
    public List<ProjectState> projects;

    /**
     * 根据项目Id获取项目状态
     *
     * @param projectId 项目Id
     * @return 项目状态
     */
    public ProjectState findProject(String projectId) {
        // A null or empty list returns null, the same result as no match, so callers must
        // null-check the result.
        if (ArrayUtil.isEmpty(projects)) {
            return null;
        }
        // Returns the first match in list order. TextUtils.equals treats two nulls as equal, so a
        // null projectId matches an entry whose id is also null.
        for (ProjectState projectState : projects) {
            if (TextUtils.equals(projectState.getProjectId(), projectId)) {
                return projectState;
            }
        }
        return null;
    }

    public static class ProjectState {
        @SerializedName("project_id")
        public String projectId;
        @SerializedName("state")
        public String state;

        public String getProjectId() {
            return projectId;
        }

        /**
         * All four predicates compare case-sensitively, and a null state makes every one of them
         * false.
         */
        public boolean isTransferring() {
            return "TRANSFERRING".equals(state);
        }

        public boolean isFailed() {
            return "FAILURE".equals(state);
        }

        public boolean isTransferred() {
            return "TRANSFERRED".equals(state);
        }

        public boolean isRejected() {
            return "REJECTED".equals(state);
        }

        /**
         * Predicates read the field on each call, so a state set here shows up in them at once.
         */
        public void setState(String state) {
            this.state = state;
        }
    }
}
