package com.dalberio.oi.vkt9.configurator.current;

import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.vkt9.common.ns.ChannelNS;
import com.dalberio.oi.vkt9.common.ns.TsNS;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Мгновенные значения по каналам TS
 */
public class CurrentValuesTS {

    static final int TS_CHANEL_COUNT = 3;  // число каналов массивов
    static final int NS_TIME_COUNT = 3;  // число статусов времени

    /**
     * Данные расчета по формул. вычислений
     * Расчитанное теплосодержание ТВ
     */
    public float Qo;
    /**
     * Расчитанное теплосодержание ТВ
     */
    public float Qvgs;
    /**
     * M (обьем с учетом плотности) ТС1
     */
    public float M1;
    /**
     * M (обьем с учетом плотности) ТС2
     */
    public float M2;
    /**
     * M (обьем с учетом плотности) ТС3
     */
    public float M3;
    /**
     * M (обьем с учетом плотности) ТС1 обратного
     */
    public float M1R;
    /**
     * M (обьем с учетом плотности) ТС2  обратного
     */
    public float M2R;
    /**
     * M (обьем с учетом плотности) ТС3 обратного
     */
    public float M3R;
    /**
     * M (обьем с учетом плотности) разностный
     */
    public float dM_dv;

    /**
     * V (обьемный расход) ТС1
     */
    public float V1;
    /**
     * V (обьемный расход) ТС2
     */
    public float V2;
    /**
     * V (обьемный расход) ТС3
     */
    public float V3;
    /**
     * V (обьемный расход) ТС1 обратного
     */
    public float V1R;
    /**
     * V (обьемный расход) ТС2 обратного
     */
    public float V2R;
    /**
     * V (обьемный расход) ТС3 обратного
     */
    public float V3R;

    /**
     * Тепловая мощность в ТВ
     */
    public float Wo;
    /**
     * Тепловая мощность в закр.сис.
     */
    public float Wgvs;

    /**
     * расход в системе ТВ с учетом плотности, т/ч   ТС1
     */
    public float Gm1;
    /**
     * расход в системе ТВ с учетом плотности, т/ч   ТС2
     */
    public float Gm2;
    /**
     * расход в системе ТВ с учетом плотности, т/ч   ТС3
     */
    public float Gm3;
    /**
     * обратн, т/ч (обратн + разностный или =  in1+in2 )
     * Расход в системе с учетом плотности, т/ч   разность ТС1,ТС2
     */
    public float Gdm;

    /**
     * расход в системе ТВ  м3/ч  ТС1
     */
    public float Gv1;
    /**
     * расход в системе ТВ  м3/ч   ТС2
     */
    public float Gv2;
    /**
     * расход в системе ТВ  м3/ч   ТС3
     */
    public float Gv3;

    /**
     * Общее время работы, мин  канала310
     */
    public long TrabTS;
    /**
     * время ошибки разн темп / недостаточности расхода, мин
     */
    public long TostTS;
    /**
     * Время в сост НС1 (запирание), мин
     */
    public long Tns1;
    /**
     * время в состоянии НС2 (погреш),  мин
     */
    public long Tns2;
    /**
     * Время разоваться в состоянии НС1 = запирание,  мин
     */
    public long Tns3;
    /**
     * Время разоваться в состоянии НС2 = погрешность,   мин
     */
    public long Tns4;
    /**
     * полное время отрицательной тепл мощности в это канале в прямой трубе в норме, мин
     */
    public long Tns5;
    /**
     * полное время отрицательной тепл мощности в подающей трубе по этому каналу in устан при достижении ошибки, мин
     */
    public long Tns6;

    /**
     * Данные расчета, доп.
     * каналы
     */
    public final ChannelNS chanNS = new ChannelNS();

    /**
     * состояние входов ts1-3
     */
    public final TsNS nsTS = new TsNS();

    /**
     * Данные с входов и прочие
     * t1 (обратн t при Wo , в пр.с. Wgks  сек.
     */
    public float t1;
    /**
     * t1 свежая (t датчика , пока не ушла в ошибку -   )
     */
    public float t2;
    /**
     * t3
     */
    public float t3;

