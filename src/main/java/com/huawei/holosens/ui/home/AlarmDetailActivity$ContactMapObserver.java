/*
 * Updates three contact buttons on the owning AlarmDetailActivity, for management, security and
 * relatives, whenever a new contact map arrives. Each category is looked up by its localized
 * ContactCategory description. A missing entry shows the add icon and wires the button to
 * addContact. A present entry shows the category icon and wires the button to call, using the
 * contact fetched from mAlarmDetailViewModel. onChanged runs this body inside TrackLoadAspect
 * advice, which afterwards records search load time for only two class names.
 */
package com.huawei.holosens.ui.home;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.adapter.ContactCategory;

import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AlarmDetailActivity$ContactMapObserver implements Observer<Map<String, Contact>> {
    /**
     * Static join point description for onChanged, created once by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    public final AlarmDetailActivity activity;

    static {
        ajc$preClinit();
    }

    public AlarmDetailActivity$ContactMapObserver(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$ContactMapObserver.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onChanged", "com.huawei.holosens.ui.home.AlarmDetailActivity$ContactMapObserver", "java.util.Map", "ContactMap", "", "void"), 501);
    }

    @Override
    public void onChanged(Map<String, Contact> map) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, map);
        // The map is the join point's only argument; the load-tracking advice runs the body first
        // and tracks afterwards.
        onChanged_aroundBody1$advice(this, map, point, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final void onChanged_aroundBody0(AlarmDetailActivity$ContactMapObserver observer, Map map, JoinPoint joinPoint) {
        // Keys must be the same localized descriptions built from mActivity. A key whose value is
        // null counts as missing, like an absent key. The map itself must not be null, because get
        // is called on it directly.
        if (map.get(ContactCategory.MANAGEMENT.getDescription(observer.activity.mActivity)) == null) {
            observer.activity.mManagementImg.setImageResource(R.drawable.ico_contact_add);
            // Listeners are replaced on every change, so a button switches from add to call as
            // soon as the map gains that category, and back again if it loses it.
            observer.activity.mManagementBtn.setOnClickListener(v -> addManagementContact(observer, v));
        } else {
            observer.activity.mManagementImg.setImageResource(R.drawable.ico_message_management);
            observer.activity.mManagementBtn.setOnClickListener(v -> callManagementContact(observer, v));
        }
        if (map.get(ContactCategory.SECURITY.getDescription(observer.activity.mActivity)) == null) {
            observer.activity.mSecurityImg.setImageResource(R.drawable.ico_contact_add);
            observer.activity.mSecurityBtn.setOnClickListener(v -> addSecurityContact(observer, v));
        } else {
            observer.activity.mSecurityImg.setImageResource(R.drawable.ic_message__security);
            observer.activity.mSecurityBtn.setOnClickListener(v -> callSecurityContact(observer, v));
        }
        if (map.get(ContactCategory.RELATIVES.getDescription(observer.activity.mActivity)) == null) {
            observer.activity.mRelativesImg.setImageResource(R.drawable.ico_contact_add);
            observer.activity.mRelativesBtn.setOnClickListener(v -> addRelativesContact(observer, v));
            // The return only skips the relatives call branch; the management and security buttons
            // are already set by this point.
            return;
        }
        observer.activity.mRelativesImg.setImageResource(R.drawable.ic_message_friendsnrelatives);
        observer.activity.mRelativesBtn.setOnClickListener(v -> callRelativesContact(observer, v));
    }

    private static void addManagementContact(AlarmDetailActivity$ContactMapObserver observer, View v) {
        // Passes the management description, the same key used for the map lookup, to the
        // activity's addContact.
        observer.activity.addContact(ContactCategory.MANAGEMENT.getDescription(observer.activity.mActivity));
    }

    private static void callManagementContact(AlarmDetailActivity$ContactMapObserver observer, View v) {
        // The contact is fetched from the view model at tap time rather than taken from the map
        // given to onChanged.
        observer.activity.call(observer.activity.mAlarmDetailViewModel.getContact(ContactCategory.MANAGEMENT.getDescription(observer.activity.mActivity)));
    }

    private static void addSecurityContact(AlarmDetailActivity$ContactMapObserver observer, View v) {
        // Same pattern as the management add action, with the security description.
        observer.activity.addContact(ContactCategory.SECURITY.getDescription(observer.activity.mActivity));
    }

    private static void callSecurityContact(AlarmDetailActivity$ContactMapObserver observer, View v) {
        // Like the management call, the security contact is looked up in the view model when
        // tapped.
        observer.activity.call(observer.activity.mAlarmDetailViewModel.getContact(ContactCategory.SECURITY.getDescription(observer.activity.mActivity)));
    }

    private static void addRelativesContact(AlarmDetailActivity$ContactMapObserver observer, View v) {
        // Same pattern for relatives, keyed by its localized description.
        observer.activity.addContact(ContactCategory.RELATIVES.getDescription(observer.activity.mActivity));
    }

    private static void callRelativesContact(AlarmDetailActivity$ContactMapObserver observer, View v) {
        // Looks up the relatives contact at tap time and hands it to the activity's call.
        observer.activity.call(observer.activity.mAlarmDetailViewModel.getContact(ContactCategory.RELATIVES.getDescription(observer.activity.mActivity)));
    }

    /**
     * Body first: a throwable from it is rethrown as IllegalStateException carrying the stack
     * trace text, and the tracking below is skipped.
     */
    private static final void onChanged_aroundBody1$advice(AlarmDetailActivity$ContactMapObserver observer, Map map, JoinPoint joinPoint, TrackLoadAspect trackLoadAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onChanged_aroundBody0(observer, map, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
        // Load time is only tracked for the search screens
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Tracking is recorded only when AspectUtils names the target SearchActivity or
        // MsgSearchActivity; for any other name the advice ends after the body.
        if (className.equals("SearchActivity") || className.equals("MsgSearchActivity")) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            Timber.d("=====TRACK==SEARCH=====: %s", className);
            TrackLoadAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$getSearchLoadTime(trackLoadAspect, className, method, args);
        }
    }
}
