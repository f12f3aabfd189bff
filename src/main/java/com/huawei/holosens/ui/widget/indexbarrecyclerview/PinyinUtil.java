package com.huawei.holosens.ui.widget.indexbarrecyclerview;

public class PinyinUtil {

}
