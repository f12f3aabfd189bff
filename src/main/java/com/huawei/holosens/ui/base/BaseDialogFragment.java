package com.huawei.holosens.ui.base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's bottom and side sheet dialogs. Subclasses inflate their own layout, set the
 * window up in onStart and register themselves as the dialog's dismiss listener, which
 * DialogFragment already implements.
 */
public class BaseDialogFragment extends DialogFragment {
}
