// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine, not served; an
// engine). It runs no Dart code and draws nothing; it holds the Dart executor that channels use.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private List<String> dartEntrypointArgs = new ArrayList<>();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    void setDartEntrypointArgs(List<String> args) {
        dartEntrypointArgs = args;
    }

    public List<String> getDartEntrypointArgs() {
        return dartEntrypointArgs;
    }
}
