/*
 * Maps the password-enable flag to one 16-bit word: fromBytes keeps only bit 0, so a word of 2
 * reads as false and 3 as true, and toBytes writes 1 or 0.
 */
package com.dalberio.oi.vkt9.device.settings.device;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.BooleanUtils;

public class DevicePasswordSettings implements ByteSerializable {

    public boolean passwordEnable;

    public void fromBytes(byte[] data) {
        // Any block other than exactly 2 bytes is rejected.
        if (SIZE != data.length)
            throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(data);

        short flag = bb.getShort();
        flag = (short) (flag & 0b1);
        this.passwordEnable = BooleanUtils.toBoolean(flag);
    }

    @Override
    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(SIZE);

        bb.putShort((short) BooleanUtils.toInteger(passwordEnable));
        return bb.array();
    }

    static final int SIZE = 2;

}
