package com.huawei.holosens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.TUtils;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;

/**
 * Runs the program's jobs under Robolectric (its host here) against the cloud-server stand-in on
 * loopback. The server is started once per class loader, because the app's Retrofit clients read
 * base_url once; each test starts from an empty server state and points base_url at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static String sBaseUrl;

    @Before
    public void startCloud() throws IOException {
        // Frames run only as the clock moves, so the app's endless loading animations cannot keep
        // the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        if (sBaseUrl == null) {
            sBaseUrl = CloudServer.start(0);
        } else {
            CloudServer.reset();
        }
        LocalStore.INSTANCE.putString("base_url", sBaseUrl);
        // A list load left running by the previous test belongs to its server state.
        com.huawei.holosens.data.network.api.Api.Imp.reset();
    }

    /**
     * The click guards remember the last click by the test clock, which starts again in each test,
     * so a later test's click on the same view would count as a double click; the one toast the
     * app reuses belongs to the test that made it.
     */
    @After
    public void forgetClicks() throws ReflectiveOperationException, InterruptedException {
        // Toasts posted last, also from the network threads still answering, show in this test.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Field toast = TUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        Field last = XClickUtil.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Field lastAny = XClickUtil.class.getDeclaredField("mLastAnyClickTime");
        lastAny.setAccessible(true);
        lastAny.setLong(null, 0);
        Field clicks = SingleClickAspect.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        // The home's list requests are dropped within 300 ms of the last one, by the wall clock,
        // whichever test made it.
        for (String name : new String[] {"mLastCacheTime", "mLastChatTime", "mChannelLastTime", "mLastTime"}) {
            Field throttle = com.huawei.holosens.ui.home.HomeViewModel.class.getDeclaredField(name);
            throttle.setAccessible(true);
            throttle.setLong(null, 0);
        }
        // A message fetch left running would make the next test's home skip its own.
        Field fetching = com.huawei.holosens.data.network.api.ApiForMessage.class.getDeclaredField("mFetching");
        fetching.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) fetching.get(com.huawei.holosens.data.network.api.ApiForMessage.INSTANCE)).set(false);
        // The tracker counts started screens in a static: each test's app starts with none.
        Field started = com.huawei.holosens.track.utils.AspectUtils.class.getDeclaredField("trackActiveActivity");
        started.setAccessible(true);
        started.setInt(null, 0);
        // The file provider keeps the folders of the test that first shared a file.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Marks consent as given, as the launcher does once the user agreed. */
    protected static void agreed() {
        LocalStore.INSTANCE.putBoolean("first_show_permission_dialog", false);
    }

    /** Runs the main looper until the condition holds; answers arrive from the network threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen of this app that the app asked to start, waiting for it. */
    protected static Intent nextStarted(String what) {
        ShadowApplication app = shadowOf(App.getInstance());
        Intent[] found = new Intent[1];
        waitUntil(what, () -> {
            found[0] = app.getNextStartedActivity();
            if (found[0] != null && found[0].getComponent() == null) {
                System.out.println("started outside the app: " + found[0]);
                found[0] = null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts the user sees in a view tree, in order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }
}
