/*
 * Shows two QR code images, and a long press on either one saves it to the gallery. A long press
 * records the pressed image in selectedQr and opens a one-item dialog. That dialog's listener
 * checks the storage permission and runs saveImg at once if it is held, or later from
 * onPermissionsGranted once the request returns. onCreate and onClick each build an AspectJ join
 * point and pass it through tracking wrappers before their bodies run, and onClick also passes a
 * repeat-click filter. saveImg decodes the chosen image, writes it under AppConsts.QR_PATH and
 * broadcasts a media scan.
 */
package com.huawei.holosens.ui.mine.publicaccount;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 公众号二维码页面，长按二维码可保存图片
 */
public class PublicAccountActivity extends BaseActivity {
    /**
     * Static join point descriptors, filled once by ajc$preClinit from the static initializer;
     * every onCreate and onClick call builds its join point from them.
     */
    private static JoinPoint.StaticPart ON_CREATE_STATIC_PART;
    private static JoinPoint.StaticPart ON_CLICK_STATIC_PART;
    /**
     * Request code checked in onPermissionsGranted; PublicAccountSaveListener passes the same
     * value 123 when it asks for the storage permission.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 123;

    /**
     * Values stored in selectedQr to tell saveImg which image to write.
     */
    private int HOLOSENS_QR = 1;
    private int MACHINE_VISION_QR = 2;

