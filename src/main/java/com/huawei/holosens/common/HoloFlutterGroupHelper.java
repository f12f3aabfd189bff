package com.huawei.holosens.common;

import android.content.Context;

import androidx.annotation.Keep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;

import java.util.List;

/**
 * Holds one FlutterEngineGroup for the process, so every Flutter screen's engine is spawned from
 * the same group and shares its resources.
 */
@Keep
public enum HoloFlutterGroupHelper {
    INSTANCE;

    private FlutterEngineGroup mEngineGroup;

    public void init(Context context) {
        mEngineGroup = new FlutterEngineGroup(context.getApplicationContext());
    }

    /**
     * args are the Dart entry point arguments. A group is created on first use when init has not
     * run.
     */
    public FlutterEngine createEngineWithGroup(Context context, List<String> args) {
        if (mEngineGroup == null) {
            init(context);
        }
        FlutterEngineGroup.Options options = new FlutterEngineGroup.Options(context).setDartEntrypointArgs(args);
        return mEngineGroup.createAndRunEngine(options);
    }
}
