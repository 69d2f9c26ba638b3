package streams;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class CloseableUtils {
    /** Closes [closeable]; a close failure is added to [cause] when there is one, else thrown. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (cause == null) {
                throw new UncheckedIOException(e.getMessage(), e);
            }
            cause.addSuppressed(e);
        }
    }
}
