package com.huawei.holosens.ui.widget.calendar;

import androidx.fragment.app.DialogFragment;

public class CalendarPickDialogForMsg extends DialogFragment {

}
