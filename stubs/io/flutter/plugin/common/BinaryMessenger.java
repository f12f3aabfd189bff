// Stand-in for the Flutter engine's message channel transport (io.flutter.plugin.common, not
// served; an engine). No Dart code runs here, so nothing travels over it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
