/*
 * Shows the home screen's favorites block as a single RecyclerView row. Once a FavoriteListBean is
 * set, the adapter reports one item, and that row's holder hosts a horizontal nested list driven
 * by HomeFavoriteSubAdapter. Channel taps flow from the sub adapter through the holder's callback
 * to the listener stored on this adapter, which is read at tap time. Taps on the more view go
 * through MoreClickListener, which runs three steps in order: a click-tracking step, a
 * repeat-click filter, and finally the start of FavoriteListActivity with this adapter's context.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;

import java.util.List;

import rx.functions.Action1;
import android.content.Intent;
import android.util.Log;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.enterprise.FavoriteListActivity;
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
 * 首页收藏的通道列表主Adapter
 */
public class HomeFavoriteAdapter extends RecyclerView.Adapter<HomeFavoriteAdapter.HomeFavoriteVH> {
    /**
     * Used for the nested list's layout manager and as the context that starts
     * FavoriteListActivity.
     */
    public Context context;
    /**
     * Null means the adapter shows no row at all; see getItemCount.
     */
    public FavoriteListBean favoriteList;
    /**
     * Each holder reads this field when a channel is tapped rather than keeping its own copy, so
     * setting it later still reaches rows that already exist.
     */
    public Action1<FavoriteChannelItem> itemClickListener;

    public HomeFavoriteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lets MoreClickListener get the context it starts the activity from, through the adapter
     * reference it holds.
     */
    public static Context getContext(HomeFavoriteAdapter adapter) {
        return adapter.context;
    }

    public static Action1 getItemClickListener(HomeFavoriteAdapter adapter) {
        return adapter.itemClickListener;
    }

