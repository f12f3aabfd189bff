package com.huawei.holosens.ui.mine.departmanagement.adapter;

public class OrgMemberAdapter {
}
