/*
 * Converts a fixed 52-byte big-endian record to and from public fields: a control register and an
 * inversion mask, two output modes, seven nested flag objects, a telemetric rule with two
 * parameters and two float coefficients, a timer mode, week and month day schedules, and a start
 * and end time. fromBytes and toBytes walk the same field order, which fills exactly SIZE bytes,
 * so any change must be made in both. The schedules are inner classes that share a bit-packing
 * base, so each instance belongs to its enclosing ConfigOutputs.
 */
package com.dalberio.oi.vkt9.device.settings.outputs;

import com.dalberio.oi.vkt9.common.ns.AdditionalNS;
import com.dalberio.oi.vkt9.common.ns.ChannelNS;
import com.dalberio.oi.vkt9.common.ns.DoutNS;
import com.dalberio.oi.vkt9.common.ns.GeneralNS;
import com.dalberio.oi.vkt9.common.ns.HardwareNS;
import com.dalberio.oi.vkt9.common.ns.TsNS;
import com.dalberio.oi.vkt9.device.ByteSerializable;
import java.util.BitSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConfigOutputs implements ByteSerializable {

    public static final transient String[] timeTableMode = { "Ежедневно по интервалу", "Недельное расписание","Месячное расписание"};
    public static final transient String[] discreteOutputModeArray = {"Регистр управления","Маски выхода","Телеметрический","Таймер"};

    public static final transient String[] telemetricModeArray = { "П1>(П2+K1)*K2", "П1>(П2*К1)+K2", "П1>К1(K2)", "П1<К1(K2)"};
    public static final transient String[] telemetricParamArray = { "0", "1", "Wоб", "tхв", "Pхв", "tвозд", "G7", "G8", "G9",
                                                            "ТС1.Wо","ТС1.Wгвс","ТС1.Gm1","ТС1.Gm2","ТС1.Gm3","ТС1.dGm","ТС1.Gv1","ТС1.Gv2","ТС1.Gv3","ТС1.t1","ТС1.t2","ТС1.t3","ТС1.P1","ТС1.P2","ТС1.P3",
                                                            "ТС2.Wо","ТС2.Wгвс","ТС2.Gm1","ТС2.Gm2","ТС2.Gm3","ТС2.dGm","ТС2.Gv1","ТС2.Gv2","ТС2.Gv3","ТС2.t1","ТС2.t2","ТС2.t3","ТС2.P1","ТС2.P2","ТС2.P3"};


    public final DoutNS channelInversion = new DoutNS();
    public final HardwareNS hardwareNS = new HardwareNS();
    public final GeneralNS generalNS = new GeneralNS();
    public final AdditionalNS additionalNS = new AdditionalNS();
    public final  ChannelNS  chanNS_TS1 = new ChannelNS();
    public final  ChannelNS  chanNS_TS2 = new ChannelNS();
    public final  TsNS  nsts_TS1 = new TsNS();
    public final  TsNS  nsts_TS2 = new TsNS();
    public int telemetricMode;
    public int paramP1;
    public int paramP2;
    public float coefK1;
    public float coefK2;
    public int timerMode;

    public final WeekSchedule weekSchedule = new WeekSchedule();
    public final MonthSchedule monthSchedule = new MonthSchedule();

    public final DoutNS doutControlRegister = new DoutNS();

    public int modeDOUT1;
    public int modeDOUT2;

    public int startTime;
    public int endTime;

    public void fromBytes(byte[] raw) {
        if (raw.length != SIZE) throw new IllegalArgumentException();
        ByteBuffer bb = ByteBuffer.wrap(raw);

        // Only the low byte of each 16-bit word is kept, and the high byte (the first raw byte) is
        // dropped. toBytes writes that high byte back as zero.
        doutControlRegister.fromBytes(ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put((byte)bb.getShort()).array());
        channelInversion.fromBytes(ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put((byte)bb.getShort()).array());

        modeDOUT1 = bb.getShort();
        modeDOUT2 = bb.getShort();

        // As in the sibling interfaces record, each big-endian value is handed to the nested
        // object as little-endian bytes, which reverses their order. toBytes reverses it back.
        hardwareNS.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());
        generalNS.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());
        additionalNS.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());
        chanNS_TS1.fromBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bb.getInt()).array());
        chanNS_TS2.fromBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bb.getInt()).array());
        nsts_TS1.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());
        nsts_TS2.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());

        telemetricMode = bb.getShort();
        paramP1 = bb.getShort();
        paramP2 = bb.getShort();
        // Each coefficient is a 4-byte big-endian IEEE 754 float.
        coefK1 = bb.getFloat();
        coefK2 = bb.getFloat();

        timerMode =  bb.getShort();
        // Недельное расписание
        byte[] weekBuf = new byte[2];
        // Reversed into little-endian bytes so that bit i of the raw 16-bit word becomes BitSet
        // bit i. For example, raw 00 05 sets schedule[0] and schedule[2].
        ByteBuffer weekBb = ByteBuffer.allocate(weekBuf.length).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort());
        // putShort leaves the position at the end of the buffer. Without flip, get would find no
        // bytes left and throw BufferUnderflowException.
        weekBb.flip();
        weekBb.get(weekBuf);

        weekSchedule.fromBytes(weekBuf);

        byte[] monthBuf = new byte[4];
        // The same reversal applies to the 31 month flags: flag i is bit i of the big-endian
        // 32-bit word.
        ByteBuffer monthBb = ByteBuffer.allocate(monthBuf.length).order(ByteOrder.LITTLE_ENDIAN).putInt(bb.getInt());
        monthBb.flip();
        monthBb.get(monthBuf);
        monthSchedule.fromBytes(monthBuf);

        startTime = bb.getShort();
        endTime = bb.getShort();

    }

    @Override
    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(SIZE);

        // Masking with 0xFF stops sign extension, so byte 0x80 is written as 0x0080 rather than
        // 0xFF80.
        bb.putShort((short) (doutControlRegister.toBytes()[0] & 0xFF));
        bb.putShort((short) (channelInversion.toBytes()[0] & 0xFF));

        bb.putShort((short)modeDOUT1);
        bb.putShort((short)modeDOUT2);

        bb.putShort(ByteBuffer.wrap(hardwareNS.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putShort(ByteBuffer.wrap(generalNS.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putShort(ByteBuffer.wrap(additionalNS.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putInt(ByteBuffer.wrap(chanNS_TS1.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt());
        bb.putInt(ByteBuffer.wrap(chanNS_TS2.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt());
        bb.putShort(ByteBuffer.wrap(nsts_TS1.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putShort(ByteBuffer.wrap(nsts_TS2.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());

        bb.putShort((short)telemetricMode);
        bb.putShort((short)paramP1);
        bb.putShort((short)paramP2);
        bb.putFloat(coefK1);
        bb.putFloat(coefK2);

        bb.putShort((short)timerMode);

        // Reads the schedule bytes little-endian and writes them big-endian, which is the inverse
        // of the reversal in fromBytes.
        bb.putShort(ByteBuffer.wrap(weekSchedule.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bb.putInt(ByteBuffer.wrap(monthSchedule.toBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt());

        bb.putShort((short)startTime);
        bb.putShort((short)endTime);

        return bb.array();
    }

    /**
     * Holds one flag per day in schedule. The array is sized by each subclass's instance
     * initializer, which runs during construction, before any method can use it.
     */
    public abstract class ASchedule implements ByteSerializable {
        public boolean[] schedule;

        /**
         * BitSet.valueOf numbers bits from bit 0 of byte 0 upward. Only the first schedule.length
         * bits are read, and bits beyond the length of raw read as false.
         */
        void fromBytes(byte[] raw) {
            BitSet bSet = BitSet.valueOf(raw);

            for (int i = 0; i < schedule.length; i++) {
                schedule[i] = bSet.get(i);
            }
        }

        /**
         * Packs day i into bit i%8 of byte i/8, as fromBytes reads it, in whole words: 2 bytes
         * for a week and 4 for a month.
         */
        @Override
        public byte[] toBytes() {
            byte[] res = new byte[(schedule.length + 15) / 16 * 2];
            for (int i = 0; i < schedule.length; i++) if (schedule[i]) res[i / 8] |= 1 << (i % 8);
            return res;
        }

        public abstract String getFlagDescription(int pos);
    }

    /**
     * Seven flags, indexed 0 to 6, matched by position to values and valuesShort.
     */
    public class WeekSchedule extends ASchedule{

        {
            schedule = new boolean[7];
        }

        final transient String[] values = {    "Понедельник",
                "Вторник",
                "Среда",
                "Четверг",
                "Пятница",
                       "Суббота",
                       "Воскресенье"};
        final transient String[] valuesShort = {    "Пн.",
                "Вт.",
                "Ср.",
                "Чт.",
                "Пт.",
                "Сб.",
                "Вс."};

        @Override
        public String getFlagDescription(int pos) {
            // pos must be 0 to 6, otherwise the array access throws
            // ArrayIndexOutOfBoundsException.
            return values[pos];
        }

        public String getFlagDescriptionShort(int pos) {
            return valuesShort[pos];
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // Joins the short names of set flags with commas and no spaces, e.g. flags 0 and 2
            // give "Пн.,Ср.". If no flag is set, the result is an empty string.
            for (int i = 0; i < schedule.length; i++)
                if (schedule[i]) {
                    if (sb.length() > 0) sb.append(",");
                    sb.append(getFlagDescriptionShort(i));
                }

            return sb.toString();
        }
    }
    /**
     * Thirty-one flags with zero-based indexes, so the first day is flag 0.
     */
    public class MonthSchedule extends ASchedule{
        {
            schedule = new boolean[31];
        }

        @Override
        public String getFlagDescription(int pos) {
            // Returns the zero-based index itself, so flag 0 is labelled "0".
            return Integer.toString(pos);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // Uses the same comma join as the week, e.g. flags 0 and 30 give "0,30".
            for (int i = 0; i < schedule.length; i++)
                if (schedule[i]) {
                    if (sb.length() > 0) sb.append(",");
                    sb.append(getFlagDescription(i));
                }

            return sb.toString();
        }
    }

    /**
     * Tally: register and mask 4, modes 4, three NS words 6, two NS ints 8, two NS words 4,
     * telemetric mode and parameters 6, floats 8, timer 2, week 2, month 4, times 4, which gives
     * 52.
     */
    static final int SIZE = 52; // Размер структуры в байтах
}
