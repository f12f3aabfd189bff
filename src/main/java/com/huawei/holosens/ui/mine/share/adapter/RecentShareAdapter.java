/*
 * Shows a list of recent contacts as rows with a name, a round avatar and a checkbox, and lets the
 * user tick contacts up to a share limit. setData copies the given contacts and rebuilds
 * mSelectedList from those already flagged selected. Each bind attaches a click listener that
 * toggles one contact and adds it to or removes it from that list. The limit compares
 * mSelectedList's size plus mSelectedOutside, a count taken from another list, with
 * mMaxShareCount, so both values should be set before rows are clicked. A click first passes a
 * tracking step and then a repeat-click filter before the toggle runs.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class RecentShareAdapter extends RecyclerView.Adapter<SubSearchAdapter.ShareTargetRecentVH> {
    /**
     * Adapter-owned list: setData clears it and refills it instead of keeping the caller's list.
     */
    private List<MyContacts> mData;
    /**
     * Contacts ticked in this adapter, rebuilt by setData and changed by row clicks; removal uses
     * List.remove, which matches with equals.
     */
    List<MyContacts> mSelectedList;
    /**
     * Number of contacts already selected in another list; it counts toward the same limit.
     */
    int mSelectedOutside;
    /**
     * Upper bound on mSelectedList.size() + mSelectedOutside; while it is still 0, every click on
     * an unticked row is refused, because 0 >= 0.
     */
    int mMaxShareCount;
    /**
     * May be null, in which case a refused click gives no feedback.
     */
    OnItemSelectedListener listener;

    /**
     * 设置视图对应的数据
     *
     * @param curBean 原始数据
     * @param position 索引
     */
    private void setShareTargetRecentVHItem(SubSearchAdapter.ShareTargetRecentVH vh, MyContacts curBean, int position) {
        // Hidden contacts stay in mData and only collapse to GONE, so adapter positions still
        // match the list.
        if (curBean.isDisplay()) {// 如果是显示状态
            vh.item.setVisibility(View.VISIBLE);
            vh.itemName.setText(curBean.getNickname());
            vh.itemNumber.setVisibility(View.GONE);
            // Holders are reused, so the checkbox is reset from the bean on every bind.
            vh.checkBox.setChecked(curBean.isSelected());

            if (!TextUtils.isEmpty(curBean.getProfilePicture())) {
                // The tag records the URL this holder now expects; the load callback compares
                // against it.
                vh.itemCover.setTag(curBean.getProfilePicture());
                ((RequestBuilder) ((RequestBuilder) Glide.with(vh.itemView)
                        .load(curBean.getProfilePicture())
                        .placeholder(R.mipmap.ic_default_account_avatar))
                        .circleCrop())
                        .into(
                                new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(
                                            @NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                                        // The holder may have been rebound to another contact
                                        // before the load finished. A tag that differs
                                        // from this bean's URL means the result is stale and is
                                        // dropped.
                                        if (!curBean.getProfilePicture().equals(vh.itemCover.getTag())) {
                                            return;
                                        }

                                        vh.itemCover.setImageDrawable(resource);
                                    }

                                    // Nothing happens on clear, so the view keeps the last image
                                    // it showed.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
            } else {
                // With a null tag, any load still running for an earlier URL fails the equals
                // check and is dropped.
                vh.itemCover.setTag(null);
                vh.itemCover.setImageResource(R.mipmap.ic_default_account_avatar);
            }
            // A fresh listener per bind captures this holder and bean, so a click acts on the
            // contact now shown.
            vh.item.setOnClickListener(new RecentContactClickListener(this, vh, curBean));
        } else { // 隐藏状态
            vh.item.setVisibility(View.GONE);
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public List<MyContacts> getData() {
        // Before setData this returns a new empty list, so changes made to it are not kept;
        // afterwards it returns the live list.
        return mData == null ? new ArrayList<>() : mData;
    }

    public List<MyContacts> getSelected() {
        // Same rule as getData: a throwaway empty list until setData has run, the live selection
        // list after.
        return mSelectedList == null ? new ArrayList<>() : mSelectedList;
    }

    public void setMaxShareCount(int count) {
        mMaxShareCount = count;
    }

    public int getMaxShareCount() {
        return mMaxShareCount;
    }

    public int getSelectedOutside() {
        return mSelectedOutside;
    }

    /**
     * Only entries whose isSelected is true are counted, and the list itself is not kept; five
     * contacts with two selected give 2.
     */
    public void setSelectedOutside(List<MyContacts> list) {
        int selectCount = 0;
        for (MyContacts value : list) {
            if (value.isSelected()) {
                selectCount++;
            }
        }
        mSelectedOutside = selectCount;
    }

    public void setData(List<MyContacts> data) {
        // Both lists are created on the first call, so before any setData the fields are null.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (!mData.isEmpty()) {
            mData.clear();
        }
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        if (!mSelectedList.isEmpty()) {
            mSelectedList.clear();
        }
        // The selection is rebuilt from the beans' own flags, so selected but hidden contacts
        // count too; three contacts with one selected leave mSelectedList at size 1.
        mData.addAll(data);
        for (MyContacts value : mData) {
            if (value.isSelected()) {
                mSelectedList.add(value);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports 0 until setData has run, so no bind reaches the null mData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SubSearchAdapter.ShareTargetRecentVH holder, int position) {
        setShareTargetRecentVHItem(holder, mData.get(position), position);
    }

    @NonNull
    @Override
    public SubSearchAdapter.ShareTargetRecentVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share_account, parent, false);
        return new SubSearchAdapter.ShareTargetRecentVH(view);
    }

    /**
     * Static nested class that holds the adapter explicitly and reads its package-level fields.
     */
    static class RecentContactClickListener implements View.OnClickListener {

        /**
         * Static join-point description for onClick, filled once by ajc$preClinit from the static
         * initializer.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        public final SubSearchAdapter.ShareTargetRecentVH vh;

        public final MyContacts curBean;

        public final RecentShareAdapter adapter;

        public RecentContactClickListener(RecentShareAdapter adapter,
                             SubSearchAdapter.ShareTargetRecentVH vh, MyContacts curBean) {
            this.adapter = adapter;
            this.vh = vh;
            this.curBean = curBean;
        }

        private static void ajc$preClinit() {
            // Describes execution of the public onClick(View) method; the advice methods read its
            // Method, and the annotations on it, through this signature.
            Factory factory = new Factory("RecentShareAdapter.java", RecentContactClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.huawei.holosens.ui.mine.share.adapter.RecentShareAdapter$RecentContactClickListener",
                            "android.view.View", "view", "", "void"), 132);
        }

        // Toggles the item's selection unless the share limit would be exceeded
        private static final void onClick_aroundBody0(
                RecentContactClickListener listener, View view, JoinPoint joinPoint) {
            // Only ticking is limited; unticking is always allowed. With a limit of 9, 6 ticked
            // here and 3 outside, 9 >= 9 refuses the click; with 5 ticked here, 8 < 9 lets it
            // through.
            if (!listener.vh.checkBox.isChecked()
                    && (listener.adapter.mSelectedList.size() + listener.adapter.mSelectedOutside
                    >= listener.adapter.mMaxShareCount)) {
                if (listener.adapter.listener != null) {
                    listener.adapter.listener.ShowMaxToast();
                }
                return;
            }
            // The checkbox flips first, and the bean and the list follow its new state, keeping
            // the three in step.
            listener.vh.checkBox.setChecked(!listener.vh.checkBox.isChecked());
            listener.curBean.setSelected(listener.vh.checkBox.isChecked());
            if (listener.vh.checkBox.isChecked()) {
                listener.adapter.mSelectedList.add(listener.curBean);
            } else {
                listener.adapter.mSelectedList.remove(listener.curBean);
            }
        }

        /**
         * Repeat-click filter: it looks for the first View among the arguments and drops the click
         * when there is none.
         */
        private static final void onClick_aroundBody1$advice(
                RecentContactClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Object arg = args[i];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
                i++;
            }
            if (clickedView == null) {
                return;
            }
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // The interval comes from @SingleClick when the method has it, or else 1000.
            long value = method.isAnnotationPresent(SingleClick.class)
                    ? method.getAnnotation(SingleClick.class).value()
                    : 1000;
            // isFastDoubleClick is always called first; a method marked @IgnoreClick still runs
            // even when that call reports a fast repeat.
            if (!XClickUtil.isFastDoubleClick(clickedView, value) || method.isAnnotationPresent(
                    IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(listener, view, proceedingJoinPoint);
                } catch (Throwable th) {
                    // Any throwable from the toggle is rethrown as an IllegalStateException that
                    // carries its stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }

        /**
         * Links the tracking step to the repeat-click filter, passing the aspect's shared
         * instance.
         */
        private static final void onClick_aroundBody2(
                RecentContactClickListener listener, View view, JoinPoint joinPoint) {
            onClick_aroundBody1$advice(listener, view, joinPoint,
                    SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Tracking step: it logs the class and the clicked view's resource entry name, and passes
         * both to aspectFilter only when that name contains "event_track".
         */
        private static final void onClick_aroundBody3$advice(
                RecentContactClickListener listener, View view, JoinPoint joinPoint,
                TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {

            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            // Stays "-1" when the view has no id, so such views are logged but never passed on.
            String resourceEntryName = "-1";
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1) {
                Object arg = args[0];
                if (arg instanceof View) {
                    View clickedView = (View) arg;
                    int id = clickedView.getId();
                    if (id != View.NO_ID) {
                        Resources resources = clickedView.getResources();
                        resourceEntryName = resources.getResourceEntryName(id);
                    }
                    Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                    if (resourceEntryName.contains("event_track")) {
                        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                                trackClickAspect, className, resourceEntryName, clickedView, method);
                    }
                }
            }
            // The filter and toggle run whether or not the click was tracked.
            try {
                onClick_aroundBody2(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }

        @Override
        @IgnoreClick
        public void onClick(View view) {
            // Builds the join point with this listener as this and target and the view as its one
            // argument, then runs tracking, then the filter, then the toggle.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
            onClick_aroundBody3$advice(this, view, point, TrackClickAspect.aspectOf(),
                    (ProceedingJoinPoint) point);
        }

        static {
            // Sets ajc$tjp_0 when the class loads, before any onClick can build a join point.
            ajc$preClinit();
        }


    }
}
