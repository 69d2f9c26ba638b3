/*
 * Copies one file's bytes to a new file and refuses to overwrite one that exists.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

public final class FileUtils {
    /** Copies [source] to [target], which must not exist yet. */
    public static File copyTo(File source, File target) throws IOException {
        // An existing target throws before either stream is opened, so its content is left
        // untouched.
        if (target.exists()) {
            throw new IOException("The destination file already exists: " + target);
        }
        // Both streams are closed even if the copy throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
        return target;
    }
}
