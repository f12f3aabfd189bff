/*
 * Renders favorite channels as a list of thumbnail cards and forwards a tap on a card to a
 * callback. HomeFavoriteAdapter's holder supplies the list through setFavoriteChannels and the
 * callback through setItemClickListener. Each card loads its thumbnail, shows the channel name and
 * then at most one overlay, chosen by the channel's state. A tap goes through
 * ChannelClickListener, which runs a click-tracking step, then a repeat-click filter, then looks
 * up the holder's current position and passes that item to the callback.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;

import rx.functions.Action1;
import android.util.Log;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import timber.log.Timber;

/**
 * 首页收藏的通道列表子Adapter
 */
public class HomeFavoriteSubAdapter extends RecyclerView.Adapter<HomeFavoriteSubAdapter.HomeFavoriteSubVH> {
    /**
     * May be null, which counts as zero items. The list passed in is stored as is, so later edits
     * to it show only after another set or refresh.
     */
    public List<FavoriteChannelItem> favoriteChannels;
    /**
     * Read at tap time; while it is null, taps do nothing beyond tracking and filtering.
     */
    public Action1<FavoriteChannelItem> itemClickListener;

    /**
     * Used by ChannelClickListener to reach the list and the callback through its adapter
     * reference.
     */
    public static List getFavoriteChannels(HomeFavoriteSubAdapter adapter) {
        return adapter.favoriteChannels;
    }

    public static Action1 getItemClickListener(HomeFavoriteSubAdapter adapter) {
        return adapter.itemClickListener;
    }

