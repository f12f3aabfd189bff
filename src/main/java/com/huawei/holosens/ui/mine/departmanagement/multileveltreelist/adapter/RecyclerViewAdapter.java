package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter;

public class RecyclerViewAdapter {
}
