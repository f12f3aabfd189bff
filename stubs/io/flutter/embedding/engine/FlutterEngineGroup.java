// Stand-in for the Flutter engine group (io.flutter.embedding.engine.FlutterEngineGroup, not
// served; an engine): it makes the engines of the app's Flutter screens. No Dart code runs here,
// so an engine only keeps its entry point arguments.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngineGroup {

    private final Context context;

    public FlutterEngineGroup(Context context) {
        this.context = context;
    }

    public FlutterEngine createAndRunEngine(Options options) {
        FlutterEngine engine = new FlutterEngine(options.context != null ? options.context : context);
        engine.setDartEntrypointArgs(options.dartEntrypointArgs);
        return engine;
    }

    public static class Options {
        private final Context context;
        private List<String> dartEntrypointArgs = new ArrayList<>();

        public Options(Context context) {
            this.context = context;
        }

        public Options setDartEntrypointArgs(List<String> args) {
            dartEntrypointArgs = args == null ? new ArrayList<>() : new ArrayList<>(args);
            return this;
        }
    }
}
