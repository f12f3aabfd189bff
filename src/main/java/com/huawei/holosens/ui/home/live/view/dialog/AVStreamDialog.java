/*
 * Shows a live stream's network and stream quality (delay, jitter, discard, frame rate, bit rate,
 * codecs, resolution) in a full-window dialog. newInstance packs the orientation and a
 * NetworkQualityInfo into the fragment arguments. onCreateView picks a landscape or portrait
 * layout and finds the text views, then fills them only once the dialog is shown. onStart makes
 * the window full size, transparent and cancelable by an outside touch. A click on the dialog or
 * on its "know" button builds a join point, runs click tracking, then a fast-repeat filter, and
 * only then the real body: empty for the dialog, dismiss for the button.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.data.model.AVStreamBean;
import com.huawei.holosens.ui.home.live.bean.NetworkQualityInfo;
import com.huawei.holosens.ui.home.live.bean.StreamNetworkInfo;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class AVStreamDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Built once in the static initializer; every onClick passes it to Factory.makeJP, so it must
     * be set before the first click.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * Set in onCreateView from the arguments and read in onStart to decide whether to hide the
     * status bar, so it relies on the fragment lifecycle calling onCreateView first.
     */
    public boolean isLandscape;
    /**
     * Views ending in 1 and 2 are paired columns: the delay, jitter and discard pairs get
     * identical text, while protocolCode1 shows the audio codec and protocolCode2 the video codec;
     * fps2, px2 and bitRate2 have no partner.
     */
    public TextView protocolCode1;
    public TextView protocolCode2;
    public TextView discard1;
    public TextView discard2;
    public TextView delay1;
    public TextView delay2;
    public TextView jitter1;
    public TextView jitter2;
    public TextView fps2;
    public TextView px2;
    public TextView bitRate2;

    static {
        initJoinPoints();
    }

    /**
     * Describes onClick as a public method-execution point taking one View named v and returning
     * void; makeJP later joins it with the target and the clicked view.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("AVStreamDialog.java", AVStreamDialog.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.home.live.view.dialog.AVStreamDialog",
                "android.view.View", "v", "", "void"), 130);
    }

    /**
     * 初始化 AVStreamDialog 实例和参数.
     *
     * @param screenOrientation Screen orientation.
     * @param networkQualityInfo Used to transfer the parameters of AvStreamBean and StreamNetworkInfo.
     * @return dialog
     */
    public static AVStreamDialog newInstance(int screenOrientation, NetworkQualityInfo networkQualityInfo) {
        // Values go into the arguments Bundle rather than fields so they survive fragment
        // re-creation; putSerializable requires NetworkQualityInfo to be Serializable.
        Bundle args = new Bundle();
        args.putInt("screen_orientation", screenOrientation);
        args.putSerializable("network_quality_info", networkQualityInfo);
        AVStreamDialog dialog = new AVStreamDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requesting the no-title feature must happen before the dialog content is set, which is
        // why it comes before the view is returned.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // getArguments is dereferenced unchecked, so the fragment must be created through
        // newInstance; any value other than ORIENTATION_LANDSCAPE, including portrait or
        // undefined, selects the portrait layout.
        isLandscape = getArguments().getInt("screen_orientation") == Configuration
                .ORIENTATION_LANDSCAPE;
        int layoutId = isLandscape ? R.layout.dialog_land_av_stream : R.layout.dialog_portrait_av_stream;
        View view = inflater.inflate(layoutId, container);
        initViews(view);
        // Binding waits for the show callback so the views are laid out; showAvStreamBean sizes
        // the resolution text against px2.getWidth(), which needs a measured width.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                bindNetworkInfo();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Registering the fragment itself as dismiss listener routes dismissals, including
        // outside-touch cancels, into DialogFragment's own onDismiss handling.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (isLandscape) {
            // API 30 and later hide the status bar through the insets controller; older versions
            // fall back to FLAG_FULLSCREEN. Portrait dialogs keep the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        window.setGravity(Gravity.CENTER);
        // The window fills the screen with a transparent background, so only what the inflated
        // layout draws is visible.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void bindNetworkInfo() {
        NetworkQualityInfo networkQualityInfo = (NetworkQualityInfo) getArguments().getSerializable(
                "network_quality_info");
        // Without info the views keep their layout defaults; the two halves are bound
        // independently, so a missing StreamNetworkInfo or AVStreamBean leaves only its own views
        // unfilled.
        if (null == networkQualityInfo) {
            return;
        }
        if (null != networkQualityInfo.getStreamNetworkInfo()) {
            showStreamNetworkInfo(networkQualityInfo.getStreamNetworkInfo());
        }
        if (null != networkQualityInfo.getAVStreamBean()) {
            showAvStreamBean(networkQualityInfo.getAVStreamBean());
        }
    }

    public final void initViews(View view) {
        protocolCode1 = view.findViewById(R.id.tv_protocol_code_1);
        protocolCode2 = view.findViewById(R.id.tv_protocol_code_2);
        discard1 = view.findViewById(R.id.tv_discard_1);
        discard2 = view.findViewById(R.id.tv_discard_2);
        delay1 = view.findViewById(R.id.tv_delay_1);
        delay2 = view.findViewById(R.id.tv_delay_2);
        jitter1 = view.findViewById(R.id.tv_jitter_1);
        jitter2 = view.findViewById(R.id.tv_jitter_2);
        fps2 = view.findViewById(R.id.tv_fps_2);
        px2 = view.findViewById(R.id.tv_px_2);
        bitRate2 = view.findViewById(R.id.tv_bit_rate_2);
        // The "know" button dismisses the dialog through KnowClickListener.
        view.findViewById(R.id.tv_know).setOnClickListener(new KnowClickListener(this));
    }

    /**
     * The methods for bind stream network info.
     */
    public void showStreamNetworkInfo(StreamNetworkInfo streamNetworkInfo) {
        // Values above 100000 switch to scientific notation so they fit; for example 1234567
        // formats with "#.##E0" as 1.23E6, while 100000 itself stays "100000".
        long maxDelay = streamNetworkInfo.getMaxDelay();
        String maxDelayStr = maxDelay > 100000 ? new DecimalFormat(
                "#.##E0").format(maxDelay) : String.valueOf(maxDelay);
        delay1.setText(maxDelayStr);
        delay2.setText(maxDelayStr);
        long maxJitter = streamNetworkInfo.getMaxJitter();
        String maxJitterStr = maxJitter > 100000 ? new DecimalFormat(
                "#.##E0").format(maxJitter) : String.valueOf(maxJitter);
        jitter1.setText(maxJitterStr);
        jitter2.setText(maxJitterStr);
        // Discard count is shown as a plain number with no scientific-notation switch.
        discard1.setText(String.valueOf(streamNetworkInfo.getMaxDiscard()));
        discard2.setText(String.valueOf(streamNetworkInfo.getMaxDiscard()));
    }

    /**
     * The methods to bind AvStreamBean info.
     */
    public void showAvStreamBean(AVStreamBean avStreamBean) {
        // Frame rate uses the same 100000 threshold as delay and jitter.
        long fpsLong = avStreamBean.getFps_rate();
        String fpsStr = fpsLong > 100000 ? new DecimalFormat(
                "#.##E0").format(fpsLong) : String.valueOf(fpsLong);
        fps2.setText(fpsStr);
        // Bit rate is divided by 1000 before display; for example 2048000 becomes "2048.00", and
        // only quotients above 100000 use scientific notation.
        double bitRateDouble = avStreamBean.getBit_rate() / 1000f;
        String bitRateStr = bitRateDouble > 100000 ? new DecimalFormat(
                "#.##E0").format(bitRateDouble)
                : String.format(Locale.ROOT, "%.2f", bitRateDouble);
        bitRate2.setText(bitRateStr);
        protocolCode1.setText(avStreamBean.getAudio_codec());
        protocolCode2.setText(avStreamBean.getVideo_codec());

        // Shrinks the font 2 px at a time until the resolution string, measured with the current
        // paint, fits the view's width; each pass re-measures because the paint size changed.
        float px2Width = px2.getPaint().measureText(String.valueOf(avStreamBean.getPx()));
        while (px2Width > px2.getWidth()) {
            px2.setTextSize(TypedValue.COMPLEX_UNIT_PX, px2.getTextSize() - 2);
            px2Width = px2.getPaint().measureText(String.valueOf(avStreamBean.getPx()));
        }
        px2.setText(String.valueOf(avStreamBean.getPx()));
    }

    @Override
    public void onClick(View v) {
        // The view is the only argument and this dialog is both this and target; the object
        // Factory creates here also implements ProceedingJoinPoint, which the cast relies on.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        trackClickAround(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Body of onClick itself; only the click advice around it does any work.
    public static final void onClickBody(AVStreamDialog dialog, View view, JoinPoint joinPoint) {
    }

    public static final void singleClickAround(AVStreamDialog dialog, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the arguments; if there is none the click is dropped without
        // running the body.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Default repeat window is 1000 ms; a SingleClick annotation on the method overrides it
        // and, if isForwardAllowed, passes the declaring class to the check.
        long interval = 1000L;
        Class<?> forwardClass = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        }
        // An IgnoreClick annotation bypasses the filter; otherwise a click inside the window is
        // only logged and the body is skipped.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(dialog, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable, checked or not, is rethrown as IllegalStateException carrying the
                // stack trace text, so the original exception type is lost to callers.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void singleClickAdvice(AVStreamDialog dialog, View view, JoinPoint joinPoint) {
        singleClickAround(dialog, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void trackClickAround(AVStreamDialog dialog, View view, JoinPoint joinPoint,
            TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Tracking runs before the repeat filter, so clicks later rejected as fast repeats are
        // still logged and may be reported.
        String eventTrackClassName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View eventTrackView = (View) args[0];
            int id = eventTrackView.getId();
            // A view without an id gets "-1", which never contains "event_track"; only views whose
            // resource entry name contains it reach aspectFilter.
            String trackViewIdName = id != View.NO_ID ? eventTrackView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", eventTrackClassName, trackViewIdName);
            if (trackViewIdName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        eventTrackClassName, trackViewIdName, eventTrackView, method);
            }
        }
        try {
            // Tracking always hands on to the repeat filter, which decides whether the body runs.
            singleClickAdvice(dialog, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Holds the dialog so the button can dismiss it; it carries its own join point so tracking
     * sees the listener, not the dialog, as target.
     */
    static class KnowClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart clickStaticPart = null;

        public final AVStreamDialog dialog;

        public KnowClickListener(AVStreamDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Here the listener is both this and target, so AspectUtils.getClassName reports the
            // listener's class.
            JoinPoint joinPoint = Factory.makeJP(KnowClickListener.clickStaticPart, this, this, view);
            trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        static {
            initJoinPoints();
        }

        public static void initJoinPoints() {
            Factory factory = new Factory("AVStreamDialog.java", KnowClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.view.dialog.AVStreamDialog$KnowClickListener",
                    "android.view.View", "v", "", "void"), 92);
        }

        /**
         * Dismissing also triggers the dismiss listener set in onStart.
         */
        public static final void dismissDialog(KnowClickListener listener, View view, JoinPoint joinPoint) {
            listener.dialog.dismiss();
        }

        /**
         * Same first-View lookup, 1000 ms default window and annotation handling as the dialog's
         * version, but the guarded body dismisses the dialog.
         */
        public static final void singleClickAround(KnowClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long interval = 1000L;
            Class<?> forwardClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                // A fast repeat tap is logged and the dismiss is skipped.
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    dismissDialog(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void singleClickAdvice(KnowClickListener listener, View view, JoinPoint joinPoint) {
            singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void trackClickAround(KnowClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String eventTrackClassName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Starts at "-1" so a view with no id never matches "event_track".
            String trackViewIdName = "-1";
            if ((proceedingJoinPoint.getArgs().length >= 1) && ((proceedingJoinPoint.getArgs()[0] instanceof View))) {
                View eventTrackView = (View) proceedingJoinPoint.getArgs()[0];

                int id = eventTrackView.getId();
                if (id != View.NO_ID)
                    trackViewIdName = eventTrackView.getResources().getResourceEntryName(id);
                Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[] { eventTrackClassName, trackViewIdName });
                if (trackViewIdName.contains("event_track"))
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, eventTrackClassName, trackViewIdName, eventTrackView, method);
            }
            try {
                // Tracking always precedes the repeat filter, matching the dialog's own click
                // chain.
                singleClickAdvice(listener, view, proceedingJoinPoint);
            }
            catch (Throwable throwable)
            {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }
}
