package bridge;

/**
 * Stand-in for the Flutter engine's method channel result: the one reply a call gets.
 */
public interface ChannelResult {
    void success(Object result);

    void error(Object details, String code, String message);

    void notImplemented();
}
