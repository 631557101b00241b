package com.dalberio.oi.vkt9.configurator.current;

import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.vkt9.common.ns.AdditionalNS;
import com.dalberio.oi.vkt9.common.ns.DoutNS;
import com.dalberio.oi.vkt9.common.ns.GeneralNS;
import com.dalberio.oi.vkt9.common.ns.HardwareNS;
import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Общие мгновенные значения VCT9
 */
public class CurrentValuesCommon implements ByteSerializable {

    /**
     * Текущее теплосодержание, Гкал
     */
    public long Qobsh_Intpart;
    /**
     * The integer and fractional parts are kept apart because a float alone loses precision on
     * large accumulated totals; Qobsh is their sum, for display only.
     */
    public float Qobsh_fractPart;
    public float Qobsh;
    /**
     * Текущий расход теплоносителя
     */
    public float Wobsh;
    /**
     * Температура прямого трубопровода
     */
    public float thv;
    /**
     * Давление прямого трубопровода
     */
    public float Phv;
    /**
     * Температура наружного воздуха
     */
    public float tair;
    /**
     * tвкл (общая)
     */
    public int Tvkl;
    /**
     * tвикл (общая)
     */
    public int Tvikl;

    /**
     * Данное поле ModbusMap.regIDX.shADDR_NS_VCT
     * РВ5: ns контроля связи с вычислителем - 4 младших бита
     */
    public final HardwareNS hardwareNS = new HardwareNS();

    /**
     * Данное поле ModbusMap.regIDX.shADDR_NSobshch
     * Hardware + Heat pumps
     */
    public final GeneralNS generalNS = new GeneralNS();
    public final DoutNS doutNS = new DoutNS();
    /**
     * Текущее число единиц нагрева/охлаждения, ДжХ10
     */
    public int heatUnits;
    /**
     * Текущее теплосодержание V7e7 ,Гкал (тип обьемный)
     */
    public long V7e7_intpart;
    public float V7e7_fractpart;
    /**
     * Текущее теплосодержание V8e8 , Гкал (типтепловой,объемный)
     */
    public long V8e8_intpart;
    public float V8e8_fractpart;
    /**
     * Текущее теплосодержание V9e9 ,Гкал(тип обьемный)
     */
    public long V9e9_intpart;
    public float V9e9_fractpart;
    /**
     * Текущий расход теплоносителя/Газа Е7 ,м3/ч или т/ч
     */
    public float G7;
    /**
     * Текущий расход теплоносителя/Газа Е8 ,м3/ч или т/ч
     */
    public float G8;
    /**
     * Текущий расход теплоносителя/Газа Е9 ,м3/ч или т/ч
     */
    public float G9;
    /**
     * Текущее время работы в признаке 1, мин (V7e7)
     */
    public long Trab7;
    /**
     * Текущее время работы в признаке 1, мин (V8e8)
     */
    public long Trab8;
    /**
     * Текущее время работы в признаке 1, мин (V9e9)
     */
    public long Trab9;
    /**
     * РВ89: тип ppv12_div7[25::32] ;
     * макс= 1абсолютное давление Па,  2 разность  Па,
     * 3избыточ. давление Па
     */
    public int chan7Type;
    /**
     * РВ89: тип ppv12_div8[25::32] ;
     * макс= 1абсолютное давление Па,  2 разность  Па,
     * 3избыточ. давление Па
     */
    public int chan8Type;
    /**
     * РВ89: тип ppv12_div9[25::32] ;
     * макс= 1абсолютное давление Па,  2 разность  Па,
     * 3избыточ. давление Па
     */
    public int chan9Type;

    public final AdditionalNS additionalNS = new AdditionalNS();

    // total 0x9A

    public CurrentValuesCommon() {
    }

    /**
     * Layout: 8 bytes of header fields, then 4-byte counters, shorts, 32 skipped bytes, three
     * 8-byte pairs, three flows, three counters, four shorts and 16 trailing bytes, 154 (0x9A)
     * bytes in all.
     */
    public static final int SIZE = 154;

    public void fromBytes(byte[] data) {
        // The length must match exactly, because every field is read by a fixed offset from the
        // start.
        if (data.length != SIZE) throw new IllegalArgumentException();

        // ByteBuffer defaults to big-endian, so every multi-byte field is read high byte first.
        ByteBuffer bb = ByteBuffer.wrap(data);
        Qobsh_Intpart = ModbusUtil.getULong(bb);
        Qobsh_fractPart = bb.getFloat();
        Qobsh = Qobsh_Intpart + Qobsh_fractPart;
        Wobsh = bb.getFloat();
        Tvkl = bb.getInt();
        Tvikl = bb.getInt();
        // Scaled by 100: raw 0x1388 (5000) gives 50.00.
        thv = ModbusUtil.ushortToInt(bb.getShort()) / 100F;
        // The pressure and tair are read as signed shorts, while thv is read unsigned.
        Phv = bb.getShort() / 10000F;
        tair = bb.getShort() / 100F;
        // Each status word is repacked little-endian before being handed to the status class, so
        // its fromBytes sees the low byte first.
        hardwareNS.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());
        generalNS.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());
        // Only the low byte of this 16-bit word reaches DoutNS; the cast drops the high byte.
        doutNS.fromBytes(ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put((byte) bb.getShort()).array());
        heatUnits = bb.getShort();
        // Skips 16 registers (32 bytes) that are not decoded here; removing this shifts every
        // later field.
        bb.position(bb.position() + 2 * 16); // broken PPV inside
        V7e7_intpart = ModbusUtil.getULong(bb);
        V7e7_fractpart = bb.getFloat();
        V8e8_intpart = ModbusUtil.getULong(bb);
        V8e8_fractpart = bb.getFloat();
        V9e9_intpart = ModbusUtil.getULong(bb);
        V9e9_fractpart = bb.getFloat();
        G7 = bb.getFloat();
        G8 = bb.getFloat();
        G9 = bb.getFloat();
        Trab7 = ModbusUtil.getULong(bb);
        Trab8 = ModbusUtil.getULong(bb);
        Trab9 = ModbusUtil.getULong(bb);
        chan7Type = bb.getShort();
        chan8Type = bb.getShort();
        chan9Type = bb.getShort();
        additionalNS.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());

        // Moves past the last 8 registers, so the buffer ends at exactly 154 bytes.
        bb.position(bb.position() + 2 * 8); // end
    }

    @Override
    public byte[] toBytes() {
        // Returns an empty array; this block is only ever read from the device.
        return new byte[0];
    }

    /**
     * Получение текстового представления времени работы,
     */
    public static String getHumanReadableTimeFromMinutes(long minutes) {

//        За основу берем внутреннюю минуту
        long days = ((minutes / 24) / 60);
        // For example, 1565 minutes gives 1 day, 2 hours and 5 minutes, shown as "01-сут 02:05".
        long hours = ((minutes / 60) % 24);
        long mins = (minutes % 60);
        return String.format("%02d-сут %02d:%02d", days, hours, mins);
    }

    /**
     * Получение значения числа, заданного в целой и десятичной части
     *
     * @param hightDigitCap Повышенная разрядность
     */
    public static String formatIntFractPart(long intpart, float fractPart, boolean hightDigitCap) {
        // The sum is done in double so the integer part keeps full precision. Locale.ENGLISH
        // forces a dot as the decimal separator.
        double whole = intpart + (double) fractPart;
        if (hightDigitCap)
            return String.format(Locale.ENGLISH, "%.6f", whole);
        else
            return String.format(Locale.ENGLISH, "%.3f", whole);
    }

}