    @NonNull
    @Override
    public HomeFavoriteSubVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_favorite_list, parent, false);
        HomeFavoriteSubVH holder = new HomeFavoriteSubVH(view);
        // One listener per holder. It keeps the holder itself so that the tapped position is
        // resolved at click time, not fixed here.
        holder.itemView.setOnClickListener(new ChannelClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFavoriteSubVH holder, int position) {
        // position is below getItemCount, so the list cannot be null here.
        FavoriteChannelItem item = favoriteChannels.get(position);
        // Glide.with(view) ties the thumbnail load to the lifecycle of whatever hosts the image
        // view.
        AppUtils.loadChannelThumbnail(item.getDeviceId(), item.getChannelId(), holder.thumbnail, null, false, Glide.with(holder.thumbnail));
        holder.channelName.setText(item.getChannelName());
        // States are checked in priority order and only the first match shows. For example, a
        // channel that is both offline and in mask mode gets the offline text with the privacy
        // cover hidden. Every branch sets both overlays because holders are recycled and may still
        // show the previous item's overlay.
        if (item.isOffline()) {
            holder.showAbnormalText(R.string.device_offlone);
        } else if (item.isUnAllocated()) {
            holder.showAbnormalText(R.string.channel_unallocated);
        } else if (item.isSDCardFormatting()) {
            holder.showAbnormalText(R.string.formatting_sd_card_tip_msg);
        } else if (item.isInMaskMode()) {
            // The privacy cover replaces the abnormal text rather than stacking on top of it.
            holder.privacyMask.setVisibility(View.VISIBLE);
            holder.abnormalMask.setVisibility(View.GONE);
        } else {
            // A normal channel has both overlays cleared.
            holder.privacyMask.setVisibility(View.GONE);
            holder.abnormalMask.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // For example, a null list gives 0 cards and a list of three channels gives 3.
        return favoriteChannels == null ? 0 : favoriteChannels.size();
    }


    public void setFavoriteChannels(List<FavoriteChannelItem> favoriteChannels) {
        this.favoriteChannels = favoriteChannels;
        // A full refresh rebinds every visible card, which also resets their overlays for the new
        // items.
        notifyDataSetChanged();
    }

    public void setItemClickListener(Action1<FavoriteChannelItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class HomeFavoriteSubVH extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView channelName;
        public TextView abnormalMask;
        public LinearLayout privacyMask;

        public HomeFavoriteSubVH(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.riv_channel_thumbnail);
            channelName = itemView.findViewById(R.id.tv_channel_name);
            abnormalMask = itemView.findViewById(R.id.tv_abnormal_mask);
            privacyMask = itemView.findViewById(R.id.ll_privacy_mask_cover);
        }

        /**
         * Shows the given string resource as abnormal text and hides the privacy cover, so the two
         * overlays never show together through this path.
         */
        public void showAbnormalText(int strID) {
            abnormalMask.setVisibility(View.VISIBLE);
            privacyMask.setVisibility(View.GONE);
            abnormalMask.setText(strID);
        }
    }

    /**
     * A static listener bound to one adapter and one holder. Its onClick builds a join point and
     * runs the same tracking-then-filter chain as the more button in HomeFavoriteAdapter.
     */
    static class ChannelClickListener implements View.OnClickListener {
        /**
         * The static part for executions of onClick, set once by ajc$preClinit during class
         * initialization.
         */
        public static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final HomeFavoriteSubAdapter adapter;
        public final HomeFavoriteSubAdapter.HomeFavoriteSubVH holder;

        static {
            ajc$preClinit();
        }

        public ChannelClickListener(HomeFavoriteSubAdapter adapter,
                HomeFavoriteSubAdapter.HomeFavoriteSubVH holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The only argument recorded is the tapped card view; later steps read it back from
            // the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            // Tracking comes before the repeat-click filter, so taps that the filter drops are
            // still logged.
            aroundTrack_aroundBody3(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void onClick_aroundBody0(
                ChannelClickListener listener,
                View v,
                JoinPoint joinPoint) {
            // The holder's current position in this adapter, not its position when the listener
            // was created, since holders are reused across positions.
            int i = listener.holder.getBindingAdapterPosition();
            // NO_POSITION means the holder has no valid place in the data right now, so the tap is
            // dropped rather than guessing an item.
            if (i == RecyclerView.NO_POSITION) {
                return;
            }
            FavoriteChannelItem favoriteChannelItem =
                    (FavoriteChannelItem) HomeFavoriteSubAdapter.getFavoriteChannels(listener.adapter).get(i);
            // The callback is optional; without one, the tap only passes through tracking and the
            // filter.
            if (HomeFavoriteSubAdapter.getItemClickListener(listener.adapter) != null) {
                HomeFavoriteSubAdapter.
                        getItemClickListener(listener.adapter).call(favoriteChannelItem);
            }
        }

        /** Skips the click when it follows the previous one too closely, unless @IgnoreClick is present. */
        public static final void aroundSingleClick_aroundBody1(
                ChannelClickListener listener,
                View v,
                JoinPoint joinPoint,
                SingleClickAspect singleClickAspect,
                ProceedingJoinPoint proceedingJoinPoint) {
            // Uses the first View argument, which is the tapped card; if there is none, the tap is
            // dropped.
            Object[] args = proceedingJoinPoint.getArgs();
            View view = null;
            int length = args.length;
            for (int i = 0; i < length; i++) {
                Object arg = args[i];
                if (arg instanceof View) {
                    view = (View) arg;
                    break;
                }
            }
            if (view == null) return;
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            // Default interval passed to isFastDoubleClick. A @SingleClick on the executing method
            // replaces it, and with isForwardAllowed it also passes the method's declaring class.
            long interval = 1000;
            Class<?> thisTarget = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    thisTarget = method.getDeclaringClass();
                }
            }
            // Runs the tap only when @IgnoreClick is present or SingleClickAspect finds no earlier
            // click on this view within the interval; otherwise the tap is only logged.
            if (method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(view, interval, thisTarget)) {
                try {
                    onClick_aroundBody0(listener, v, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Wraps any throwable from the tap handler in an unchecked exception, with the
                    // full stack trace as the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }

        public static final void invokeSingleClick_aroundBody2(
                ChannelClickListener listener,
                View v,
                JoinPoint joinPoint) {
            // Uses SingleClickAspect's shared instance and passes the same join point on as a
            // ProceedingJoinPoint.
            aroundSingleClick_aroundBody1(
                    listener,
                    v,
                    joinPoint,
                    SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        /** Reports clicks on views whose resource name contains "event_track", then continues the click. */
        public static final void aroundTrack_aroundBody3(
                ChannelClickListener listener,
                View v,
                JoinPoint joinPoint,
                TrackClickAspect trackClickAspect,
                ProceedingJoinPoint proceedingJoinPoint) {
            // The join point's target is this listener, so the logged class name is the
            // listener's.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());

            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();

            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View view = (View) args[0];
                // Placeholder for views without an id. It never contains event_track, so such taps
                // are only logged.
                String methodId = "-1";
                int id = view.getId();
                if (id != View.NO_ID) {
                    methodId = view.getResources().getResourceEntryName(id);
                }
                Timber.d(
                        "=====TRACK==Point=====: class: %s, %s",
                        className, methodId);

                // Only views whose id entry name contains event_track are passed on to
                // TrackClickAspect for reporting.
                if (methodId.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                            trackClickAspect, className, methodId, view, method);
                }
            }

            try {
                // Continues to the filter and the tap handler whether or not the tap was reported.
                // A failure there arrives already wrapped and is wrapped once more.
                invokeSingleClick_aroundBody2(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        public static void ajc$preClinit() {
            // Describes execution of ChannelClickListener.onClick(View), with parameter v and a
            // void return. Every tap's join point is built from it.
            Factory factory = new Factory("HomeFavoriteSubAdapter.java", ChannelClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteSubAdapter$ChannelClickListener", "android.view.View", "v", "", "void"), 37);
        }

    }
}
