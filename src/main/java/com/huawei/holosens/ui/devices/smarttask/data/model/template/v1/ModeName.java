/*
 * Holds only string constants for the v1 template mode names; the class has no state or behaviour.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v1;

public class ModeName {
    public static final String BEH_DET_MODE = "behDetMode";
    public static final String FACE_DET_MODE = "faceDetMode";
    public static final String TRACK_MODE = "trackMode";
    public static final String VHD_DET_MODE = "vhdDetMode";
    public static final String VHD_FACE_DET_MODE = "vhdfaceDetMode";
}
