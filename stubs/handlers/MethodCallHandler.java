package handlers;

import bridge.ChannelResult;

import platform.MethodCall;

/** Stand-in for the Flutter engine's handler of the calls that arrive on one method channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ChannelResult result);
}
