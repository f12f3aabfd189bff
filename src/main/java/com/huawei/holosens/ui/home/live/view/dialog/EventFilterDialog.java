/*
 * Shows alarm event types as a checklist in a full-screen dialog that slides up from the bottom,
 * so the user can filter events. The list comes from the fragment arguments and is changed in
 * place by row toggles and the select-all row. After every change updateConfirmState recounts the
 * checked items, passes the list back to the adapter, and updates the confirm label and the
 * select-all box. Confirm copies each checked flag into the saved flag and hands the adapter's
 * events to the callback. Close and back copy the saved flags back, which throws away changes that
 * were not confirmed.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.adapter.EventAdapter;
import com.huawei.holosens.ui.home.live.AlarmEventViewBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Locale;

import rx.functions.Action1;

public class EventFilterDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Receives the adapter's events when confirm is tapped; while null, confirm neither saves nor
   * reports anything.
   */
  public Action1<ArrayList<AlarmEventViewBean>> confirmCallback;

  /**
   * Shared list that toggles, select-all, save and restore all change in place; it stays null
   * until onActivityCreated loads it.
   */
  public ArrayList<AlarmEventViewBean> alarmEvents;

  public TextView confirmText;

  public TextView resetText;

  /**
   * Called with null on reset; the dialog itself leaves the selection unchanged on reset.
   */
  public Action1<?> resetCallback;

  public EventAdapter adapter;

  public CheckBox selectAllBox;

  public LinearLayout selectAllLayout;

  public static EventFilterDialog newInstance(Bundle bundle) {
    EventFilterDialog alarmEventFragment = new EventFilterDialog();
    alarmEventFragment.setArguments(bundle);
    return alarmEventFragment;
  }

  /**
   * 设置确定按钮点击回调
   *
   * @param callback 回调监听
   */
  public void setConfirmCallback(Action1<ArrayList<AlarmEventViewBean>> callback) {
    this.confirmCallback = callback;
  }

  /**
   * 设置重置按钮点击回调
   *
   * @param callback 回调监听
   */
  public void setResetCallback(Action1<?> callback) {
    this.resetCallback = callback;
  }

  @Nullable
  @Override
  public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getDialog().getWindow().setWindowAnimations(R.style.DialogBottomUp);
    View view = inflater.inflate(R.layout.dialog_event_list, container);
    initViews(view);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    alarmEvents = getAlarmEvents();
    updateConfirmState();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Close restores the last confirmed selection before dismissing, so edits that were not
    // confirmed are lost.
    if (id == R.id.iv_close) {
      restoreSelection();
      this.dismiss();
    } else if (id == R.id.event_track_tv_confirm) {
      // Confirm does not dismiss the dialog, and it saves the selection only when a callback is
      // set.
      if (confirmCallback != null) {
        saveSelection();
        confirmCallback.call(adapter.getEvents());
      }
    } else if (id == R.id.event_track_tv_reset) {
      if (resetCallback != null) {
        resetCallback.call(null);
      }
    }
  }

  public final ArrayList<AlarmEventViewBean> getAlarmEvents() {
    return getArguments().getParcelableArrayList("alarm_types");
  }

  public final void initViews(View view) {
    RecyclerView recyclerView = view.findViewById(R.id.rv_events);
    // Vertical scrolling is turned off for this layout manager.
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    });
    // The row position is used directly as an index into alarmEvents, so it relies on the adapter
    // keeping the order of the list passed in setEvents.
    adapter = new EventAdapter((position, checked) -> {
      alarmEvents.get(position).setChecked(checked);
      updateConfirmState();
    });
    recyclerView.setAdapter(adapter);
    confirmText = view.findViewById(R.id.event_track_tv_confirm);
    confirmText.setOnClickListener(this);
    resetText = view.findViewById(R.id.event_track_tv_reset);
    resetText.setOnClickListener(this);
    selectAllBox = view.findViewById(R.id.cb_all);
    selectAllLayout = view.findViewById(R.id.ll_select_all);
    selectAllLayout.setOnClickListener(new View.OnClickListener() {
      @IgnoreClick
      @Override
      public void onClick(View v) {
        // Flips the box first and applies the new state to every event; updateConfirmState then
        // sets the box again from the count, so an empty list ends up checked because 0 equals 0.
        selectAllBox.setChecked(!selectAllBox.isChecked());
        for (int i = 0; i < alarmEvents.size(); i++) {
          alarmEvents.get(i).setChecked(selectAllBox.isChecked());
        }
        updateConfirmState();
      }
    });

    view.findViewById(R.id.iv_close).setOnClickListener(this);
  }

  public final void updateConfirmState() {
    // Example: 3 of 5 checked gives the label "确定(3)" and an unchecked select-all box; 5 of 5
    // checks the box; 0 gives a plain "确定".
    int count = 0;
    for (AlarmEventViewBean alarmEventViewBean : alarmEvents) {
      if (alarmEventViewBean.isChecked()) {
        count++;
      }
    }
    // Hands the adapter the same list after every change so the rows show the new flags.
    adapter.setEvents(alarmEvents);
    if (count > 0) {
      // Locale.ROOT keeps the count in ASCII digits whatever the device locale.
      confirmText.setText(String.format(Locale.ROOT, "确定(%s)", count));
    } else {
      confirmText.setText("确定");
    }
    selectAllBox.setChecked(count == alarmEvents.size());
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // The back key restores the saved selection before closing, just as the close button does.
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void onBackPressed() {
        restoreSelection();
        super.onBackPressed();
      }
    };
  }

  @Override
  public void onStart() {
    super.onStart();

    //获取Dialog
    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }

    dialog.setCanceledOnTouchOutside(true);
    // Sends dismiss events to the fragment's own onDismiss, including dismissals from a touch
    // outside the dialog.
    dialog.setOnDismissListener(this);

    //获取Dialog布局
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }
    window.setGravity(Gravity.BOTTOM);
    // Fills the whole screen with a white, light-status-bar style; gravity only matters for the
    // slide-in animation set in onCreateView.
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    window.setStatusBarColor(Color.WHITE);
  }

  /**
   * 在确定后保存更新选项
   */
  public final void saveSelection() {
    // Guards calls made before onActivityCreated has loaded the list.
    if (alarmEvents == null) {
      return;
    }
    for (AlarmEventViewBean alarmEvent : alarmEvents) {
      alarmEvent.setSavedSelected(alarmEvent.isChecked());
    }
  }

  /**
   * 在仍未确定情况下，退出弹框或者点击关闭弹框时，恢复保存选项
   */
  public final void restoreSelection() {
    if (alarmEvents == null) {
      return;
    }
    for (AlarmEventViewBean alarmEvent : alarmEvents) {
      alarmEvent.setChecked(alarmEvent.isSavedSelected());
    }
  }
}
