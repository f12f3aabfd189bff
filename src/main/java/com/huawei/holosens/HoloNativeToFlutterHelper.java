/*
 * Builds the launch objects that open Flutter screens from native code, each through Flutter's
 * new-engine builders instead of a cached engine. Every method turns the shared EntrypointArgs
 * into its list form and passes it as the Dart entrypoint arguments. The Dart side therefore
 * starts with the same argument list whether it runs in an activity, a fragment activity or an
 * embedded fragment.
 */
package com.huawei.holosens;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.huawei.holosens.base.EntrypointArgs;
import com.huawei.holosens.base.HoloFlutterActivity;
import com.huawei.holosens.base.HoloFlutterFragment;
import com.huawei.holosens.base.HoloFlutterFragmentActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterFragmentActivity;

@Keep
public final class HoloNativeToFlutterHelper {
    public static Intent activity(Context context,
                                  EntrypointArgs args,
                                  Class<? extends FlutterActivity> targetActivity) {
        return new FlutterActivity
                .NewEngineIntentBuilder(targetActivity)
                .dartEntrypointArgs(args.toList())
                .build(context);
    }

    public static Intent fragmentActivity(Context context,
                                          EntrypointArgs args,
                                          Class<? extends HoloFlutterFragmentActivity> targetActivity) {
        return new FlutterFragmentActivity
                .NewEngineIntentBuilder(targetActivity)
                .dartEntrypointArgs(args.toList())
                .build(context);
    }

    public static HoloFlutterFragment fragment(Context context,
                                               EntrypointArgs args,
                                               Class<? extends HoloFlutterFragment> targetFragment) {
        // The builder instantiates targetFragment itself, so the cast to the base type holds. args
        // must be non-null because toList is called on it directly.
        return (HoloFlutterFragment) new FlutterFragment
                .NewEngineFragmentBuilder(targetFragment)
                .dartEntrypointArgs(args.toList())
                .build();
    }
}
