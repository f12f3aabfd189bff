/*
 * A RecyclerView adapter that shows DeviceBean rows for picking one device, and reports taps on
 * any row other than the one already selected. onCreateViewHolder inflates a row and DeviceItemVH
 * looks up its views once. onBindViewHolder then fills in the name with the search keyword
 * highlighted, the serial number and model labels, the channel count, the online or unregistered
 * badge, the product picture and the selected look, and attaches a DeviceItemClickListener.
 * Callers set keyword, selectedDeviceId and the item listener before rows are bound. A tap passes
 * through the SingleClickAspect debounce advice before the item callback runs.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 个人-调频:选择设备使用
 *
 */
public class PersonalSelectDeviceAdapter extends IndexableAdapter<DeviceBean, PersonalSelectDeviceAdapter.DeviceItemVH> {
    /**
     * Created once from the constructor's context and reused for every row inflated in
     * onCreateViewHolder.
     */
    public final LayoutInflater inflater;
    public final Context context;
    public OnItemClickListener<DeviceBean> onItemClickListener;
    /**
     * Search text used by formatLabel and the name highlight; a null or empty value goes straight
     * to SpanStringUtil.
     */
    public String keyword;
    /**
     * Id of the device already chosen; its row is drawn as selected and tapping it fires no
     * callback.
     */
    public String selectedDeviceId;

    public PersonalSelectDeviceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Static read access to adapter state for the nested DeviceItemClickListener, which reaches
     * items, selectedDeviceId and the listener only through these three methods.
     */
    public static List<DeviceBean> accessItems(PersonalSelectDeviceAdapter adapter) {
        return adapter.items;
    }

    public static String accessSelectedDeviceId(PersonalSelectDeviceAdapter adapter) {
        return adapter.selectedDeviceId;
    }

    public static OnItemClickListener<DeviceBean> accessOnItemClickListener(PersonalSelectDeviceAdapter adapter) {
        return adapter.onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty, so the RecyclerView shows no rows instead of failing.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Splits a formatted label on the fullwidth colon and highlights only the value part. For
     * example, "SN：AB12" with keyword "ab" splits into two parts, so only "AB12" gets the
     * highlight HTML. A label with no colon, or with two or more colons (three or more parts), is
     * rendered as plain HTML without any highlight.
     */
    public final Spanned formatLabel(@NonNull String originLabel) {
        String[] arrays = originLabel.split("\uff1a");
        if (arrays.length == 2) {
            return Html.fromHtml(arrays[0] + "\uff1a"
                    + SpanStringUtil.getHighlightHtml(keyword, arrays[1]));
        }
        return Html.fromHtml(originLabel);
    }

    @Override
    public void onBindViewHolder(@NonNull final DeviceItemVH vh, int position) {
        DeviceBean group = items.get(position);
        // The string resources put the device id and model into a "label：value" form, so
        // formatLabel can highlight the keyword inside the value.
        vh.snView.setText(formatLabel(context.getResources().getString(R.string.device_sn_number, group.getDeviceId())));
        vh.modelView.setText(formatLabel(context.getResources().getString(R.string.device_model_format, group.getModel())));

        // Matches of the keyword in the device name are tinted with this blue.
        SpannableString deviceName = SpanStringUtil.getHighlightSpannable(keyword, group.getDeviceName(), "#129BFF");
        vh.deviceNameView.setText(deviceName);
        // 显示总数
        vh.totalCountView.setText(context.getResources().getString(R.string.count_group_member, group.getChannelAllocatedTotal()));
        // Rows are recycled, so the unregistered badge is hidden first and shown again only for
        // the unregistered state below.
        vh.unregisterView.setVisibility(View.INVISIBLE);
        // Online rows show no badge. Online state 2 shows only the unregistered badge. Any other
        // offline state shows only the offline badge.
        if (group.isOnline()) {
            vh.offlineView.setVisibility(View.INVISIBLE);
        } else if (group.getOnlineState() == 2) {
            vh.offlineView.setVisibility(View.INVISIBLE);
            // 2：未注册
            vh.unregisterView.setVisibility(View.VISIBLE);
        } else {
            vh.offlineView.setVisibility(View.VISIBLE);
        }

        String type = group.getDeviceType();
        // NVR-only and DVR types share the NVR picture, while an IPC picture is looked up by its
        // model.
        if (DeviceType.isNvrOnly(type) || DeviceType.isDvr(type)) {
            vh.logoImage.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(type)) {
            vh.logoImage.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(group.getModel()));
        } else if (DeviceType.isIvs(type)) {
            vh.logoImage.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            // Clearing the image keeps a recycled row from showing the picture of the device it
            // was last bound to.
            vh.logoImage.setImageDrawable(null);
            Timber.d("Unexpected device type caught");
        }

        // The selected look is applied before the click listener, and both use the same bean.
        updateSelectedState(vh, group);
        bindClickListener(vh, group);
    }

