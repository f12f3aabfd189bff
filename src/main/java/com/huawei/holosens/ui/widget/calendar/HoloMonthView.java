package com.huawei.holosens.ui.widget.calendar;

public class HoloMonthView {

}
