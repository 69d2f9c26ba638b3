/*
 * Null-safe equality: two nulls match, and a null argument never throws.
 */
package lang;

import java.util.Objects;

public final class ObjectChecks {
    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
