/*
 * Encodes the password into exactly 8 bytes, cut or zero-padded; only the writing direction exists
 * here.
 */
package com.dalberio.oi.vkt9.device.settings.device;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DevicePassword implements ByteSerializable {
    /** Пароль */
    public String password;

    @Override
    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(SIZE_EXPORT);

        // getBytes() uses the JVM default charset, and a null password throws
        // NullPointerException.
        byte[] stringBytes = Arrays.copyOf(password.getBytes(), SIZE_EXPORT);

        bb.put(stringBytes);
        return bb.array();
    }

    static final int SIZE_EXPORT = 8;

}