    /**
     * t1-t2 ТВ
     */
    public float dt1;
    /**
     * t1-t2 в закр.сис
     */
    public float dt2;
    /**
     * t1-t2 разностный
     */
    public float dt3;

    /**
     * P1 0,001 Мпа
     */
    public float P1;
    /**
     * P2 0,001 Мпа
     */
    public float P2;
    /**
     * P3 0,001 Мпа
     */
    public float P3;

    /**
     * установленая в RP21 схема связи  входа/выхода
     */
    public int scheme;
    /**
     * кол-во имп база исп-ся в расчете,номинальная частота
     */
    public int database;

    public CurrentValuesTS() {
    }

    /**
     * 15 pairs of (counter + float) take 120 bytes, 9 floats 36, 8 counters 32, NS 4+2, and 11
     * shorts 22, for 216 bytes read; the last 32 bytes of the 248 are not read.
     */
    public static final int SIZE = 248;

    public void fromBytes(byte[] data) {
        if (data.length != SIZE) throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(data);

        // Each sum combines an unsigned 32-bit integer part with a float fraction. The result is
        // stored as a float, so integer parts above 2^24 lose their lowest digits.
        Qo = ModbusUtil.getULong(bb) + bb.getFloat();
        Qvgs = ModbusUtil.getULong(bb) + bb.getFloat();
        M1 = ModbusUtil.getULong(bb) + bb.getFloat();
        M2 = ModbusUtil.getULong(bb) + bb.getFloat();
        M3 = ModbusUtil.getULong(bb) + bb.getFloat();
        M1R = ModbusUtil.getULong(bb) + bb.getFloat();
        M2R = ModbusUtil.getULong(bb) + bb.getFloat();
        M3R = ModbusUtil.getULong(bb) + bb.getFloat();
        dM_dv = ModbusUtil.getULong(bb) + bb.getFloat();
        V1 = ModbusUtil.getULong(bb) + bb.getFloat();
        V2 = ModbusUtil.getULong(bb) + bb.getFloat();
        V3 = ModbusUtil.getULong(bb) + bb.getFloat();
        V1R = ModbusUtil.getULong(bb) + bb.getFloat();
        V2R = ModbusUtil.getULong(bb) + bb.getFloat();
        V3R = ModbusUtil.getULong(bb) + bb.getFloat();
        Wo = bb.getFloat();
        Wgvs = bb.getFloat();
        Gm1 = bb.getFloat();
        Gm2 = bb.getFloat();
        Gm3 = bb.getFloat();
        Gdm = bb.getFloat();
        Gv1 = bb.getFloat();
        Gv2 = bb.getFloat();
        Gv3 = bb.getFloat();
        TrabTS = ModbusUtil.getULong(bb);
        TostTS = ModbusUtil.getULong(bb);
        Tns1 = ModbusUtil.getULong(bb);
        Tns2 = ModbusUtil.getULong(bb);
        Tns3 = ModbusUtil.getULong(bb);
        Tns4 = ModbusUtil.getULong(bb);
        Tns5 = ModbusUtil.getULong(bb);
        Tns6 = ModbusUtil.getULong(bb);

        // The channel status is 32 bits and the TS status 16 bits. Both are repacked little-endian
        // in the same way as in CurrentValuesCommon.
        chanNS.fromBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bb.getInt()).array());
        nsTS.fromBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(bb.getShort()).array());
        // Temperatures and differences are read as signed values in hundredths, so negative values
        // are kept: raw -250 gives -2.50.
        t1 = bb.getShort() / 100F;
        t2 = bb.getShort() / 100F;
        t3 = bb.getShort() / 100F;
        dt1 = bb.getShort() / 100F;
        dt2 = bb.getShort() / 100F;
        dt3 = bb.getShort() / 100F;
        // Pressures are read as unsigned values in ten-thousandths: raw 65535 gives 6.5535.
        P1 = ModbusUtil.ushortToInt(bb.getShort()) / 10000F;
        P2 = ModbusUtil.ushortToInt(bb.getShort()) / 10000F;
        P3 = ModbusUtil.ushortToInt(bb.getShort()) / 10000F;
        scheme = bb.getShort();
        database = bb.getShort();

    }

}
