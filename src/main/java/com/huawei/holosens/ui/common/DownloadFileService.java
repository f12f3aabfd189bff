package com.huawei.holosens.ui.common;

import android.app.Service;

public class DownloadFileService extends Service {

}
