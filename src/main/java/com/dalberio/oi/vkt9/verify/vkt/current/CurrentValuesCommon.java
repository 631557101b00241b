/*
 * Decodes a fixed-size byte block into public fields, formats minute counts and split
 * integer/fraction totals for display, and renders the decoded values as text. fromBytes reads
 * strictly in statement order from a big-endian ByteBuffer and skips unused slots by advancing the
 * position, so moving, adding or resizing any read shifts every value after it.
 */
package com.dalberio.oi.vkt9.verify.vkt.current;

import com.dalberio.oi.modbus.ModbusUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Класс-оболочка, используемый для хранения считанных из регистров текущих значений.
 */

public class CurrentValuesCommon implements Serializable {

    public long Qobsh_Intpart;
    public float Qobsh_fractPart;
    public float Qobsh;
    public float Wobsh;
    public float thv;//Температура хв
    public float Phv;//Давление хв
    public float tair;
    public long Tvkl;
    public long Tvikl;
    public int heatUnits;

    public float V7;
    public float V8;
    public float V9;

    public long V7e7_intpart;
    public float V7e7_fractpart;
    public long V8e8_intpart;
    public float V8e8_fractpart;
    public long V9e9_intpart;
    public float V9e9_fractpart;

    public float G7;
    public float G8;
    public float G9;

    public long Trab7;
    public long Trab8;
    public long Trab9;

    public int chan7Type;
    public int chan8Type;
    public int chan9Type;

    /**
     * Exact byte length fromBytes accepts; any other length throws IllegalArgumentException before
     * a field is touched.
     */
    public static final int SIZE = 154;


    public void fromBytes(byte[] raw) {
        if (raw.length != SIZE) {
            throw new IllegalArgumentException();
        }
        ByteBuffer bb = ByteBuffer.wrap(raw);
        Qobsh_Intpart = ModbusUtil.getULong(bb);
        Qobsh_fractPart = bb.getFloat();
        // The sum is a float, so once the integer part is large its low digits are lost; the two
        // parts stay in their own fields.
        Qobsh = Qobsh_Intpart + Qobsh_fractPart;
        Wobsh = bb.getFloat();
        Tvkl = ModbusUtil.getULong(bb);
        Tvikl = ModbusUtil.getULong(bb);
        // Goes through ModbusUtil.ushortToInt before scaling by 1/100, e.g. a result of 2150 gives
        // 21.5.
        thv = ModbusUtil.ushortToInt(bb.getShort()) / 100.0F;
        // Unlike thv, this short goes straight into the division, so a raw value with its top bit
        // set gives a negative result; raw 5000 gives 0.5.
        Phv = bb.getShort() / 10000F;
        tair = bb.getShort() / 100F;
        bb.getShort();//Канал 11 мгновенное значение, не принимаем во внимание
        bb.getShort();//Канал 12 мгновенное значение, не принимаем во внимание
        bb.getShort();//Канал 13 мгновенное значение, не принимаем во внимание
        heatUnits = bb.getShort();//Количество точек учета тепла
        bb.position(bb.position() + 16 * 2);//пропуск TimeNS1-6


        V7e7_intpart = ModbusUtil.getULong(bb);
        V7e7_fractpart = bb.getFloat();
        // Added in double, then narrowed to float, e.g. 1234 plus 0.5 gives 1234.5.
        V7 = (float) ((double) V7e7_intpart + V7e7_fractpart);


        V8e8_intpart = (ModbusUtil.getULong(bb));
        V8e8_fractpart = bb.getFloat();
        V8 = (float) ((double) V8e8_intpart + V8e8_fractpart);


        V9e9_intpart = (ModbusUtil.getULong(bb));
        V9e9_fractpart = bb.getFloat();
        V9 = (float) ((double) V9e9_intpart + V9e9_fractpart);

        G7 = bb.getFloat();
        G8 = bb.getFloat();
        G9 = bb.getFloat();

        Trab7 = ModbusUtil.getULong(bb);
        Trab8 = ModbusUtil.getULong(bb);
        Trab9 = ModbusUtil.getULong(bb);
        chan7Type = bb.getShort();
        chan8Type = bb.getShort();
        chan9Type = bb.getShort();
        bb.getShort();//TR_NS не используем
        bb.position(bb.position() + 8 * 2);

    }


    /**
     * Splits a minute count into days, hours and minutes, e.g. 1500 gives days 1, hours 25 mod 24
     * = 1 and minutes 0, so "01-сут 01:00"; a day count above 99 simply prints with more digits.
     */
    public static String getHumanReadableTimeFromMinutes(long minutes) {
        long days = (minutes / 24) / 60;
        long hours = (minutes / 60) % 24;
        long mins = minutes % 60;
        return String.format("%02d-сут %02d:%02d", days, hours, mins);
    }

    /**
     * Adds the parts in double and prints six decimals when hightDigitCap is true, three
     * otherwise, e.g. 12 and 0.5 give 12.500000 or 12.500; Locale.ENGLISH keeps a dot separator
     * whatever the default locale is.
     */
    public static String formatIntFractPart(long intpart, float fractPart, boolean hightDigitCap) {
        double whole = (double) intpart + fractPart;
        if (hightDigitCap) {
            return String.format(Locale.ENGLISH, "%.6f", whole);
        } else {
            return String.format(Locale.ENGLISH, "%.3f", whole);
        }
    }

    @Override
    public String toString() {
        // Prints only the combined totals, not their integer and fraction parts.
        return "CurrentValuesCommon{" +
                "Qo=" + Qobsh +
                ", Wobsh=" + Wobsh +
                ", thv=" + thv +
                ", Phv=" + Phv +
                ", tair=" + tair +
                ", Tvkl=" + Tvkl +
                ", Tvikl=" + Tvikl +
                ", heatUnits=" + heatUnits +
                ", V7=" + V7 +
                ", V8=" + V8 +
                ", V9=" + V9 +
                ", " +
                "G7=" + G7 +
                ", G8=" + G8 +
                ", G9=" + G9 +
                ", Trab7=" + Trab7 +
                ", Trab8=" + Trab8 +
                ", Trab9=" + Trab9 +
                ", chan7Type=" + chan7Type +
                ", chan8Type=" + chan8Type +
                ", chan9Type=" + chan9Type +
                '}';
    }

}
