package com.tencent.assistant.utils;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffers come from and go back to a ByteArrayPool.
 */
public final class PooledByteArrayStream extends ByteArrayOutputStream {
    private static final int MIN_SIZE = 256;
    private final ByteArrayPool pool;

    /** size is the expected length; an unknown (negative) one starts at the minimum. */
    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        this.buf = pool.getBuffer(Math.max(size, MIN_SIZE));
    }

    private void ensureCapacity(int extra) {
        if (count + extra > buf.length) {
            byte[] bigger = pool.getBuffer((count + extra) * 2);
            System.arraycopy(buf, 0, bigger, 0, count);
            pool.returnBuffer(buf);
            buf = bigger;
        }
    }

    @Override
    public synchronized void write(byte[] data, int offset, int length) {
        ensureCapacity(length);
        super.write(data, offset, length);
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }

    /** Gives the buffer back to the pool. */
    @Override
    public void close() {
        pool.returnBuffer(buf);
        buf = new byte[0];
        count = 0;
    }
}