    @NonNull
    @Override
    public HomeFavoriteVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_home_favorite, parent, false);
        HomeFavoriteVH holder = new HomeFavoriteVH(view);
        // Attached once per holder, not in onBindViewHolder, because opening the full list does
        // not depend on the bound data.
        holder.moreView.setOnClickListener(new MoreClickListener(this));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFavoriteVH holder, int position) {
        // Position is ignored: getItemCount is at most 1, so only position 0 is ever bound, and it
        // always shows the whole bean.
        holder.bind(favoriteList);
    }

    @Override
    public int getItemCount() {
        // The block is one row no matter how many channels it has. For example, a bean with an
        // empty channel list still yields 1; bind then hides the inner strip while the row and its
        // more view stay.
        return favoriteList == null ? 0 : 1;
    }

    public void setFavoriteList(FavoriteListBean favoriteList) {
        this.favoriteList = favoriteList;
        // A full refresh is enough because there is at most one row.
        notifyDataSetChanged();
    }

    public FavoriteListBean getFavoriteList() {
        return favoriteList;
    }

    public void setOnChannelClickListener(Action1<FavoriteChannelItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Non-static so that it can read the outer adapter's context and itemClickListener.
     */
    public class HomeFavoriteVH extends RecyclerView.ViewHolder {
        public TextView moreView;
        public RecyclerView favoriteRecycler;
        public HomeFavoriteSubAdapter subAdapter;


        public HomeFavoriteVH(@NonNull View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.tv_favorite_more);
            favoriteRecycler = itemView.findViewById(R.id.rv_favorite);
            // Each holder creates its own sub adapter once; bind only replaces that adapter's
            // data.
            subAdapter = new HomeFavoriteSubAdapter();
            subAdapter.setItemClickListener(new Action1<FavoriteChannelItem>() {
                @Override
                public void call(FavoriteChannelItem item) {
                    // Checked on every tap because the outer listener may be set after this holder
                    // exists, or never set at all.
                    if (itemClickListener != null) {
                        itemClickListener.call(item);
                    }
                }
            });
            // Tells RecyclerView that adapter content changes do not change this view's own size,
            // so a data swap does not force it to re-measure.
            favoriteRecycler.setHasFixedSize(true);
            favoriteRecycler.setAdapter(subAdapter);
            // A horizontal, non-reversed strip of channel cards.
            favoriteRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        public void bind(FavoriteListBean favoriteList) {
            // favoriteList is non-null here, because getItemCount returns 0 when it is null and
            // nothing is then bound.
            List<FavoriteChannelItem> favoriteChannels = favoriteList.getChannelItems();
            // Null and empty lists both hide the strip. A null list is still passed on, and the
            // sub adapter counts it as zero items.
            if (favoriteChannels == null || favoriteChannels.size() == 0) {
                favoriteRecycler.setVisibility(View.GONE);
            } else {
                favoriteRecycler.setVisibility(View.VISIBLE);
            }
            subAdapter.setFavoriteChannels(favoriteChannels);
        }
    }

    /**
     * A static listener that carries the adapter explicitly. Its onClick does not act directly but
     * starts a chain of three steps.
     */
    static class MoreClickListener implements View.OnClickListener {
        /**
         * The static description of the onClick execution join point. ajc$preClinit fills it in
         * when the class initializes, and every click reuses it.
         */
        public static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final HomeFavoriteAdapter adapter;

        static {
            ajc$preClinit();
        }

        public MoreClickListener(HomeFavoriteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            // Records this listener as both this and target, plus the clicked view as the only
            // argument; the later steps read these back through getArgs, getTarget and
            // getSignature.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            // Tracking runs first and the repeat-click filter second. So a click that the filter
            // later drops as too fast is still logged and, if eligible, reported.
            aroundTrack_aroundBody3(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void openFavoriteList_aroundBody0(
                MoreClickListener listener,
                View view,
                JoinPoint joinPoint) {
            // The actual click action: it opens the full favorites list from the adapter's
            // context. The view and join point parameters are not used here.
            Intent intent = new Intent(HomeFavoriteAdapter.getContext(listener.adapter), FavoriteListActivity.class);
            HomeFavoriteAdapter.getContext(listener.adapter).startActivity(intent);
        }

        /** Skips the click when it follows the previous one too closely, unless @IgnoreClick is present. */
        public static final void aroundSingleClick_aroundBody1(
                MoreClickListener listener,
                View view,
                JoinPoint joinPoint,
                SingleClickAspect singleClickAspect,
                ProceedingJoinPoint proceedingJoinPoint) {
            // Takes the first View among the join point's arguments, which for onClick is the
            // clicked view; if there is none, the click is dropped without a log.
            Object[] args = proceedingJoinPoint.getArgs();
            View clickedView = null;
            int length = args.length;
            for (int i = 0; i < length; i++) {
                Object arg = args[i];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) return;
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            // Default interval passed to isFastDoubleClick. A @SingleClick on the executing method
            // replaces it, and when isForwardAllowed is set it also passes the method's declaring
            // class.
            long interval = 1000;
            Class<?> thisTarget = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    thisTarget = method.getDeclaringClass();
                }
            }
            // @IgnoreClick skips the check entirely. Otherwise the action runs only if
            // SingleClickAspect finds no earlier click on this view within the interval; a fast
            // repeat is only logged.
            if (method.isAnnotationPresent(IgnoreClick.class)
                    || !SingleClickAspect.isFastDoubleClick(clickedView, interval, thisTarget)) {
                try {
                    openFavoriteList_aroundBody0(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any failure in the action, checked or not, is rethrown unchecked, with its
                    // stack trace flattened into the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }

        public static final void invokeSingleClick_aroundBody2(
                MoreClickListener listener,
                View view,
                JoinPoint joinPoint) {
            // Gets the shared SingleClickAspect instance and passes the same join point on as the
            // ProceedingJoinPoint, so the filter sees the original onClick arguments.
            aroundSingleClick_aroundBody1(
                    listener,
                    view,
                    joinPoint,
                    SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        /** Reports clicks on views whose resource name contains "event_track", then continues the click. */
        public static final void aroundTrack_aroundBody3(
                MoreClickListener listener,
                View view,
                JoinPoint joinPoint,
                TrackClickAspect trackClickAspect,
                ProceedingJoinPoint proceedingJoinPoint) {
            // The name of the join point's target, which is this listener; it goes into the log
            // line and the report.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            // Only the first argument is checked here, unlike the filter step, which scans all
            // arguments. In either case the click still proceeds below.
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                // Stays "-1" for a view without an id. For example, the more view has id
                // tv_favorite_more, so methodId becomes "tv_favorite_more"; that name lacks
                // event_track, so the click is only logged, not reported.
                String methodId = "-1";
                int id = clickedView.getId();
                if (id != View.NO_ID) {
                    methodId = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d(
                        "=====TRACK==Point=====: class: %s, %s",
                        className, methodId);
                // Only ids whose entry names contain event_track are passed to TrackClickAspect's
                // filter, together with the class name, the view and the method.
                if (methodId.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                            trackClickAspect, className, methodId, clickedView, method);
                }
            }
            try {
                // Proceeds to the repeat-click filter whether or not the click was reported. A
                // failure there arrives already wrapped and is wrapped once more.
                invokeSingleClick_aroundBody2(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        public static void ajc$preClinit() {
            // Builds the static part that describes execution of MoreClickListener.onClick(View).
            // Every click's join point is made from it.
            Factory factory = new Factory("HomeFavoriteAdapter.java", MoreClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteAdapter$MoreClickListener", "android.view.View", "v", "", "void"), 44);
        }

    }
}
