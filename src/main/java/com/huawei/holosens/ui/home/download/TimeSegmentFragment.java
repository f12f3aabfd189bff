/*
 * Lets the user pick a start and end time, asks the host activity for the records in that range,
 * and turns them into a download request. Each time pick reloads records through
 * Callback.queryRecords. refreshRecordCount then splits them into pending records and records
 * already downloaded or downloading, or, with the merge toggle on, counts them as one record
 * spanning the range. updateRecordSummary sets the summary text and the confirm button's enabled
 * state together. Confirm hands either the pending list or the merged record to
 * Callback.onConfirm, then resets the form to its unset state.
 */
package com.huawei.holosens.ui.home.download;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.view.dialog.TimePickDialog;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class TimeSegmentFragment extends BaseFragment implements View.OnClickListener {
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView mergeRecordView;
    public ImageView mergeableToggle;
    public TextView extraInfoView;
    public Button confirmButton;

    /**
     * Records from the current range that are neither downloaded nor downloading; rebuilt on each
     * non-merge refresh and sent as the list on a non-merge confirm.
     */
    public final List<Record> pendingRecords = new ArrayList<>();
    /**
     * Every record the host returned for the chosen range; the field is replaced by the list
     * queryRecords returns.
     */
    public List<Record> records = new ArrayList<>();
    public Callback callback;

    @Override
    public int layoutId() {
        return R.layout.fragment_time_segment_selection;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is used only if it implements Callback; otherwise callback stays null, confirm
        // does nothing and a reload shows an unknown-error toast.
        if (getActivity() instanceof Callback) {
            callback = (Callback) getActivity();
        }
    }

    @Override
    public void initView(View rootView) {
        startTimeView = rootView.findViewById(R.id.start_time);
        endTimeView = rootView.findViewById(R.id.end_time);
        mergeRecordView = rootView.findViewById(R.id.tv_merge_record);
        mergeableToggle = rootView.findViewById(R.id.btn_mergeable);
        extraInfoView = rootView.findViewById(R.id.tv_extra_info);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        setupMergeTip();

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        mergeableToggle.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Starts from the unset state: both times show the not-set text, merge is off, zero
        // records are shown and confirm is disabled.
        resetSelection();
    }

    /**
     * Static description of onClick, built once when the class loads; each click uses it to form
     * the join point that the click-interval check reads.
     */
    public static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("TimeSegmentFragment.java", TimeSegmentFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.download.TimeSegmentFragment", "android.view.View", "v", "", "void"), 279);
    }

    @Override
    public void onClick(View view) {
        // Click debouncing as done by SingleClickAspect around the handler
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        Object[] args = proceedingJoinPoint.getArgs();
        // The first View among the call's arguments is the one whose click timing is checked; if
        // there is none, the click is ignored.
        View clickView = null;
        int length = args.length;
        for (int i = 0; i < length; i++) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickView = (View) arg;
                break;
            }
        }
        if (clickView == null) {
            return;
        }
        // Clicks on the same view within 1000 ms count as a repeat unless a SingleClick annotation
        // on the method sets another interval; onClick as shown carries neither SingleClick nor
        // IgnoreClick, so the 1000 ms default applies.
        long interval = 1000L;
        Class<?> cls = null;
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                // With forwarding allowed, the declaring class is passed to isFastDoubleClick
                // along with the view.
                if (singleClick.isForwardAllowed()) {
                    cls = method.getDeclaringClass();
                }
            }
        }
        // The handler runs when the method can't be found, is marked IgnoreClick, or the click is
        // not a fast repeat; otherwise the click is only logged.
        if ((method == null || method.isAnnotationPresent(IgnoreClick.class) || !aspectOf.isFastDoubleClick(clickView, interval, cls))) {
            try {
                switch (view.getId()) {
                    case R.id.btn_confirm:
                        // Confirm needs records for the range and a host to receive them.
                        if (!records.isEmpty() && callback != null) {
                            if (mergeableToggle.isSelected()) {
                                // In merge mode the merged copy takes its download state from the
                                // first record; if that state is downloaded or downloading, a
                                // toast explains and the form is left as it is.
                                if (hasExistingRecord()) {
                                    ToastUtils.show(activity, R.string.tasks_or_records_already_exist);
                                    return;
                                }
                                callback.onConfirm(Collections.singletonList(buildMergedRecord()), true);
                            } else {
                                // Without merge only pending records are sent; when every record
                                // is downloaded or downloading nothing happens, and
                                // updateRecordSummary has normally disabled the button in that
                                // case.
                                if (pendingRecords.isEmpty()) {
                                    return;
                                }
                                callback.onConfirm(pendingRecords, false);
                            }

                            // After the hand-off the toast is shown and the form returns to the
                            // unset state, clearing records and pendingRecords.
                            showAddSuccessToast();
                            resetSelection();
                        }
                        break;
                    case R.id.btn_mergeable:
                        // Toggling merge changes how the same records are counted, so the summary
                        // and confirm button are recomputed without querying again.
                        mergeableToggle.setSelected(!mergeableToggle.isSelected());
                        refreshRecordCount();
                        break;

                    case R.id.end_time:
                        showTimePicker(endTimeView);
                        break;

                    case R.id.start_time:
                        showTimePicker(startTimeView);
                        break;

                    default:
                        break;
                }
            } catch (Throwable e) {
                // Any throwable from a handler is rethrown as an IllegalStateException whose
                // message is the original stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts on each resume so the summary reflects the current downloaded or downloading
        // state of the loaded records.
        refreshRecordCount();
    }

    /**
     * Recomputes the summary from records without querying the host. In merge mode the range
     * counts as one record: zero when empty, one filtered when the merged copy is already
     * downloaded or downloading, and one available otherwise.
     */
    public final void refreshRecordCount() {
        if (mergeableToggle.isSelected()) {
            if (records.isEmpty()) {
                updateRecordCount(0);
            } else if (hasExistingRecord()) {
                updateRecordSummary(0, 1);
            } else {
                updateRecordCount(1);
            }
            return;
        }

        // Without merge, each record that is neither downloaded nor downloading is pending.
        // Example: 5 records with 2 downloaded give 3 pending and a summary of 3 available and 2
        // filtered; with all 5 downloaded it is 0 available and 5 filtered, and confirm is
        // disabled.
        pendingRecords.clear();
        for (Record record : records) {
            if (!record.isDownloaded() && !record.isDownloading()) {
                pendingRecords.add(record);
            }
        }

        if (pendingRecords.isEmpty()) {
            updateRecordSummary(0, records.size());
        } else {
            updateRecordSummary(pendingRecords.size(), records.size() - pendingRecords.size());
        }
    }

    /**
     * Plain success text when there is no network or Wi-Fi is connected; on any other connection
     * the success text is joined by a comma to the notice about downloading without Wi-Fi.
     */
    public final void showAddSuccessToast() {
        String addSuccessText = ResUtils.getString(R.string.add_success);
        if (!NetWorkUtil.isNetworkAvailable() || NetWorkUtil.isWifiConnected()) {
            ToastUtils.showText(context, addSuccessText);
            return;
        }

        ToastUtils.showText(context, StringUtils.format("%s,%s", addSuccessText, ResUtils.getString(R.string.download_without_wifi)));
    }

    /**
     * A copy of the first record stretched to end where the last record ends, or null when there
     * are no records. The Gson round trip copies the first record's serialized fields, so setting
     * the end time leaves the list element untouched. Example: a first record starting 10:00 and a
     * last one ending 11:15 give one record from 10:00 to 11:15.
     */
    public final Record buildMergedRecord() {
        if (records.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        Record mergedRecord = gson.fromJson(gson.toJson(records.get(0)), Record.class);
        mergedRecord.setEndTime(records.get(records.size() - 1).getEndTime());
        return mergedRecord;
    }

    /**
     * True only for a non-empty range whose merged copy, carrying the first record's state, is
     * downloaded or downloading.
     */
    public final boolean hasExistingRecord() {
        Record mergedRecord = buildMergedRecord();
        return mergedRecord != null && (mergedRecord.isDownloaded() || mergedRecord.isDownloading());
    }

    /**
     * Clears the current records, then queries the host for the range shown in the two time views;
     * with showOnlyHint it only shows zero records.
     */
    public void reloadRecords(boolean showOnlyHint) {
        records.clear();
        pendingRecords.clear();
        if (showOnlyHint) {
            updateRecordCount(0);
            return;
        }

        String startTime = startTimeView.getText() != null ? startTimeView.getText().toString() : "";
        String endTime = endTimeView.getText() != null ? endTimeView.getText().toString() : "";

        // Text without a colon counts as no time picked, so nothing is queried until both ends are
        // set.
        if (!startTime.contains(":") || !endTime.contains(":")) {
            updateRecordCount(0);
            return;
        }

        // Times are compared as strings; for zero-padded hh:mm:ss text this matches clock order,
        // e.g. "09:30:00" sorts before "10:05:00". An equal or later start is rejected with a
        // toast.
        if (startTime.compareTo(endTime) >= 0) {
            ToastUtils.show(activity, R.string.invalid_time_range);
            updateRecordCount(0);
            return;
        }

        if (callback == null) {
            ToastUtils.show(activity, R.string.unknown_error);
            return;
        }

        // records now holds the list the host returned; an empty result shows zero and disables
        // confirm.
        records = callback.queryRecords(startTimeView.getText().toString(), endTimeView.getText().toString());
        if (records.size() == 0) {
            updateRecordCount(0);
            return;
        }

        refreshRecordCount();
    }

    /**
     * Returns the form to its starting state; used on first display and after each confirm.
     */
    public void resetSelection() {
        records.clear();
        pendingRecords.clear();
        startTimeView.setText(R.string.not_setting);
        endTimeView.setText(R.string.not_setting);
        mergeableToggle.setSelected(false);
        updateRecordCount(0);
    }

    /**
     * Shows the merge label followed by the failure tip, with only the tip drawn at the sp_14 size
     * and in the gray_17 colour. Example: a 4-character label and a 10-character tip give both
     * spans the range 4 to 14.
     */
    public final void setupMergeTip() {
        String mergePrefix = ResUtils.getString(R.string.merge_record);
        String mergeTip = ResUtils.getString(R.string.tip_merge_record_fail);
        int prefixLength = mergePrefix.length();
        int endIndex = prefixLength + mergeTip.length();

        SpannableString span = new SpannableString(mergePrefix + mergeTip);
        span.setSpan(new AbsoluteSizeSpan(ResUtils.getDimensionPixelSize(R.dimen.sp_14)), prefixLength, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.gray_17)), prefixLength, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mergeRecordView.setText(span);
    }

    /**
     * Opens the time dialog for one of the two time views. It is preset from that view's hh:mm:ss
     * text or, when that view has none, from the other view's; with neither set, the dialog gets
     * an empty bundle.
     */
    public final void showTimePicker(final TextView textView) {
        Bundle bundle = new Bundle();
        String[] timeParts = textView.getText().toString().split(":");
        if (timeParts.length == 3) {
            bundle.putInt("hour", Integer.valueOf(timeParts[0]));
            bundle.putInt("minute", Integer.valueOf(timeParts[1]));
            bundle.putInt("second", Integer.valueOf(timeParts[2]));
        } else {
            String[] siblingTimeParts = !textView.equals(startTimeView)
                    ? startTimeView.getText().toString().split(":")
                    : endTimeView.getText().toString().split(":");
            if (siblingTimeParts.length == 3) {
                bundle.putInt("hour", Integer.valueOf(siblingTimeParts[0]));
                bundle.putInt("minute", Integer.valueOf(siblingTimeParts[1]));
                bundle.putInt("second", Integer.valueOf(siblingTimeParts[2]));
            }
        }

        TimePickDialog timePickDialog = TimePickDialog.newInstance(bundle);
        // On confirm, a non-empty time is written to the view and records are reloaded for the new
        // range; a cancelled dialog changes nothing.
        timePickDialog.setCallback((dialogFragment, confirmed, timeText) -> {
            dialogFragment.dismiss();
            if (confirmed) {
                if (!TextUtils.isEmpty(timeText)) {
                    textView.setText(timeText);
                }
                reloadRecords(false);
            }
        });
        timePickDialog.show(getChildFragmentManager(), "");
    }

    /**
     * Shows only the count, using Integer.MIN_VALUE as the marker for no filtered count.
     */
    public final void updateRecordCount(int recordCount) {
        updateRecordSummary(recordCount, Integer.MIN_VALUE);
    }

    /**
     * Writes the available count, plus the filtered-records tip when filteredCount is neither the
     * marker nor zero, and enables confirm only when at least one record is available.
     */
    public final void updateRecordSummary(int availableCount, int filteredCount) {
        if (filteredCount == Integer.MIN_VALUE || filteredCount == 0) {
            extraInfoView.setText(activity.getResources().getString(R.string.num_of_records, availableCount));
        } else {
            String recordInfo = activity.getResources().getString(R.string.num_of_records, availableCount);
            String filteredInfo = activity.getResources().getString(R.string.tips_filtered_records, filteredCount);
            extraInfoView.setText(recordInfo + filteredInfo);
        }

        confirmButton.setEnabled(availableCount > 0);
    }

    /**
     * Implemented by the host activity: queryRecords supplies the records between two time texts,
     * and onConfirm receives the chosen records, with isMergeable true when the list is the single
     * merged record.
     */
    public interface Callback {
        List<Record> queryRecords(String startTime, String endTime);

        void onConfirm(List<Record> records, boolean isMergeable);
    }
}
