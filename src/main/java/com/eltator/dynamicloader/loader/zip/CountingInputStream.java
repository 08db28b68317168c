package com.eltator.dynamicloader.loader.zip;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Wraps a stream and keeps a running total of the bytes actually returned to callers. End of
 * stream (-1) is never added to the total.
 */
public class CountingInputStream extends FilterInputStream {
    private long byteCount = 0;

    /**
     * Wraps another input stream, counting the number of bytes read.
     *
     * @param in the input stream to be wrapped
     */
    public CountingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Returns the number of bytes read.
     *
     * @return the number of bytes read
     */
    public int getByteCount() {
        // The count is kept as a long but returned as an int, so totals above Integer.MAX_VALUE
        // wrap to wrong values.
        return (int) byteCount;
    }

    /** {@inheritDoc} */
    @Override
    public int read() {
        try {
            int result = super.read();
            if (result != -1) {
                byteCount++;
            }
            return result;
        } catch (Throwable t) {
            // An IOException from the wrapped stream comes through unchanged even though these
            // overrides declare no checked exceptions.
            throw rethrow(t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int read(byte[] buffer) {
        try {
            int result = in.read(buffer);
            if (result != -1) {
                byteCount += result;
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            int result = super.read(buffer, offset, length);
            if (result != -1) {
                byteCount += result;
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Rethrows the given throwable unchanged without declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The throw always happens, so the declared return value is only there to let callers
        // write "throw rethrow(t)".
        throw (T) thrown;
    }
}
