package com.huawei.holosens.ui.devices.smarttask.old.perimeter;

import com.huawei.holosens.ui.base.BaseActivity;

public class OldPerimeterConfigBaseActivity extends BaseActivity {
}
