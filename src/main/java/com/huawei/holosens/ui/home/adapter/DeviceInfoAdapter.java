/*
 * Shows one device's channels in a RecyclerView and keeps an edit-mode selection over them.
 * setData copies the channels and the device type, and binding uses that type to choose which
 * serial to show and whether the rename element appears. Selection is a sorted set of row
 * positions that check box taps, selectAll and unselectAll change and new data clears;
 * getSelectedChannels and getSelectedChannelIds read it in list order. A tap on the rename element
 * passes through click tracking, then a double-click filter, before reaching the listener's
 * onItemClick with the row's position. refreshItem reloads one row from the channel table.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import android.util.Log;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import timber.log.Timber;

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.ViewHolder> {
    @SuppressWarnings("unused")
    private static final int REQUEST_CHANNEL_NAME = 113;

    /**
     * Receives rename taps through onItemClick and selection counts through onCheckedChanged; it
     * must be set before a rename tap, since performClick calls it without a check.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * Adapter-owned list, null until the first non-null setData.
     */
    private List<Channel> mChannelData;
    /**
     * Decides which serial a row shows and whether the rename element is visible.
     */
    private String mDeviceType;
    private Context mContext;

    public DeviceInfoAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_own_video_spot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the name, channel device id and parent device id of the channel at this position.
        setView(holder, position, mChannelData.get(position).getChannelName(), mChannelData.get(position).getChannelDeviceId(), mChannelData.get(position).getParentDeviceId());
        bindSelection(holder, position);
    }

    private void setView(ViewHolder holder, int position, String recorderName, String sn, String parentSn) {
        holder.recorderName.setText(recorderName);
        // IPC devices show the parent device id, every other type the channel's own device id.
        if (DeviceType.isIpc(mDeviceType)) {
            holder.snNumber.setText(parentSn);
        } else {
            holder.snNumber.setText(sn);
        }
        if (DeviceType.isMultipleEyes(mDeviceType)) {
            // Multi-eye devices get no rename element, so onItemClick never fires for their rows.
            holder.videoNameElement.setVisibility(View.GONE);
        } else {
            holder.videoNameElement.setVisibility(View.VISIBLE);
            // A new listener on each bind carries the position this row was bound at.
            holder.videoNameElement.setOnClickListener(new VideoNameClickListener(this, position));
        }
    }

    public List<Channel> getChannelData() {
        return mChannelData;
    }

    /**
     * Needs data set and channelPos within 0 to getItemCount() - 1.
     */
    public String getChannelId(int channelPos) {
        return mChannelData.get(channelPos).getChannelId();
    }

    public List<String> getChannelNames() {
        List<String> names = new ArrayList<>();
        for (Channel channel : mChannelData) {
            names.add(channel.getChannelName());
        }
        return names;
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData has supplied a list.
        return mChannelData == null ? 0 : mChannelData.size();
    }

    public void setData(List<Channel> channels, String deviceType) {
        // A null list is ignored and the current rows stay.
        if (channels == null) {
            return;
        }
        // The copy is taken before clearing so that passing the adapter's own list, for example
        // getChannelData(), is not emptied before addAll reads it.
        List<Channel> copy = new ArrayList<>(channels);
        if (mChannelData != null) {
            mChannelData.clear();
        } else {
            mChannelData = new ArrayList<>(channels.size());
        }

        mChannelData.addAll(copy);
        mDeviceType = deviceType;
        // Old positions would point at the wrong rows in the new list, so the selection is
        // dropped.
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void setItemRecorderName(String name, int idx) {
        // Only null and empty are guarded, so idx must be in range; nothing is notified, so the
        // new name appears on the next bind of that row.
        if (mChannelData != null && mChannelData.size() != 0) {
            mChannelData.get(idx).setChannelName(name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position);

        /**
         * Called in edit mode when a row's check changes, with the number of rows now checked.
         */
        void onCheckedChanged(int count);
    }

    /**
     * Looks up each row's views once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout videoNameElement;
        public TextView recorderName;
        public TextView snNumber;
        public CheckBox selectBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recorderName = itemView.findViewById(R.id.video_spot_name);
            snNumber = itemView.findViewById(R.id.video_spot_sn);
            videoNameElement = itemView.findViewById(R.id.change_video_name_element);
            selectBox = itemView.findViewById(R.id.cb_select);
        }
    }

    /**
     * Rows checked in edit mode, by position; cleared when new data is set.
     */
    private final Set<Integer> selectedPositions = new TreeSet<>();
    /**
     * False until setEditMode(true), which keeps check boxes hidden.
     */
    private boolean editMode;

    public DeviceInfoAdapter() {
    }

    /**
     * In edit mode each row shows a check box and a tap checks or unchecks it.
     */
    private void bindSelection(ViewHolder holder, int position) {
        // A layout without cb_select leaves selectBox null, and such rows skip selection entirely.
        if (holder.selectBox == null) {
            return;
        }
        holder.selectBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Checked state comes from the set, not the recycled view, so reused rows show the right
        // state.
        holder.selectBox.setChecked(selectedPositions.contains(position));
        holder.selectBox.setOnClickListener(v -> {
            // remove returns false when the position was absent, which then adds it; for example
            // {1, 3} and a tap on row 3 gives {1} and reports 1.
            if (!selectedPositions.remove(position)) {
                selectedPositions.add(position);
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onCheckedChanged(selectedPositions.size());
            }
        });
    }

    public List<Channel> getDataList() {
        // Returns the adapter's own list rather than a copy, so changes to it change the rows;
        // before setData a new empty list is returned.
        return mChannelData == null ? new ArrayList<>() : mChannelData;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row so each check box is shown or hidden.
        notifyDataSetChanged();
    }

    /**
     * With 4 rows the set becomes {0, 1, 2, 3}; onCheckedChanged is not called here, so callers
     * read getSelectedCount.
     */
    public void selectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            selectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * The TreeSet iterates in ascending order, so channels come back in list order.
     */
    public List<Channel> getSelectedChannels() {
        List<Channel> channels = new ArrayList<>();
        for (int position : selectedPositions) {
            channels.add(mChannelData.get(position));
        }
        return channels;
    }

    /**
     * Ids of the checked channels as the channel table keys them: parent device id/channel id.
     */
    public List<String> getSelectedChannelIds() {
        List<String> ids = new ArrayList<>();
        for (Channel channel : getSelectedChannels()) {
            // For example parent device "D1" and channel "2" give "D1/2".
            ids.add(channel.getParentDeviceId() + "/" + channel.getChannelId());
        }
        return ids;
    }

    /**
     * Matches the same "parent/channel" key that getSelectedChannelIds builds, so its output can
     * be passed straight in; rows are changed in place and all rebound.
     */
    public void updateChannelGroup(List<String> deviceChannelIds, String sceneId, String groupId) {
        for (Channel channel : getDataList()) {
            if (deviceChannelIds.contains(channel.getParentDeviceId() + "/" + channel.getChannelId())) {
                channel.setSceneId(sceneId);
                channel.setGroupId(groupId);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Re-reads the row's channel from the database after its settings screen saved it.
     */
    public void refreshItem(int position) {
        // Out-of-range positions, including any position on an empty list, are ignored.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        Channel old = mChannelData.get(position);
        Channel channel = AppDatabase.getInstance().channelDao()
            .loadByDeviceAndChannelId(old.getParentDeviceId(), old.getChannelId());
        // When the row is no longer found, the old channel stays but the row is still rebound.
        if (channel != null) {
            mChannelData.set(position, channel);
        }
        notifyItemChanged(position);
    }

    /**
     * Click listener of the rename element, with the click tracking and single click advice woven in.
     */
    static class VideoNameClickListener implements View.OnClickListener {
      /**
       * Describes the execution of onClick; built once in the static initializer and reused for
       * every click.
       */
      private static JoinPoint.StaticPart onClickStaticPart = null;
      public final DeviceInfoAdapter adapter;
      public final int position;

      static {
        ajc$preClinit();
      }

      public VideoNameClickListener(DeviceInfoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
      }

      private static void ajc$preClinit() {
        Factory factory = new Factory("DeviceInfoAdapter.java", VideoNameClickListener.class);
        // Records onClick's signature so the advice below can read the Method and its annotations.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceInfoAdapter$VideoNameClickListener", "android.view.View", "v", "", "void"), 104);
      }

      /**
       * The click's real work: reports the captured position to the adapter's listener.
       */
      private static final void performClick(VideoNameClickListener listener, View view, JoinPoint joinPoint) {
        listener.adapter.mOnItemClickListener.onItemClick(listener.position);
      }

      private static final void performClickWithSingleClickCheck(VideoNameClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the clicked view; without one the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
          if (arg instanceof View) {
            clickedView = (View) arg;
            break;
          }
        }
        if (clickedView == null)
          return; 
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Uses the @SingleClick value on onClick when present, otherwise 1000 ms.
        long interval = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // A second click on the same view within the interval is dropped unless onClick carries
        // @IgnoreClick.
        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
          Timber.d("isFastDoubleClick");
          return;
        } 
        try {
          performClick(listener, view, proceedingJoinPoint);
          return;
        } catch (Throwable throwable) {
          // Any failure is rethrown as an IllegalStateException carrying the stack trace text.
          throw new IllegalStateException(Log.getStackTraceString(throwable));
        } 
      }

      private static final void singleClickAround(VideoNameClickListener listener, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        performClickWithSingleClickCheck(listener, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
      }

      private static final void trackClickAdvice(VideoNameClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking only applies when the first argument is a View; a view without an id is logged
        // as "-1".
        if (args.length >= 1 && args[0] instanceof View) {
          View clickedView = (View) args[0];
          int id = clickedView.getId();
          String resourceEntryName;
          if (id != View.NO_ID) {
            resourceEntryName = clickedView.getResources().getResourceEntryName(id);
          } else {
            resourceEntryName = "-1";
          }
          Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
          // Only views whose resource entry name contains "event_track" reach the tracking
          // aspect's filter; others are just logged.
          if (resourceEntryName.contains("event_track")) {
            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
          }
        } 
        try {
          // Tracking runs before the double-click check, so taps that are then dropped are still
          // logged.
          singleClickAround(listener, view, proceedingJoinPoint);
          return;
        } catch (Throwable throwable) {
          throw new IllegalStateException(Log.getStackTraceString(throwable));
        } 
      }

      @Override
      public void onClick(View view) {
        // The join point has this listener as both this and target, with the clicked view as its
        // only argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }
    }
}
