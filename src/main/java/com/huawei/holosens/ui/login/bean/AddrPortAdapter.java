/*
 * Feeds a list of Addr entries to an Android BaseAdapter, showing each row as name, colon and
 * address, and reports row taps to an AddrOnClickListener by index. Each row gets its own
 * ItemClickListener holding the adapter and the row position. A tap first passes through
 * click-tracking advice, which logs the view and may hand it to a filter when its resource entry
 * name contains "event_track". It then passes through single-click advice, which drops a repeat
 * tap that comes within an interval. Only then does it reach performClick, which calls the
 * listener if one is set.
 */
package com.huawei.holosens.ui.login.bean;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import java.lang.reflect.Method;

import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import timber.log.Timber;

public class AddrPortAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied, so getData hands back this same list; changes made through
     * it show only after notifyDataSetChanged.
     */
    private List<Addr> data;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Package-private so ItemClickListener can reach it; when it is null, taps are swallowed
     * without effect.
     */
    AddrOnClickListener mListener;

    public AddrPortAdapter(List<Addr> data, Context mContext, AddrOnClickListener mListener) {
        super();
        this.data = data;
        this.mContext = mContext;
        this.mListener = mListener;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public List<Addr> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the entry when setData
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_addr, null);
        TextView tv = (TextView) view.findViewById(R.id.title);
        // Row text is the name, a colon, two spaces and then the address; for example, name "Home"
        // and address "h" give "Home:  h".
        tv.setText(data.get(position).getName() + ":  " + data.get(position).getAddr());
        // The position is captured when the row is built, so a tap reports the index this row was
        // created for.
        view.setOnClickListener(new ItemClickListener(this, position));
        return view;
    }

    public void setData(List<Addr> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public interface AddrOnClickListener {
        /**
         * Receives the zero-based index of the tapped entry in the current data list.
         */
        public void OnItemClick(int index);
    }

    /**
     * Static nested, so it reaches the adapter only through its own field and carries no implicit
     * outer reference.
     */
    static class ItemClickListener implements View.OnClickListener {

        static {
            preClinit();
        }
        public final int position;
        public final AddrPortAdapter adapter;

        /**
         * Builds the static description of onClick once, when the class loads; every later tap
         * reuses it to build its join point.
         */
        private static void preClinit() {
            Factory factory = new Factory("AddrPortAdapter.java", ItemClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.login.bean.AddrPortAdapter$ItemClickListener", "android.view.View",
                "v", "", "void"), 64);
        }

        public ItemClickListener(AddrPortAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        /**
         * The actual click body: it forwards the row position only when a listener is set.
         */
        private static final void performClick(ItemClickListener listener, View v, JoinPoint joinPoint) {
            if (listener.adapter.mListener != null) {
                listener.adapter.mListener.OnItemClick(listener.position);
            }

        }

        /**
         * Throttles taps per view. The interval comes from a SingleClick annotation on the
         * intercepted method, or is 1000 ms without one. A fast repeat is dropped unless the
         * method also carries IgnoreClick.
         */
        private static final void singleClickAdvice(ItemClickListener listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int index = 0;

            // Find the first View among the intercepted call's arguments
            View clickedView;
            while (true) {
                if (index >= length) {
                    clickedView = null;
                    break;
                }
                Object arg = args[index];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }

                index++;
            }

            // With no View among the arguments there is nothing to throttle against, so the click
            // is dropped and never reaches performClick.
            if (clickedView == null) {
                return;
            }

            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            long interval;
            if (method.isAnnotationPresent(SingleClick.class)) {
                interval = method.getAnnotation(SingleClick.class).value();
            } else {
                interval = 1000L;
            }

            if (XClickUtil.isFastDoubleClick(clickedView, interval)) {
                if (!method.isAnnotationPresent(IgnoreClick.class)) {
                    Timber.d("isFastDoubleClick");
                    return;
                }
            }

            try {
                performClick(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the click body is rethrown as an IllegalStateException whose
                // message is the original stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        private static final void singleClickWrapper(ItemClickListener listener, View v, JoinPoint joinPoint) {
            singleClickAdvice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Runs before the throttle, so tracking logs every tap, including one that the
         * single-click check later drops.
         */
        private static final void trackClickAdvice(ItemClickListener listener, View v, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            String entryName;
            if (args.length >= 1) {
                Object firstArg = args[0];
                if (firstArg instanceof View) {
                    View clickedView = (View) firstArg;
                    int id = clickedView.getId();
                    // A view without an id is logged as "-1", which never contains "event_track",
                    // so such views never reach the tracking filter.
                    if (id != View.NO_ID) {
                        entryName = clickedView.getResources().getResourceEntryName(id);
                    } else {
                        entryName = "-1";
                    }

                    Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
                    if (entryName.contains("event_track")) {
                        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                            aspect, className, entryName, clickedView, method);
                    }
                }
            }

            try {
                singleClickWrapper(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
        private static JoinPoint.StaticPart onClickStaticPart;

        @Override
        public void onClick(View v) {
            // Packs this listener and the clicked view into a join point; both advices read the
            // view back from its arguments.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            trackClickAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
