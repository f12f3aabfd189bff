/*
 * Shows the storage mode screen by inflating its layout and configuring the top bar with back and
 * more icons and the storage mode title.
 */
package com.huawei.holosens.ui.devices.channel;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

public class StorageModeActivity extends BaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_storage_mode);

    getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, R.mipmap.ic_more_dark, R.string.storage_mode, this);
  }
}
