package firebasecore;

import java.util.Map;

/** The initializeApp reply: the app's name and the options it was made with. */
public final class InitializeResponse {
    public final String name;
    public final Map<String, Object> options;

    public InitializeResponse(String name, Map<String, Object> options) {
        this.name = name;
        this.options = options;
    }

    @Override
    public String toString() {
        return "{name=" + name + ", options=" + options + "}";
    }
}
