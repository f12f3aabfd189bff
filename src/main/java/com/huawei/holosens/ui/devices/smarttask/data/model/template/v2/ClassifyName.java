/*
 * String constants for classifyName values; SdcCapability compares them exactly with
 * AlgoAbility.getClassifyName to pick a classification.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v2;

public class ClassifyName {
    public static final String BEHAVIOR_ANALYSIS = "behaviorAnalysis";
    public static final String FACE_INTELLIGENT = "faceIntelligent";
    public static final String VHD_INTELLIGENT = "vhdIntelligent";
    public static final String SITUATION_ANALYSIS = "situationAnalysis";
}
