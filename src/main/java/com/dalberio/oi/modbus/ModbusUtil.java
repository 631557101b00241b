package com.dalberio.oi.modbus;

import java.nio.ByteBuffer;

/**
 * Преобразования значений регистров Modbus и контрольная сумма RTU-посылки.
 * Регистры передаются старшим байтом вперёд (big-endian).
 */
public class ModbusUtil
{

    public static int byteToInt(byte b)
    {
        return b & 0xFF;
    }

    public static int unsignedByteToInt(byte b)
    {
        return b & 0xFF;
    }

    public static int ushortToInt(short s)
    {
        return s & 0xFFFF;
    }

    public static long uintToLong(int i)
    {
        // The long mask keeps the value non-negative: an int of -1 becomes 4294967295.
        return i & 0xFFFFFFFFL;
    }

    /** Два байта буфера как беззнаковое число */
    public static int getUShort(ByteBuffer bb)
    {
        return ushortToInt(bb.getShort());
    }

    /** Четыре байта буфера как беззнаковое число */
    public static long getULong(ByteBuffer bb)
    {
        return uintToLong(bb.getInt());
    }

    public static short intToUShort(int i)
    {
        return (short) i;
    }

    public static byte lowByte(int i)
    {
        return (byte) i;
    }

    public static short registerToShort(byte[] bytes)
    {
        return ByteBuffer.wrap(bytes).getShort();
    }

    public static float registersToFloat(byte[] bytes)
    {
        return ByteBuffer.wrap(bytes).getFloat();
    }

    /** @return {старший байт, младший байт} */
    public static byte[] shortToRegister(short s)
    {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static String toHex(byte[] data)
    {
        return toHex(data, 0, data.length);
    }

    public static String toHex(byte[] data, int off, int len)
    {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++)
        {
            // %02X prints a negative byte as its unsigned value in two digits, so -1 shows as FF
            // and 10 as 0A.
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    /**
     * CRC-16/Modbus (полином 0xA001, начальное значение 0xFFFF).
     *
     * @return {младший байт, старший байт}: в посылке младший байт идёт первым
     */
    public static int[] calculateCRC(byte[] data, int off, int len)
    {
        int crc = 0xFFFF;
        // off + len must not exceed data.length.
        for (int i = off; i < off + len; i++)
        {
            // The mask stops sign extension, so only the low 8 bits are mixed into the register.
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++)
            {
                // Reflected form: shift right, and apply the reversed polynomial only when the bit
                // shifted out was 1.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new int[]{crc & 0xFF, (crc >>> 8) & 0xFF};
    }

}