    /**
     * Set by the long-click listeners before the dialog opens and 0 until the first long press;
     * saveImg treats any value other than HOLOSENS_QR as the machine vision image.
     */
    private int selectedQr;
    private ImageView mHolosensQr;
    private ImageView mMachineVisionQr;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PublicAccountActivity.java", PublicAccountActivity.class);
        ON_CREATE_STATIC_PART = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.publicaccount.PublicAccountActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 34);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.publicaccount.PublicAccountActivity", "android.view.View", "v", "", "void"), 67);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The join point carries this activity as its target and savedInstanceState as its only
        // argument, and the page tracking wrapper reads both.
        JoinPoint joinPointC = Factory.makeJP(ON_CREATE_STATIC_PART, this, this, savedInstanceState);
        TrackPageAspect aspectOf = TrackPageAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPointC;
        onCreateAroundPageTrack(this, savedInstanceState, joinPointC, aspectOf, proceedingJoinPoint);
    }

    /**
     * Lets the static onCreateBody reach BaseActivity.onCreate, which it cannot call through super
     * itself.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only the storage request made from the save dialog leads to a save; other grants are
        // left to BaseActivity.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            saveImg();
        }
    }

    private void initView() {
        mHolosensQr = findViewById(R.id.iv_holosens_qr);
        mMachineVisionQr = findViewById(R.id.iv_machine_vision_qr);
        // The folder is created up front so that a later saveBitmap into QR_PATH has a directory
        // to write into.
        FileUtil.createDirectory(AppConsts.QR_PATH);
        mHolosensQr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedQr = HOLOSENS_QR;
                showTipDialog();
                // Returning false leaves the long press unconsumed, so any other handling of the
                // event on the view still runs.
                return false;
            }
        });
        mMachineVisionQr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedQr = MACHINE_VISION_QR;
                showTipDialog();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the join point's only argument, and both the tracking wrapper and
        // the repeat-click wrapper find it through getArgs.
        JoinPoint joinPointC = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v);
        TrackClickAspect aspectOf = TrackClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPointC;
        onClickAroundTrackClick(this, v, joinPointC, aspectOf, proceedingJoinPoint);
    }

    private static final void onCreateBody(PublicAccountActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.callSuperOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_public_account);
        activity.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.activity_about_public_account,
                activity);
        // Must follow setContentView, since findViewById finds the QR views only after the layout
        // is set.
        activity.initView();
    }

    // 页面埋点：先执行 onCreate，再记录页面进入信息
    private static final void onCreateAroundPageTrack(PublicAccountActivity activity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint pjp) {
        // Any failure in super.onCreate or in view setup is rethrown as an IllegalStateException
        // holding the stack trace text, so the tracking below runs only after the body succeeds.
        try {
            onCreateBody(activity, savedInstanceState, pjp);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        String tarName = AspectUtils.getClassName(pjp.getTarget());
        // An entry is recorded only when onCreate carries PageTrackPoint and the class name is in
        // AspectUtils.trackSet. A name containing "Activity" is pushed on pageTrackStack and one
        // containing "Fragment" on fragmentTrackStack. Any other name goes on neither stack but is
        // still logged and collected.
        if (method.isAnnotationPresent(PageTrackPoint.class)) {
            if (AspectUtils.trackSet.contains(tarName)) {
                TrackTimeInfo info = new TrackTimeInfo();
                info.setClassName(tarName);
                info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
                if (tarName.contains("Activity")) {
                    AspectUtils.pageTrackStack.push(info);
                } else if (tarName.contains("Fragment")) {
                    AspectUtils.fragmentTrackStack.push(info);
                }
                Timber.d("=====TRACK==PAGE=====: %s, %s", tarName, method.getName());
                AspectUtils.collectTrackData(tarName, "None", method.getName(), "Entry",
                        "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
                TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, tarName);
            }
        }
    }

    // 点击埋点，之后交给防重复点击处理
    private static final void onClickAroundTrackClick(PublicAccountActivity activity, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint pjp) {
        String className = AspectUtils.getClassName(pjp.getTarget());
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        Object[] args = pjp.getArgs();
        // Tracking happens before the click is handled, and only for a View argument whose
        // resource entry name contains "event_track". A view with id -1 gets the name "-1" and so
        // is never tracked, while the back view event_track_fl_left passes the filter.
        if (args.length > 0) {
            if (args[0] instanceof View) {
                View v = (View) args[0];
                int resId = v.getId();
                String entryName = "-1";
                if (resId != -1) {
                    entryName = v.getResources().getResourceEntryName(resId);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
                if (entryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, entryName, v, method);
                }
            }
        }
        try {
            // The click goes on to the repeat-click filter whether or not it was tracked.
            onClickSingleClick(activity, view, pjp);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    private static final void onClickSingleClick(PublicAccountActivity activity, View view, JoinPoint joinPoint) {
        onClickAroundSingleClick(activity, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 防重复点击：间隔过短的点击被忽略
    private static final void onClickAroundSingleClick(PublicAccountActivity activity, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint pjp) {
        // Finds the first View among the arguments; with none, the click is dropped and
        // onClickBody never runs.
        Object[] args = pjp.getArgs();
        int length = args.length;
        int i = 0;
        View view = null;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        // The gap in milliseconds is the SingleClick annotation value if onClick carries one,
        // otherwise 1000. When XClickUtil.isFastDoubleClick reports true for this view and gap,
        // the click is dropped unless onClick carries IgnoreClick.
        long singleMillis = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000;
        if (XClickUtil.isFastDoubleClick(view, singleMillis) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickBody(activity, v, pjp);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    private void sendMediaScannerMsg(String path) {
        // Asks the media scanner to index the saved file so gallery apps list it; the path must be
        // the one saveBitmap just wrote.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One item only, so the listener receives index 0 for it.
        String[] arr = new String[]{getResources().getString(R.string.qr_save)};
        builder.setItems(arr, new PublicAccountSaveListener(this));
        builder.show();
    }

    private static final void onClickBody(PublicAccountActivity activity, View v, JoinPoint joinPoint) {
        // Only the top bar's back view is handled, and it closes the page; any other id is just
        // logged.
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                activity.finish();
                return;
            default:
                Timber.d("unknown condition");
                return;
        }
    }

    /**
     * Runs only once the storage permission is held, called either straight from the dialog or
     * from onPermissionsGranted. Each call decodes the bitmap again from its mipmap resource, and
     * each image has a fixed file name, so saving the same image twice targets the same path.
     */
    public void saveImg() {
        Bitmap bitmap;
        String filePath;
        if (selectedQr == HOLOSENS_QR) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_holosens_qr);
            filePath = AppConsts.QR_PATH + "holosens_qr.jpg";
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_machine_vision_qr);
            filePath = AppConsts.QR_PATH + "machine_vision_qr.jpg";
        }
        BitmapUtil.saveBitmap(this, bitmap, filePath);
        sendMediaScannerMsg(filePath);
    }
}
