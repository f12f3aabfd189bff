/*
 * Serializable capability model that looks up and edits the per-classification task maps of the
 * first TaskAbility in abilityList. Lookups find the AlgoAbility whose classifyName matches and
 * check the principal keys or subordinate lists in its cached parsed map. The add, merge and
 * remove methods change that cached map in place, so their effects show in every later query on
 * the same object. parseOutBehAlarmTypes converts the behaviorDetect subordinate names back into
 * sorted alarm type numbers for a BehParamOption.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v2;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.BehParamOption;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.PerimeterConfigType;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SdcCapability implements Serializable {
    private static final long serialVersionUID = -4104564070185556533L;
    /**
     * Only element 0 is read, through getAbility; any further TaskAbility entries are ignored.
     */
    @SerializedName("abilityList")
    private List<TaskAbility> mAbilityList;

    /**
     * Returns the first AlgoAbility with an exactly matching classifyName. Returns null when no
     * entry matches or when there are no algorithm abilities.
     */
    private AlgoAbility getAlgoAbilityByClassifyName(String classifyName) {
        List<AlgoAbility> algoAbilities = getAlgoAbilities();
        if (ArrayUtil.isEmpty(algoAbilities)) {
            return null;
        }
        for (AlgoAbility ability : algoAbilities) {
            if (TextUtils.equals(ability.getClassifyName(), classifyName)) {
                return ability;
            }
        }
        return null;
    }

    /**
     * Returns the live cached map only when the classification also has the given algMode, such as
     * 1 for faceIntelligent or 7 for behaviorAnalysis at the call sites. A missing classification
     * or a mode mismatch gives null, which callers treat as nothing to edit.
     */
    private Map<String, List<String>> getSupportTasksMap(String classifyName, int algoMode) {
        AlgoAbility algoAbility = getAlgoAbilityByClassifyName(classifyName);
        if (algoAbility == null) {
            return null;
        }
        if (algoAbility.getAlgoMode() != algoMode) {
            return null;
        }
        return algoAbility.getParsedSupportTaskList();
    }

    /**
     * Adds maskAlarm with no subordinate tasks when the mode-1 face classification has tasks but
     * neither mask key. After that, maskAlarm lookups through isPrincipalTaskSupported succeed.
     */
    public void addFaceMaskAbilityIfAbsent() {
        if (ArrayUtil.isEmpty(getAlgoAbilities())) {
            return;
        }

        Map<String, List<String>> supportTasksMap = getSupportTasksMap(ClassifyName.FACE_INTELLIGENT, 1);
        // An empty map also returns early, so the key is never added to a classification that
        // reports no tasks.
        if (ArrayUtil.isEmpty(supportTasksMap)) {
            return;
        }
        if (supportTasksMap.containsKey(PrincipalTask.MASK_ALARM) || supportTasksMap.containsKey(
                PrincipalTask.FACE_MASK_ALARM)) {
            return;
        }
        // Writes into the cached map itself, so the added key stays for the lifetime of this
        // AlgoAbility.
        supportTasksMap.put(PrincipalTask.MASK_ALARM, Collections.emptyList());
    }

    /**
     * Null when mAbilityList is empty by ArrayUtil's test; isNoAlgoPkg relies on exactly this.
     */
    public TaskAbility getAbility() {
        return ArrayUtil.isEmpty(mAbilityList) ? null : mAbilityList.get(0);
    }

    public List<AlgoAbility> getAlgoAbilities() {
        TaskAbility ability = getAbility();
        if (ability == null) {
            return null;
        }
        return ability.getAlgoAbilities();
    }

    /**
     * Returns true at the first non-empty name that is a principal task of the classification. A
     * null varargs array or an unknown classification gives false.
     */
    public boolean isAnyPrincipalTaskSupported(String classifyName, String... principalTasks) {
        if (principalTasks == null) {
            return false;
        }
        AlgoAbility ability = getAlgoAbilityByClassifyName(classifyName);
        if (ability == null) {
            return false;
        }
        for (String principalTask : principalTasks) {
            if (TextUtils.isEmpty(principalTask)) {
                continue;
            }
            if (ability.isPrincipalTaskSupported(principalTask)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches every classification, matching taskName either as a principal key or inside any
     * subordinate list. For example, a map {behaviorDetect: [intrusionDetection]} gives true for
     * both names.
     */
    public boolean isBusinessStatusSupported(String taskName) {
        List<AlgoAbility> algoAbilities = getAlgoAbilities();
        if (ArrayUtil.isEmpty(algoAbilities)) {
            return false;
        }

        for (AlgoAbility algoAbility : algoAbilities) {
            Map<String, List<String>> parsedSupportTaskList = algoAbility.getParsedSupportTaskList();

            if (parsedSupportTaskList.containsKey(taskName)) {
                return true;
            }

            for (List<String> subordinateTasks : parsedSupportTaskList.values()) {
                if (ArrayUtil.isEmpty(subordinateTasks)) {
                    continue;
                }
                if (subordinateTasks.contains(taskName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCrowdItgSupported() {
        AlgoAbility algoAbility = getAlgoAbilityByClassifyName(ClassifyName.SITUATION_ANALYSIS);
        // Any parsed task at all under situationAnalysis counts, whichever principal tasks appear.
        return algoAbility != null && !algoAbility.getParsedSupportTaskList().isEmpty();
    }

    public boolean isEleMobileInvadeElevatorItgSupported() {
        return isPrincipalTaskSupported(ClassifyName.BEHAVIOR_ANALYSIS,
                PrincipalTask.ELECTRO_MOBILE_INVADE_ELEVATOR);
    }

    public boolean isFaceItgSupported() {
        return isPrincipalTaskSupported(ClassifyName.FACE_INTELLIGENT, PrincipalTask.FACE_DETECTION);
    }

    public boolean isNoAlgoPkg() {
        return getAbility() == null;
    }

    public boolean isPerimeterItgSupported() {
        return isPrincipalTaskSupported(ClassifyName.BEHAVIOR_ANALYSIS, PrincipalTask.BEHAVIOR_DETECT);
    }

    /**
     * Empty names are rejected before any lookup. Unlike getSupportTasksMap, no algMode is checked
     * here.
     */
    public boolean isPrincipalTaskSupported(String classifyName, String principalTask) {
        if (TextUtils.isEmpty(principalTask)) {
            return false;
        }

        AlgoAbility ability = getAlgoAbilityByClassifyName(classifyName);
        return ability != null && ability.isPrincipalTaskSupported(principalTask);
    }

    public boolean isSubordinateTaskSupported(String classifyName, String principalTask, String subordinateTask) {
        AlgoAbility ability = getAlgoAbilityByClassifyName(classifyName);
        if (ability == null) {
            return false;
        }

        // A missing principal key gives null and therefore false; algMode is not checked.
        List<String> subordinateTasks = ability.getParsedSupportTaskList().get(principalTask);
        return subordinateTasks != null && subordinateTasks.contains(subordinateTask);
    }

    /**
     * Appends the subordinate task names for the option's alarm types to the behaviorDetect list
     * of the mode-7 behaviour classification. Null types, types with no name and names already
     * present are skipped. It only extends an existing behaviorDetect key and never creates one.
     */
    public void mergeBehAbility(BehParamOption behParamOption) {
        List<Integer> alarmTypes = behParamOption == null ? null : behParamOption.getAlarmTypes();
        if (ArrayUtil.isEmpty(alarmTypes)) {
            return;
        }

        Map<String, List<String>> supportTasksMap = getSupportTasksMap(ClassifyName.BEHAVIOR_ANALYSIS, 7);
        if (ArrayUtil.isEmpty(supportTasksMap)) {
            return;
        }

        if (!supportTasksMap.containsKey(PrincipalTask.BEHAVIOR_DETECT)) {
            return;
        }
        List<String> behaviorDetectSubordinateTasks = supportTasksMap.get(PrincipalTask.BEHAVIOR_DETECT);
        if (ArrayUtil.isEmpty(behaviorDetectSubordinateTasks)) {
            // A new ArrayList replaces an empty list because the parser may have stored an
            // immutable empty list, which would reject add.
            behaviorDetectSubordinateTasks = new ArrayList<>();
        }

        for (Integer alarmType : alarmTypes) {
            if (alarmType == null) {
                continue;
            }
            String subordinateTask = PerimeterConfigType.getSubordinateTaskName(alarmType);
            if (TextUtils.isEmpty(subordinateTask)) {
                continue;
            }
            if (behaviorDetectSubordinateTasks.contains(subordinateTask)) {
                continue;
            }
            behaviorDetectSubordinateTasks.add(subordinateTask);
        }
        // Needed when a new list was created above; otherwise it stores the same list again.
        supportTasksMap.put(PrincipalTask.BEHAVIOR_DETECT, behaviorDetectSubordinateTasks);
    }

    /**
     * Maps each behaviorDetect subordinate name back to an alarm type, drops unknown types and
     * sorts the rest. For example, names giving 5, unknown and 2 return an unmodifiable [2, 5].
     * Duplicate types are kept.
     */
    public List<Integer> parseOutBehAlarmTypes() {
        Map<String, List<String>> supportTasksMap = getSupportTasksMap(ClassifyName.BEHAVIOR_ANALYSIS, 7);
        List<String> behaviorDetectSubordinateTasks = ArrayUtil.isEmpty(supportTasksMap) ? null
                : supportTasksMap.get(PrincipalTask.BEHAVIOR_DETECT);
        if (ArrayUtil.isEmpty(behaviorDetectSubordinateTasks)) {
            return Collections.emptyList();
        }

        List<Integer> alarmTypes = new ArrayList<>();
        for (String subordinateTask : behaviorDetectSubordinateTasks) {
            int alarmType = PerimeterConfigType.getBehAlarmType(subordinateTask);
            if (PerimeterConfigType.isUnknownType(alarmType)) {
                continue;
            }
            alarmTypes.add(alarmType);
        }

        Collections.sort(alarmTypes);
        return Collections.unmodifiableList(alarmTypes);
    }

    public BehParamOption parseOutBehParamOption() {
        // With no ability, a default-constructed option is returned and no ParamOption is set on
        // it.
        if (isNoAlgoPkg()) {
            return new BehParamOption();
        }

        BehParamOption behParamOption = new BehParamOption();
        BehParamOption.ParamOption paramOption = new BehParamOption.ParamOption();
        paramOption.setAlarmTypes(parseOutBehAlarmTypes());
        behParamOption.setParamOption(paramOption);
        return behParamOption;
    }

    public void removeMotorBikeDetectionIfNeeded() {
        // Acts only when the behaviour classification has electroMobileInvadeElevator as a
        // principal task and motorBikeDetection under behaviorDetect. These checks ignore algMode,
        // but the removal below requires mode 7.
        boolean isItgSupported = isPrincipalTaskSupported(ClassifyName.BEHAVIOR_ANALYSIS,
                PrincipalTask.ELECTRO_MOBILE_INVADE_ELEVATOR) && isSubordinateTaskSupported(
                ClassifyName.BEHAVIOR_ANALYSIS, PrincipalTask.BEHAVIOR_DETECT,
                SubordinateTask.MOTOR_BIKE_DETECTION);
        if (!isItgSupported) {
            return;
        }
        Map<String, List<String>> supportTasksMap = getSupportTasksMap(ClassifyName.BEHAVIOR_ANALYSIS, 7);
        if (ArrayUtil.isEmpty(supportTasksMap)) {
            return;
        }

        List<String> behaviorDetectSubordinateTasks = supportTasksMap.get(PrincipalTask.BEHAVIOR_DETECT);
        if (ArrayUtil.isEmpty(behaviorDetectSubordinateTasks)) {
            return;
        }
        // Edits the cached list in place, so later isBusinessStatusSupported and
        // parseOutBehAlarmTypes calls no longer see motorBikeDetection.
        behaviorDetectSubordinateTasks.remove(SubordinateTask.MOTOR_BIKE_DETECTION);
    }

    /**
     * Later lookups read the new list's first element; caches built inside the previous
     * AlgoAbility objects stay with those objects.
     */
    public void setAbilityList(List<TaskAbility> abilityList) {
        mAbilityList = abilityList;
    }
}
