/*
 * Shows a list of contacts in an indexed recycler list, one name per row, and hands a tapped row's
 * contact to a single registered callback. Each bind attaches a new ItemClickListener that holds
 * the adapter and that row's ContactItem. A tap passes through click tracking first, then through
 * a fast-repeat filter, and only then reaches the adapter's OnItemClickListener. The callback is
 * looked up from the adapter on every tap, not captured at bind time, so it can be set or replaced
 * after rows are already shown.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class ShareContactListAdapter extends IndexableAdapter<ContactItem, ShareContactListAdapter.ShareContactVH> {
    /**
     * Row-tap callback. While it is null, taps are still tracked and filtered but are then
     * dropped.
     */
    public OnItemClickListener onItemClickListener;

    public final LayoutInflater inflater;

    public ShareContactListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static read of the callback field, used by the nested click listener on each tap.
     */
    public static OnItemClickListener getOnItemClickListener(ShareContactListAdapter adapter) {
        return adapter.onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list from IndexableAdapter counts as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareContactVH holder, int position) {
        ContactItem item = items.get(position);
        holder.contactName.setText(item.getName());
        // A fresh listener is built on every bind, so a recycled holder reports the item it now
        // shows and not the one it showed before.
        holder.itemView.setOnClickListener(new ItemClickListener(this, item));
    }

    @NonNull
    @Override
    public ShareContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params apply.
        View view = inflater.inflate(R.layout.item_share_contact, parent, false);
        return new ShareContactVH(view);
    }

    public class ShareContactVH extends RecyclerView.ViewHolder {
        public TextView contactName;

        public ShareContactVH(View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.contact_name);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ContactItem contactItem);
    }

    /**
     * Per-row click handler. It carries the adapter and item so that a tap can be resolved to a
     * contact without knowing the row position.
     */
    static class ItemClickListener implements View.OnClickListener {
        /**
         * Describes the onClick method. It is built once in the static initializer and shared by
         * every instance; each click pairs it with the instance and the view.
         */
        public static JoinPoint.StaticPart joinPoint = null;

        public final ShareContactListAdapter adapter;

        public final ContactItem item;

        static {
            initJoinPoint();
        }

        public ItemClickListener(ShareContactListAdapter adapter, ContactItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        public static final void invokeClickListener(ItemClickListener listener, View view, JoinPoint joinPoint) {
            // If no callback is registered, the tap ends here silently.
            if (ShareContactListAdapter.getOnItemClickListener(listener.adapter) != null) {
                ShareContactListAdapter.getOnItemClickListener(listener.adapter).onItemClick(view, listener.item);
            }
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("ShareContactListAdapter.java", ItemClickListener.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.adapter.ShareContactListAdapter$ItemClickListener", "android.view.View", "v", "", "void"), 44);
        }

        public static final void aroundSingleClick(ItemClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            Class<?> declaringClass = null;
            View clickedView = null;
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
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long interval = 1000;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                invokeClickListener(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }

        /**
         * Logs the class name and the clicked view's id name. A view without an id yields "-1",
         * the string form of View.NO_ID. Only id names containing "event_track" are passed to the
         * tracking filter. Tracking never blocks the click: the single-click stage always runs
         * afterwards.
         */
        public static final void aroundTrackClick(ItemClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : String.valueOf(id);
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                singleClickAdvice(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }

        public static final void singleClickAdvice(ItemClickListener listener, View view, JoinPoint joinPoint) {
            aroundSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        @Override
        public void onClick(View view) {
            // Builds a join point with this listener as both this and target and the view as the
            // only argument. It then starts the chain: tracking, then repeat filtering, then the
            // callback.
            JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
            aroundTrackClick(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }
    }
}
