// Stand-in for the Flutter engine's host activity (io.flutter.embedding.android.FlutterActivity,
// not served; an engine). On create it gets an engine (provideFlutterEngine, else a new one),
// lets the subclass configure it, and shows an empty view: no Dart UI runs here.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    static final String EXTRA_DART_ENTRYPOINT_ARGS = "dart_entrypoint_args";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        configureFlutterEngine(flutterEngine);
        setContentView(new FrameLayout(this));
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public Activity getActivity() {
        return this;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public List<String> getDartEntrypointArgs() {
        return getIntent().getStringArrayListExtra(EXTRA_DART_ENTRYPOINT_ARGS);
    }

    /** Dart asks to leave its last route: the activity finishes. */
    public boolean popSystemNavigator() {
        finish();
        return true;
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private List<String> dartEntrypointArgs;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder dartEntrypointArgs(List<String> args) {
            dartEntrypointArgs = args;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass);
            if (dartEntrypointArgs != null) {
                intent.putStringArrayListExtra(EXTRA_DART_ENTRYPOINT_ARGS, new ArrayList<>(dartEntrypointArgs));
            }
            return intent;
        }
    }
}
