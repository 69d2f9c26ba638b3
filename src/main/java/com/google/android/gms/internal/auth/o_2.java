package com.google.android.gms.internal.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class o_2 {
    /** Copies every byte of [in] to [out] through a buffer of [bufferSize]; returns the count. */
    public static long l(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long copied = 0;
        for (int read; (read = in.read(buffer)) >= 0; copied += read) {
            out.write(buffer, 0, read);
        }
        return copied;
    }
}
