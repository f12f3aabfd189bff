// Stand-in for the Flutter engine's Dart executor (io.flutter.embedding.engine.dart, not served;
// an engine). It runs no Dart code; it only hands out the engine's messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }
}
