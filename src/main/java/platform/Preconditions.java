package platform;

public final class Preconditions {
    /** Throws IllegalArgumentException with [message] when [s] is null or empty. */
    public static String checkNotEmpty(String s, Object message) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return s;
    }
}
