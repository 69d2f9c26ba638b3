package firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Firebase SDK's FirebaseApp: one initialized app a name, for the process. */
public final class FirebaseAppHandle {
    static final Map<String, FirebaseAppHandle> apps = new HashMap<>();

    public final String name;
    public final FirebaseOptions options;
    final Context context;

    private FirebaseAppHandle(String name, FirebaseOptions options, Context context) {
        this.name = name;
        this.options = options;
        this.context = context;
    }

    /** Makes the app called [name]; a name that is taken already throws IllegalStateException. */
    public static FirebaseAppHandle initialize(FirebaseOptions options, Context context, String name) {
        synchronized (apps) {
            if (apps.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            FirebaseAppHandle app = new FirebaseAppHandle(name, options, context.getApplicationContext());
            apps.put(name, app);
            return app;
        }
    }
}
