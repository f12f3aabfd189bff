/*
 * Holds a device's algorithm capability data, as read by Gson, and normalizes it the first time it
 * is read. getAlgoAbilities calls parseAbilityIfNeeded, which decides from the basicIntelligent
 * flags and the first algorithm entry whether conversion is needed. When it is,
 * setItgToAlgListIfNeeded first appends heatMap and hotRegionAnalysis tasks to a behDetMode entry.
 * parseSupportTasksToList then rewrites mode-based entries into classifyName plus supportTaskList
 * form. The list is changed in place, so every later read sees the converted entries.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TaskAbility implements Serializable {
    private static final long serialVersionUID = -8803051109128618052L;

    /**
     * 算法配置
     */
    @SerializedName("algList")
    private List<AlgoAbility> mAlgoAbilities;

    /**
     * 算法子能力ITG，用来判断热力图、热区分析是否支持
     */
    @SerializedName("basicIntelligent")
    private List<String> mBasicIntelligent;

    /**
     * 是否已解析过算法能力
     */
    private boolean mIsParsed;

    @SerializedName("initState")
    private Integer mInitState;

    @SerializedName("UUID")
    private String mUuid;

    /**
     * 首次获取时解析算法能力，必要时补充热力图、热区分析并将supportTasks转换为supportTaskList
     */
    private void parseAbilityIfNeeded() {
        if (mIsParsed) {
            return;
        }
        // The flag is set before any work, so each instance is converted at most once, including
        // when conversion returns early or adds nothing.
        mIsParsed = true;
        // 算法子能力ITG，用来判断热力图、热区分析是否支持
        boolean hasHeatMap = mBasicIntelligent != null && mBasicIntelligent.contains("heatMap");
        boolean hasHotRegionAnalysis = mBasicIntelligent != null && mBasicIntelligent.contains("hotRegionAnalysis");

        // Either flag alone forces conversion, even when the algorithm entries already carry a
        // task list.
        boolean force = hasHeatMap || hasHotRegionAnalysis;

        if (!ArrayUtil.isEmpty(mAlgoAbilities)) {
            // Only the first entry is inspected. For example, an entry with modeName "behDetMode"
            // and supportTasks but no classifyName sets force, while one that already has
            // classifyName and supportTaskList leaves force unchanged.
            AlgoAbility ability = mAlgoAbilities.get(0);
            // 只有模式和任务，没有分类和任务列表时需要转换
            boolean hasModeTasks = ability.getSupportTasks() != null && ability.getModeName() != null;
            boolean hasTaskList = ability.getSupportTaskList() != null && ability.getClassifyName() != null;
            force |= hasModeTasks && !hasTaskList;
        }
        if (!force) {
            return;
        }

        // The flag tasks are appended first so they are already in the behDetMode supportTasks
        // when parseSupportTasksToList builds the situationAnalysis list from them.
        setItgToAlgListIfNeeded(hasHeatMap, hasHotRegionAnalysis);

        parseSupportTasksToList();
    }

    /**
     * 人脸检测模式（算法模式1）：补充分类名和任务列表
     */
    private boolean parseFaceDetModeIfNeeded(AlgoAbility ability) {
        // Returns true for every mode-1 faceDetMode entry, even when faceDetection is absent and
        // nothing is set, so the caller skips the mode-7 handling for that entry.
        if (ability.getAlgoMode() == 1 && "faceDetMode".equals(ability.getModeName())) {
            List<String> tasks = ability.getSupportTasks();
            if (!ArrayUtil.isEmpty(tasks) && tasks.contains("faceDetection")) {
                ability.setClassifyName("faceIntelligent");
                Map<String, String> faceDetTask = new HashMap<>();
                faceDetTask.put("principalTask", "faceDetection");
                ability.setSupportTaskList(Collections.singletonList(faceDetTask));
            }
            return true;
        }
        return false;
    }

    /**
     * 将supportTasks放入supportTaskList中
     */
    private void parseSupportTasksToList() {
        if (mAlgoAbilities == null) {
            return;
        }
        // A ListIterator lets it.add insert the new behaviorAnalysis entry right after the current
        // one without a concurrent-modification failure; next() never returns the inserted entry,
        // so it is not processed again.
        for (ListIterator<AlgoAbility> it = mAlgoAbilities.listIterator(); it.hasNext(); ) {
            AlgoAbility ability = it.next();
            if (parseFaceDetModeIfNeeded(ability)) {
                continue;
            }
            // 行为检测模式（算法模式7）
            if (ability.getAlgoMode() != 7) {
                continue;
            }
            if (!"behDetMode".equals(ability.getModeName())) {
                continue;
            }
            List<String> supportTasks = ability.getSupportTasks();
            // 行为检测、电动车入梯拆分为单独的行为分析算法
            boolean behaviorDetect = supportTasks.contains("behaviorDetect");
            boolean electroMobileInvadeElevator = supportTasks.contains("electroMobileInvadeElevator");
            // For example, supportTasks ["behaviorDetect", "heatMap"] produces a new
            // behaviorAnalysis entry holding one behaviorDetect task, while the original entry is
            // relabeled situationAnalysis below.
            if (behaviorDetect || electroMobileInvadeElevator) {
                // 补充一个算法
                AlgoAbility behavior = new AlgoAbility();
                behavior.setClassifyName("behaviorAnalysis");
                behavior.setAlgoMode(7);
                List<Object> supportTaskList = new ArrayList<>();
                if (behaviorDetect) {
                    Map<String, String> task = new HashMap<>();
                    task.put("principalTask", "behaviorDetect");
                    supportTaskList.add(task);
                }
                if (electroMobileInvadeElevator) {
                    Map<String, String> task = new HashMap<>();
                    task.put("principalTask", "electroMobileInvadeElevator");
                    supportTaskList.add(task);
                }
                behavior.setSupportTaskList(supportTaskList);
                it.add(behavior);
            }
            // The original entry's task list keeps only the tasks that PrincipalTask names for
            // situation analysis, in that list's order; supportTasks itself is left unchanged.
            ability.setClassifyName("situationAnalysis");
            List<Object> supportTaskList = new ArrayList<>();
            for (String task : PrincipalTask.getSituationAnalysisPrincipalTasks()) {
                if (supportTasks.contains(task)) {
                    Map<String, String> taskMap = new HashMap<>();
                    taskMap.put("principalTask", task);
                    supportTaskList.add(taskMap);
                }
            }
            ability.setSupportTaskList(supportTaskList);
        }
    }

    /**
     * 将热力图、热区分析补充到行为检测模式的任务中，没有该模式时新建一个
     */
    private void setItgToAlgListIfNeeded(boolean hasHeatMap, boolean hasHotRegionAnalysis) {
        if (!hasHeatMap && !hasHotRegionAnalysis) {
            return;
        }
        if (mAlgoAbilities == null) {
            mAlgoAbilities = new ArrayList<>();
        }
        AlgoAbility abilityIn7 = null;
        // Only the first mode-7 behDetMode entry receives the flag tasks.
        for (AlgoAbility ability : mAlgoAbilities) {
            if (ability.getAlgoMode() == 7 && "behDetMode".equals(ability.getModeName())) {
                abilityIn7 = ability;
                break;
            }
        }
        List<String> supportTasks;
        // With no such entry, a new behDetMode entry with an empty task list is added at the end,
        // so parseSupportTasksToList later converts it like the others.
        if (abilityIn7 == null) {
            AlgoAbility ability = new AlgoAbility();
            ability.setModeName("behDetMode");
            ability.setAlgoMode(7);
            supportTasks = new ArrayList<>();
            ability.setSupportTasks(supportTasks);
            mAlgoAbilities.add(ability);
        } else {
            // The tasks are appended to the list the existing entry holds, so its supportTasks
            // change in place.
            supportTasks = abilityIn7.getSupportTasks();
        }
        if (hasHeatMap) {
            supportTasks.add("heatMap");
        }
        if (hasHotRegionAnalysis) {
            supportTasks.add("hotRegionAnalysis");
        }
    }

    @NonNull
    @NotNull
    public List<AlgoAbility> getAlgoAbilities() {
        // Returns the field's own list, not a copy, so a caller's changes affect this object; when
        // the field is null an immutable empty list is returned instead.
        parseAbilityIfNeeded();
        return (mAlgoAbilities == null) ? Collections.emptyList() : mAlgoAbilities;
    }
}
