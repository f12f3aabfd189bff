/*
 * Callback that receives the device or channel once the application checks have passed.
 */
package com.huawei.holosens.ui.mine.intelligent;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

public interface ApplicationCheckSuccessHandler {
    void onCheckSuccess(@NonNull IndexableEntity entity);
}
