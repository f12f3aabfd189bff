/*
 * Shows the details of one Order passed in through the launching Intent and lets the user copy its
 * order id. onCreate wraps its work in a join point and runs it through the page tracking advice.
 * The body calls the base onCreate, sets the layout and top bar, then runs parseBundle, initView,
 * initEvent and showView in that order, because showView needs both the parsed order and the
 * looked-up views. Page entry tracking runs after the body, and only when the onCreate method has
 * PageTrackPoint and the page name passes AspectUtils.isTrackPage. start packs the order under the
 * same key that parseBundle reads.
 */
package com.huawei.holosens.ui.mine.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.order.data.model.Order;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    // Static join point of onCreate, used by the page tracking advice
    public static JoinPoint.StaticPart onCreateJoinPoint = null;

    /**
     * Null until parseBundle finds an Order extra; it stays null when the extra is missing or of
     * another type.
     */
    public Order order;

    public TextView tvProductName;
    public TextView tvDeviceName;
    public TextView tvSn;
    public TextView tvPrice;
    public TextView tvActualPayment;

    public TextView tvDeviceBindState;

    public TextView tvOrderId;
    public TextView tvCopy;

    public TextView tvPaymentTime;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("OrderDetailActivity.java", OrderDetailActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.order.OrderDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 40);
    }

    /**
     * These static accessors let CopyOrderIdClickListener reach the order and the base class's
     * mActivity context.
     */
    public static Order accessOrder(OrderDetailActivity activity) {
        return activity.order;
    }

    public static Activity accessActivity(OrderDetailActivity activity) {
        return activity.mActivity;
    }

    public static final void onCreateBody(OrderDetailActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint) {
        // The base onCreate must run before setContentView and the top bar setup. It is reached
        // through superOnCreate because a static method cannot call super.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_order_detail);
        activity.getTopBar().setTopBar(R.drawable.ic_login_back_normal, -1, R.string.order_detail, activity);

        // A finish() inside parseBundle does not stop this sequence: initView and initEvent still
        // run, and showView returns early on the null order.
        activity.parseBundle();
        activity.initView();
        activity.initEvent();
        activity.showView();
    }

    // Runs onCreate inside the page tracking around advice
    public static final void onCreateAroundTrackPage(OrderDetailActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        // Tracking runs only after the body has finished; if the body threw, the exception leaves
        // before any entry is saved.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String pageName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackPage(pageName)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(pageName);
            info.setStartTime(DateUtil.getCurrentTime());
            // Classification uses a substring of the class name. OrderDetailActivity contains
            // "Activity", so its start time goes to the activity list; a name with neither word
            // gets no time info but is still saved below.
            if (pageName.contains("Activity")) {
                AspectUtils.addActivityTimeInfo(info);
            } else if (pageName.contains("Fragment")) {
                AspectUtils.addFragmentTimeInfo(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", pageName, method.getName());
            AspectUtils.saveTrackData(pageName, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    pageName);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Target and this are both the activity, and the Bundle is the sole argument of the join
        // point.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateAroundTrackPage(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public final void parseBundle() {
        Intent intent = getIntent();
        // The extra is kept only if it is an Order; a missing extra gives null and fails the
        // instanceof check, which leads to the toast and finish().
        Parcelable intentData = intent.getParcelableExtra("data");
        if (intentData instanceof Order) {
            order = (Order) intentData;
        } else {
            ToastUtils.show(mActivity, R.string.data_error);
            finish();
        }
    }

    public final void initView() {
        tvProductName = findViewById(R.id.tv_product_name);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvSn = findViewById(R.id.tv_sn);
        tvPrice = findViewById(R.id.tv_price);
        tvActualPayment = findViewById(R.id.tv_actual_payment);

        tvDeviceBindState = findViewById(R.id.tv_device_bind_state);

        tvOrderId = findViewById(R.id.tv_order_id);
        tvCopy = findViewById(R.id.tv_copy);

        tvPaymentTime = findViewById(R.id.tv_payment_time);
    }

    public final void initEvent() {
        // The listener holds this activity and reads the order only when the label is tapped.
        tvCopy.setOnClickListener(new CopyOrderIdClickListener(this));
    }

    public final void showView() {
        // Without an order, the views keep their layout defaults.
        if (order == null) {
            return;
        }

        tvProductName.setText(order.getProductName());
        tvPrice.setText(getString(R.string.cny_price_unit, order.getOriginalPrice()));
        tvSn.setText(getString(R.string.channel_sn_number, order.getDeviceId()));

        tvActualPayment.setText(getString(R.string.cny_price, order.getPrice()));

        // Unbound orders show the bind-state label instead of the device name; bound orders hide
        // the label.
        if (order.isUnbind()) {
            tvDeviceBindState.setVisibility(View.VISIBLE);
            tvDeviceName.setVisibility(View.GONE);
        } else {
            tvDeviceBindState.setVisibility(View.GONE);
            tvDeviceName.setVisibility(View.VISIBLE);
            // For non-IPC devices the name is formatted together with the channel id through
            // favor_name; IPC devices show the plain device name.
            if (!DeviceType.isIpc(order.getDeviceType())) {
                tvDeviceName.setText(getString(R.string.favor_name, order.getDeviceName(), order.getChannelId()));
            } else {
                tvDeviceName.setText(order.getDeviceName());
            }
        }

        tvOrderId.setText(order.getOrderId());
        tvPaymentTime.setText(order.getPurchaseTime());
    }

    public static void start(@NonNull Context context, Order order) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // The key "data" must match the one parseBundle reads.
        intent.putExtra("data", order);
        context.startActivity(intent);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
