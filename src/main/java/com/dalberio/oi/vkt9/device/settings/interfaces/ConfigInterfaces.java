/*
 * Converts a fixed 92-byte big-endian record to and from public fields: settings for two serial
 * ports, a 16-byte phone number, an SMS interval, seven nested flag objects, an IP value, a port
 * and an on/off flag. fromBytes and toBytes walk the same field order, so a change to one must be
 * mirrored in the other and in SIZE. The fields fill the first 60 bytes. The remaining 32 are left
 * zero on write and skipped on read.
 */
package com.dalberio.oi.vkt9.device.settings.interfaces;

import com.dalberio.oi.vkt9.common.ns.AdditionalNS;
import com.dalberio.oi.vkt9.common.ns.ChannelNS;
import com.dalberio.oi.vkt9.common.ns.GeneralNS;
import com.dalberio.oi.vkt9.common.ns.HardwareNS;
import com.dalberio.oi.vkt9.common.ns.TsNS;
import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.BooleanUtils;

public class ConfigInterfaces implements ByteSerializable {

    public static final String[] uartSpeedArr = {"1200", "2400", "4800","9600", "19200", "38400","57600", "115200"};
    public static final String[] interfaceTypeArr = {"ПК", "GSM Модем"};

    public int uartSpeed_port_1;
    public int uartSpeed_port_2;
    public int extDeviceType_port_1;
    public int netAddt_port_1;
    public int netAddt_port_2;
    public int delayTimeout_port_1;
    public int delayTimeout_port_2;

    public String phoneNumeber;
    public int intervalSMS;

    public final HardwareNS hardwareNS = new HardwareNS();
    public final GeneralNS generalNS = new GeneralNS();
    public final AdditionalNS additionalNS = new AdditionalNS();
    public final ChannelNS chanNS_TS1 = new ChannelNS();
    public final ChannelNS chanNS_TS2 = new ChannelNS();
    public final TsNS nsts_TS1 = new TsNS();
    public final TsNS nsts_TS2 = new TsNS();

    public String ipAddr;
    public int port;
    public boolean useSettings;

    /**
     * fromBytes rejects any other length with IllegalArgumentException, and toBytes always returns
     * exactly this many bytes.
     */
    static final int SIZE = 92; // Размер структуры в байтах

    public void fromBytes(byte[] raw) {
        if (raw.length != SIZE) throw new IllegalArgumentException();
        ByteBuffer bb = ByteBuffer.wrap(raw);

        // Each short is sign-extended into an int, so a stored value of 0x8000 or above comes back
        // negative. toBytes keeps only the low 16 bits of each int.
        uartSpeed_port_1 = bb.getShort();
        netAddt_port_1 = bb.getShort();
        delayTimeout_port_1 = bb.getShort();
        extDeviceType_port_1 = bb.getShort();
        uartSpeed_port_2 = bb.getShort();
        netAddt_port_2 = bb.getShort();
        delayTimeout_port_2 = bb.getShort();

        // The slot after port 2's timeout is discarded on read, and toBytes fills it with 0xA5A5.
        bb.getShort(); //Clear Word 1

        byte[] phoneNumberRaw = new byte[16];
        bb.get(phoneNumberRaw);
        // Decoded with the platform default charset, so unused trailing zero bytes stay in the
        // string as NUL characters.
        phoneNumeber = new String(phoneNumberRaw);

        intervalSMS = bb.getShort();

        // Each nested object gets its two or four bytes in reverse order: raw 0x12 0x34 reads as
        // short 0x1234 and is stored little-endian as {0x34, 0x12}. toBytes reverses this again,
        // so a round trip keeps the raw bytes.
        hardwareNS.fromBytes( ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array() );
        generalNS.fromBytes( ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array() );
        additionalNS.fromBytes( ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array() );
        chanNS_TS1.fromBytes( ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bb.getInt()).array() );
        chanNS_TS2.fromBytes( ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bb.getInt()).array() );
        nsts_TS1.fromBytes( ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array() );
        nsts_TS2.fromBytes( ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array() );

        // Kept as the decimal text of a signed int, e.g. raw C0 A8 00 01 becomes "-1062731775".
        ipAddr = String.valueOf(bb.getInt());
        port = bb.getShort();

        // Any non-zero word reads as true.
        useSettings = BooleanUtils.toBoolean(bb.getShort());

    }

    @Override
    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(SIZE);

        bb.putShort((short) uartSpeed_port_1);
        bb.putShort((short) netAddt_port_1);
        bb.putShort((short) delayTimeout_port_1);
        bb.putShort((short) extDeviceType_port_1);
        bb.putShort((short) uartSpeed_port_2);
        bb.putShort((short) netAddt_port_2);
        bb.putShort((short) delayTimeout_port_2);

        //Clean Word
        bb.putShort((short)0xA5A5);

        byte[] phoneRaw = new byte[16];
        // phoneNumeber must be non-null. Its default-charset bytes are cut to 16, or zero-padded
        // up to 16.
        byte[] phoneBytes = phoneNumeber.getBytes();
        System.arraycopy( phoneBytes, 0, phoneRaw, 0, Math.min(phoneBytes.length, phoneRaw.length));
        bb.put(phoneRaw);

        bb.putShort((short) intervalSMS);

        bb.putShort(ByteBuffer.wrap(hardwareNS.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putShort(ByteBuffer.wrap(generalNS.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putShort(ByteBuffer.wrap(additionalNS.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putInt(ByteBuffer.wrap(chanNS_TS1.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt());
        bb.putInt(ByteBuffer.wrap(chanNS_TS2.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt());
        bb.putShort(ByteBuffer.wrap(nsts_TS1.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putShort(ByteBuffer.wrap(nsts_TS2.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());

        bb.putInt(ipToInt());
        bb.putShort((short)port);
        bb.putShort((short)BooleanUtils.toInteger(useSettings));
        return bb.array();
    }

    /**
     * ipAddr must hold decimal integer text, as fromBytes stores it. Any other text, such as a
     * dotted address, makes Integer.parseInt throw NumberFormatException and aborts toBytes.
     */
    int ipToInt(){
        return Integer.parseInt(ipAddr);
    }
}
