/*
 * Wraps a list of command results and judges the outcome from the first algorithm of the first
 * result alone.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class CommandResults {
    @SerializedName("results")
    private List<CommandResult> mResults;

    private boolean noResult() {
        // The checks run left to right, each guarding the next get(0). An empty result list, an
        // empty algorithm list or a null result all report no result.
        return ArrayUtil.isEmpty(mResults) || ArrayUtil.isEmpty(mResults.get(0).getAlgorithmList())
                || mResults.get(0).getAlgorithmList().get(0).getResult() == null; // 有返回，但是没有算法
    }

    public List<CommandResult> getResults() {
        return mResults;
    }

    public boolean hasErrorCodeStr() {
        if (noResult()) { // 有返回，但是没有算法
            return false;
        }

        return !TextUtils.isEmpty(mResults.get(0).getAlgorithmList().get(0).getResult().getCode());
    }

    public boolean isSuccess() {
        if (noResult()) { // 有返回，但是没有算法
            return false;
        }

        // Success requires the code to equal "IVM.0", whereas hasErrorCodeStr accepts any
        // non-empty code.
        return "IVM.0".equals(mResults.get(0).getAlgorithmList().get(0).getResult().getCode());
    }

    public void setResults(List<CommandResult> results) {
        mResults = results;
    }
}