    @NonNull
    @Override
    public DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.frequency_select_nvr_item, parent, false);
        return new DeviceItemVH(inflate);
    }

    public void setOnItemClickListener(OnItemClickListener<DeviceBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With a null bean the method returns without attaching a new listener to the row.
     */
    public final void bindClickListener(final DeviceItemVH vh, final DeviceBean bean) {
        if (bean == null) {
            return;
        }
        vh.itemView.setOnClickListener(new DeviceItemClickListener(this, vh, bean));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    /**
     * The matching row gets the tick icon and a light blue background, and every other row gets a
     * white background with the icon gone. When selectedDeviceId is empty or bean is null, the
     * row's views are left untouched.
     */
    public final void updateSelectedState(DeviceItemVH vh, DeviceBean bean) {
        if (!TextUtils.isEmpty(selectedDeviceId) && bean != null) {
            if (selectedDeviceId.equals(bean.getDeviceId())) {
                vh.selectedIconView.setVisibility(View.VISIBLE);
                vh.itemLayout.setBackgroundColor(ResUtils.getColor(R.color.blue_E2F3FF));
            } else {
                vh.selectedIconView.setVisibility(View.GONE);
                vh.itemLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
            }
        }
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated so that binding does
     * not search the view tree again.
     */
    public static class DeviceItemVH extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public TextView deviceNameView;
        public TextView totalCountView;
        public TextView snView;
        public TextView modelView;
        public TextView offlineView;
        public TextView unregisterView;
        public ImageView selectedIconView;
        public RelativeLayout itemLayout;

        public DeviceItemVH(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.iv_logo);
            deviceNameView = itemView.findViewById(R.id.tv_device_name);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            snView = itemView.findViewById(R.id.device_list_item_sn);
            modelView = itemView.findViewById(R.id.device_list_item_model);
            offlineView = itemView.findViewById(R.id.tv_offline);
            unregisterView = itemView.findViewById(R.id.tv_unregister);
            selectedIconView = itemView.findViewById(R.id.iv_selected_icon);
            itemLayout = itemView.findViewById(R.id.rl_device_item_element);
        }
    }

    /**
     * Callback for a tap on a row; it receives the tapped view and the bean bound to that row.
     */
    public interface OnItemClickListener<T extends IndexableEntity> {
        void onItemClick(View v, T entity);
    }

    /**
     * 设备条目点击事件，织入了防重复点击切面
     */
    static class DeviceItemClickListener implements View.OnClickListener {
        /**
         * Static description of onClick's execution. It is built once in the static initializer
         * and used by onClick to make a join point on every tap.
         */
        public static JoinPoint.StaticPart ajc$tjp_0;
        public final PersonalSelectDeviceAdapter adapter;
        public final PersonalSelectDeviceAdapter.DeviceItemVH vh;
        public final DeviceBean bean;

        static {
            initStaticPart();
        }

        public DeviceItemClickListener(PersonalSelectDeviceAdapter adapter,
                PersonalSelectDeviceAdapter.DeviceItemVH vh, DeviceBean bean) {
            this.adapter = adapter;
            this.vh = vh;
            this.bean = bean;
        }

        public static void initStaticPart() {
            Factory factory = new Factory("PersonalSelectDeviceAdapter.java", DeviceItemClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "com.huawei.holosens.ui.devices.frequency.device.PersonalSelectDeviceAdapter$DeviceItemClickListener", "android.view.View",
                    "v", "", "void"), 117);
        }

        /**
         * The actual click body, run only after the debounce check passes. It reads the row's
         * current adapter position, because the position it was bound at may be stale. A negative
         * position, such as a row that has been removed, drops the click. The callback fires only
         * when no device is selected or the tapped row's id differs from selectedDeviceId. For
         * example, with "A" selected, tapping row A does nothing and tapping row B calls
         * onItemClick with B's bean.
         */
        public static final void onClick_aroundBody0(DeviceItemClickListener listener, View v, JoinPoint joinPoint) {
            int pos = listener.vh.getBindingAdapterPosition();
            if (pos < 0) {
                return;
            }
            DeviceBean rowDevice = PersonalSelectDeviceAdapter.accessItems(listener.adapter).get(pos);
            if (TextUtils.isEmpty(PersonalSelectDeviceAdapter.accessSelectedDeviceId(listener.adapter))
                    || !PersonalSelectDeviceAdapter.accessSelectedDeviceId(listener.adapter).equals(rowDevice.getDeviceId())) {
                if (PersonalSelectDeviceAdapter.accessOnItemClickListener(listener.adapter) != null) {
                    PersonalSelectDeviceAdapter.accessOnItemClickListener(listener.adapter).onItemClick(v, listener.bean);
                }
            }
        }

        /**
         * Debounce advice around onClick. It takes the first View found among the join point's
         * arguments and ignores the click when there is none. Then it chooses a time window and
         * drops the tap when SingleClickAspect reports a repeat inside that window.
         */
        public static final void onClick_aroundBody1$advice(DeviceItemClickListener listener, View v,
                JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            //防抖动(找不到被点击的View直接return)
            Object[] args = proceedingJoinPoint.getArgs();
            View view = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    view = (View) arg;
                    break;
                }
            }
            if (view == null) {
                return;
            }

            long intervalMillis;
            Class<?> targetCls = null;
            SingleClick singleClick;

            // When onClick carries @SingleClick, the annotation supplies the window and, if
            // forwarding is allowed, the declaring class is passed as targetCls. Otherwise the
            // window is 1000 ms and targetCls stays null.
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method != null && method.isAnnotationPresent(SingleClick.class)
                    && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
                // 获取这个注解的间隔时间
                intervalMillis = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    targetCls = method.getDeclaringClass();
                }
            } else {
                intervalMillis = 1000L;
            }

            // 如果当前方法有注解 IgnoreClick 就执行原方法
            // 检查点击时间，防止重复点击
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(view, intervalMillis, targetCls)) {
                Timber.d("isFastDoubleClick");
                return;
            }

            // Any Throwable from the click body is rethrown as an IllegalStateException holding
            // its full stack trace text.
            try {
                //执行原方法
                onClick_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        /**
         * Wraps this listener and the clicked view in a join point and hands it to the advice
         * along with the aspect's singleton instance.
         */
        @Override
        public void onClick(View v) {
            //AOP增加防抖动处理
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody1$advice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
