/*
 * Holds one attendance form file name together with a numeric state, read from the Room columns
 * form_file_name and state, plus an ignored flag that is not stored. The four isState checks
 * compare state against the constants 1 to 4, so any other stored value makes all four return
 * false.
 */
package com.huawei.holosens.data.local.db.dao.model;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * 存放 formFileName与对应状态
 */
public class AttendanceFormNameState {
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private static final int STATE_FOUR = 4;

    @ColumnInfo(name = "form_file_name")
    public String formFileName;
    @ColumnInfo(name = "state")
    public int state;

    @Ignore
    public boolean ignored;

    public AttendanceFormNameState(String formFileName, int state) {
        this.formFileName = formFileName;
        this.state = state;
    }

    public String getFormFileName() {
        return formFileName;
    }

    public String getXlsxFileName() {
        // Appends the extension to the stored name, e.g. "report" becomes "report.xlsx"; a null
        // name yields "null.xlsx" through string concatenation.
        return formFileName + ".xlsx";
    }

    public boolean isStateThree() {
        return state == STATE_THREE;
    }

    public boolean isStateFour() {
        return state == STATE_FOUR;
    }

    public boolean isStateTwo() {
        return state == STATE_TWO;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public boolean isStateOne() {
        return state == STATE_ONE;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }
}
