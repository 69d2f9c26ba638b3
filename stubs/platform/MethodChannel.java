package platform;

import bridge.ChannelResult;

import handlers.MethodCallHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's MethodChannel. The engine's messenger is the static map of
 * handlers by channel name; invokeMethod is the Dart side's call on that channel.
 */
public final class MethodChannel {
    private static final Map<String, MethodCallHandler> handlers = new HashMap<>();

    public final String name;

    public MethodChannel(String name) {
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        handlers.put(name, handler);
    }

    public void invokeMethod(String method, Object arguments, ChannelResult result) {
        MethodCallHandler handler = handlers.get(name);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }
}
