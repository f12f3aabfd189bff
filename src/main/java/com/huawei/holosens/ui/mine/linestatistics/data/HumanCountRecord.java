/*
 * Gson-mapped result of a human-count query: a table type, an enter direction and a list of Table
 * time slots. Each slot holds a start time, an end time and a human count. The error message is
 * set through the String constructor or setErrorMsg. getHumanNumList turns the table into counts
 * ordered by start time. parse2QueryTable goes the other way, rebuilding the table from bare
 * counts.
 */
package com.huawei.holosens.ui.mine.linestatistics.data;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HumanCountRecord {

    @SerializedName("tableType")
    private int mTableType;

    @SerializedName("enterDirection")
    private int mEnterDirection;

    @SerializedName("queryTable")
    private List<Table> mQueryTable;

    private String mErrorMsg;

    public HumanCountRecord() {
    }

    public HumanCountRecord(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public int getEnterDirection() {
        return mEnterDirection;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * 从查询表获取人数
     *
     * <p>如果表不存在，返回一个空的人数列表。</p>
     *
     * @return 人数列表。
     */
    public List<Integer> getHumanNumList() {
        List<Integer> humanNumList = new ArrayList<>();
        // Table types outside 0 to 3 give an empty list, and the table is not touched.
        if (mTableType < 0 || mTableType > 3) {
            return humanNumList;
        }

        if (ArrayUtil.isEmpty(mQueryTable)) {
            return humanNumList;
        }

        // Sorts mQueryTable in place, so getQueryTable afterwards returns slots in start-time
        // order. Example: slots starting at 200 and 100 with counts 7 and 3 yield [3, 7].
        Collections.sort(mQueryTable, new Comparator<Table>() {
            @Override
            public int compare(Table lhs, Table rhs) {
                // Comparing directly avoids the overflow that subtracting long times and narrowing
                // to int could cause. Equal start times return 0, and Collections.sort is stable,
                // so such slots keep their list order.
                return lhs.mStartTime < rhs.mStartTime ? -1 : (lhs.mStartTime == rhs.mStartTime ? 0 : 1);
            }
        });
        for (Table table : mQueryTable) {
            humanNumList.add(table.mHumanNum);
        }
        return humanNumList;
    }

    public List<Table> getQueryTable() {
        return mQueryTable;
    }

    public int getTableType() {
        return mTableType;
    }

    public void parse2QueryTable(List<Integer> humanNumList) {
        // Null or empty input leaves any existing table unchanged.
        if (ArrayUtil.isEmpty(humanNumList)) {
            return;
        }
        if (mQueryTable == null) {
            mQueryTable = new ArrayList<>();
        } else {
            // Clears the existing list in place, so a list earlier passed to setQueryTable or
            // obtained from getQueryTable changes too.
            mQueryTable.clear();
        }
        for (Integer item : humanNumList) {
            Table table = new Table();
            // A null element throws NullPointerException when unboxed. New slots keep start and
            // end time 0, so a later getHumanNumList sort leaves them in input order.
            table.setHumanNum(item);
            mQueryTable.add(table);
        }
    }

    public void setEnterDirection(int enterDirection) {
        mEnterDirection = enterDirection;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public void setQueryTable(List<Table> queryTable) {
        mQueryTable = queryTable;
    }

    public void setTableType(int tableType) {
        mTableType = tableType;
    }

    /**
     * 用于保存查询表
     */
    public static class Table {
        /**
         * 当前时间段的起始时间。
         */
        @SerializedName("startTime")
        private long mStartTime;

        /**
         * 当前时间段的结束时间。
         */
        @SerializedName("endTime")
        private long mEndTime;

        /**
         * 人数。
         */
        @SerializedName("humanNum")
        private int mHumanNum;

        public Table() {
        }

        public long getEndTime() {
            return mEndTime;
        }

        public int getHumanNum() {
            return mHumanNum;
        }

        public long getStartTime() {
            return mStartTime;
        }

        public void setEndTime(long endTime) {
            mEndTime = endTime;
        }

        public void setHumanNum(int humanNum) {
            mHumanNum = humanNum;
        }

        public void setStartTime(long startTime) {
            mStartTime = startTime;
        }
    }
}
