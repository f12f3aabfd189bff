// Stand-in for the Flutter engine's fragment host activity
// (io.flutter.embedding.android.FlutterFragmentActivity, not served; an engine). Same as the
// FlutterActivity stand-in, on a FragmentActivity: no Dart UI runs here.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        configureFlutterEngine(flutterEngine);
        // Shows a blank FrameLayout, while the real FlutterFragmentActivity puts a FlutterFragment
        // in its layout that draws the Dart UI.
        setContentView(new FrameLayout(this));
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /**
     * Does nothing here, while the real default registers the app's generated plugins on the
     * engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public List<String> getDartEntrypointArgs() {
        return getIntent().getStringArrayListExtra(FlutterActivity.EXTRA_DART_ENTRYPOINT_ARGS);
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterFragmentActivity> activityClass;
        private List<String> dartEntrypointArgs;

        public NewEngineIntentBuilder(Class<? extends FlutterFragmentActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder dartEntrypointArgs(List<String> args) {
            dartEntrypointArgs = args;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass);
            if (dartEntrypointArgs != null) {
                intent.putStringArrayListExtra(FlutterActivity.EXTRA_DART_ENTRYPOINT_ARGS, new ArrayList<>(dartEntrypointArgs));
            }
            return intent;
        }
    }
}
