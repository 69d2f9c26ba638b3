package collections;

import java.util.Collections;
import java.util.Map;

/** The shared empty map, which refuses changes. */
public final class EmptyReadOnlyMap {
    public static final Map<Object, Object> INSTANCE = Collections.emptyMap();
}
