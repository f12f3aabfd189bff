/*
 * Callback through which a list selection hands the chosen device or channel to a check.
 */
package com.huawei.holosens.ui.mine.intelligent;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

public interface ApplicationCheckDelegate {
    void onEntitySelected(@NonNull IndexableEntity indexableEntity);
}
