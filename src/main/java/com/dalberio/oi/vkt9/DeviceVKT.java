/*
 * Reads and configures the device over Modbus through a single ModbusMaster, covering identity
 * (factory number, slave-id report, CRC registers), clock, pressure and temperature channel
 * settings, NS reaction tables, and the measurement blocks used for verification. Each public
 * method issues one or a few register reads or writes on the shared master and keeps no other
 * state. readVKTInfo fetches the slave-id report and hands it to parseVKTInfo, which checks the
 * name prefix, the length, the TS type and the firmware version. syncMeasureADC sends a frame with
 * custom function code 0x4E and checks that the answer echoes its command and parameter. Several
 * enums are sent as their ordinals, either as register offsets or as values, so their declaration
 * order is part of what reaches the device.
 */
package com.dalberio.oi.vkt9;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.modbus.msg.ModbusMsgRequest;
import com.dalberio.oi.modbus.msg.ModbusMsgResponse;
import com.dalberio.oi.modbus.msg.NoAnsException;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesCommon;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesTS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;


public class DeviceVKT {

    private static final Logger LOG = java.util.logging.Logger.getLogger(DeviceVKT.class.getName());

    /**
     * The one Modbus connection used by every method here; close() closes it through this wrapper.
     */
    ModbusMaster master;
    
    /**
     * Highest firmware major (Vhi) that parseVKTInfo accepts; a larger value makes it throw rather
     * than return null.
     */
    static final  int SUPPORTED_VERSION_VKT_MAX = 1;

    /**
     * Command bytes for the cmd argument of syncMeasureADC, which must come back unchanged in the
     * answer.
     */
    public static final byte SYNC_CMD_SET_ADC_MODE = 0;
    public static final byte SYNC_CMD_RESET = 1;
    public static final byte SYNC_CMD_MEASURE_T = 2;
    public static final byte SYNC_CMD_MEASURE_P = 3;

    public DeviceVKT(ModbusMaster master) {
        this.master = master;
    }

    public ModbusMaster getMaster() {
        return master;
    }

    public void close(){
        master.close();
    }
    
    public String readDeviceFactoryId() throws Exception {
        LOG.info("Чтение заводского номера ВКТ9");
        long id;
        try {
            // Two holding registers from address 0 give four bytes, read big-endian (the
            // ByteBuffer default) as one int and passed through ModbusUtil.uintToLong.
            byte[] bytes = master.readHoldingRegisters(0, 2);

            id = ModbusUtil.uintToLong(ByteBuffer.wrap(bytes).getInt());
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, null, ex);
            throw ex;
        }

        LOG.info("Прочитан заводской номер ВКТ9: " + Long.toString(id));
        // %08d zero-pads to at least eight digits, so id 12345 gives "00012345"; longer ids are
        // not cut.
        return String.format("%08d", id);
    }

    public String readCRCFirmware() throws Exception {
        LOG.info("Чтение контрольной суммы прошивки ВКТ9");
        // Reads input register 506; the other CRC readers use 507, 508 and 509, and unlike them
        // this one does not log the result.
        return readCRC(506);
    }

    public String readCRCMetrology() throws Exception {
        LOG.info("Чтение контрольной суммы метрологической части ВКТ9");
        String crc = readCRC(507);
        LOG.info("Прочитана контрольная сумма метрологической части ВКТ9: " + crc);
        return crc;
    }

    public String readCRCConfigParams() throws Exception {
        LOG.info("Чтение контрольной суммы конфигурационных параметров ВКТ9");
        String crc = readCRC(508);
        LOG.info("Прочитана контрольная сумма конфигурационных параметров ВКТ9: " + crc);
        return crc;
    }

    public String readCRCCalparams() throws Exception {
        LOG.info("Чтение контрольной суммы калибровочных параметров ВКТ9");
        String crc = readCRC(509);
        LOG.info("Прочитана контрольная сумма калибровочных параметров ВКТ9: " + crc);
        return crc;
    }

    /**
     * Reads one input register and formats it as four uppercase hex digits; masking with 0xFFFF
     * keeps the value unsigned, so a raw short of -1 becomes "FFFF" rather than a negative number.
     */
    private String readCRC(int addr) throws Exception {
        byte[] regs = master.readInputRegisters(addr, 1);
        short shortValue = ByteBuffer.wrap(regs).getShort();
        int v = shortValue & 0xFFFF;

        return String.format("%04X", v);
    }

    public VKTInfo readVKTInfo() throws Exception {
        LOG.info("Чтение идентификатора  ВКТ9");
        
        String MSG_ERR = "Не удалось прочитать идентификатор прибора.";

        byte[] slaveId;
        try {
            // A null report is logged and turned into a null result, while exceptions are logged
            // and rethrown.
            slaveId = master.reportSlaveId();
            if(slaveId == null){
                LOG.info(MSG_ERR);
                return null;
            }
        } catch (InterruptedException | IOException | ModbusFunctionErrorException | ModbusException | NoAnsException ex) {
            LOG.info(MSG_ERR);
            throw ex;
        }
          
        // Drops the first byte of the report so that parseVKTInfo sees the name at index 0; the
        // rest must be exactly 8 bytes to be accepted.
        byte[] pdu = new byte[slaveId.length - 1];
        System.arraycopy(slaveId, 1, pdu, 0, pdu.length);
        VKTInfo vktInfo = null;
        if((vktInfo = parseVKTInfo(pdu)) == null){
            String msg = "Не удалось прочитать идентификатор прибора";
            LOG.info(msg);
            return null;
        }

        LOG.info("Прочитан идентификатор ВКТ: " + vktInfo.toString());
        return vktInfo;
    }

    public void resetSummaryCounters() throws Exception {
        LOG.info("Сброс итоговых счетчиков ВКТ-9");
        // Writes 0x0080 to register 0x34; resetServiceCounters writes 0x0001 to the same register.
        master.writeSingleRegister(0x34, 0x0080);
    }

    public void resetServiceCounters() throws Exception {
        LOG.info("Сброс служебных счетчиков ВКТ-9");
        master.writeSingleRegister(0x34, 0x0001);
    }

    public CurrentValues readVerifStepParams() throws Exception {
        LOG.info("Чтение метрологических результатов ВКТ-9");

        CurrentValues cVals = new CurrentValues();

        {
            // Three consecutive input-register blocks: common from 0x29 for 0x4D registers, ending
            // at 0x76 where TS1 starts, then TS1 and TS2 of 0xF2 - 0x76 = 124 registers each.
            final int COMMON_START_ADDR = 0x29;
            final int TS1_START_ADDR = 0x76;
            final int TS2_START_ADDR = 0xF2;

            int startAddr = COMMON_START_ADDR;
            int regCnt = 0x4D;
            byte[] bytes = master.readInputRegisters(startAddr, regCnt);

            if (bytes == null) {
                // A failed read here or below returns null and discards any blocks already parsed.
                return null;
            }

            CurrentValuesCommon currentValuesCommon = new CurrentValuesCommon();
            currentValuesCommon.fromBytes(bytes);
            cVals.setCommon(currentValuesCommon);

            //==================================================================           
            startAddr = TS1_START_ADDR;
            regCnt = TS2_START_ADDR - TS1_START_ADDR;
            bytes = master.readInputRegisters(startAddr, regCnt);

            if (bytes == null) {
                return null;
            }

            CurrentValuesTS currentValuesTS1 = new CurrentValuesTS();
            currentValuesTS1.fromBytes(bytes);
            cVals.setTs1(currentValuesTS1);

            //==================================================================
            startAddr = TS2_START_ADDR;
            // TS2 reuses TS1's span of 124 registers, covering 0xF2..0x16D, and is parsed into the
            // same CurrentValuesTS type.
            regCnt = TS2_START_ADDR - TS1_START_ADDR;
            bytes = master.readInputRegisters(startAddr, regCnt);

            if (bytes == null) {
                return null;
            }

            CurrentValuesTS currentValuesTS2 = new CurrentValuesTS();
            currentValuesTS2.fromBytes(bytes);
            cVals.setTs2(currentValuesTS2);
        }

        return cVals;
    }

    /**
     * Accepts only an array of exactly 8 bytes whose decoded text starts with "VKT9" in any case;
     * byte 4 gives the TS type, and bytes 6 and 7 give the firmware version. A null array, a wrong
     * prefix, a wrong length or an unknown TS byte all give null.
     */
    static VKTInfo parseVKTInfo(byte[] raw) {
        VKTInfo vktInfo = new VKTInfo();
        boolean isSlaveIsVKT9 = false;
        if (raw != null) {
            try {
                // The whole array is decoded, so deviceName also holds bytes 4..7 as characters.
                vktInfo.deviceName = new String(raw, "cp1251");
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            }
            // A decoded name shorter than four characters is taken whole and fails the check below.
            String prefix = vktInfo.deviceName.substring(0, Math.min(4, vktInfo.deviceName.length()));
            if (prefix.equalsIgnoreCase("VKT9") && raw.length == 8) {
                final byte TS1 = 0x01;
                final byte TS2 = 0x02;

                byte tsType = raw[4];
                if (tsType == TS1) {
                    vktInfo.ts_Type = Ts_Type.TS1;
                } else if (tsType == TS2) {
                    vktInfo.ts_Type = Ts_Type.TS2;
                } else {
                    return null;
                }

                vktInfo.fwVersion = new VKTFirmwareVersion(raw[6], raw[7]);

                // This check throws instead of returning null, so readVKTInfo passes the exception
                // on to its caller.
                if (vktInfo.fwVersion.Vhi > SUPPORTED_VERSION_VKT_MAX) {
                    throw new RuntimeException("Неподдерживаемая версия прибора");
                }
                
                isSlaveIsVKT9 = true;
            }

        }

        if (!isSlaveIsVKT9) {
            return null;
        }

        return vktInfo;
    }

    //  Порты P1, P2, P3 (АИ-1…АИ-3) теплосчетчиков ТС1 и ТС2
    public static enum CH_P {
        TS1_P1,
        TS1_P2,
        TS1_P3,
        TS2_P1,
        TS2_P2,
        TS2_P3
    }

    // токовые сигналы с датчиков давления
    public static enum PressureCurrent {
        /**
         * Written by ordinal, so 0_5 sends 0, 4_20 sends 1 (the same value setPressureSettings
         * writes) and 0_20 sends 2.
         */
        PRESSURE_CURRENT_0_5,
        PRESSURE_CURRENT_4_20,
        PRESSURE_CURRENT_0_20
    }

    public void setPressureCurrent(CH_P ch_p, PressureCurrent pCurrent) throws Exception {

        LOG.info("Установка  параметров датчиков давления: ток датчика");

        // One register per channel from 0x010D (as in setPressureSettings); the value is the
        // current-mode ordinal, so reordering either enum changes what is written.
        master.writeSingleRegister(0x010D + ch_p.ordinal(), pCurrent.ordinal());
    }

    // тип датчика давления
    public void setPressurreSensor(CH_P ch_p, int pSensor) throws Exception {
        // pSensor is written as given, with no range check; setPressureSettings writes 0x07 or
        // 0x09 to these same registers.
        LOG.info("Установка  параметров датчиков давления: тип датчика");

        // Pmax range registers 0x0107..0x010C, as in setPressureSettings
        master.writeSingleRegister(0x0107 + ch_p.ordinal(), pSensor);
    }

    /**
     * Issues twelve single-register writes: six PMAX codes, 0x07 or 0x09 for a contract, then six
     * current modes of 1. For example, TS2_P3 (ordinal 5) goes to 0x010C and to 0x0112.
     */
    public void setPressureSettings(boolean isContract) throws Exception {

        LOG.info("Установка  параметров датчиков давления");

        // диапазон давления PMAX
        final int TC1_P1_PMAX_REG_ADDR = 0x0107;

        final int VAL_1_6_MPA = 0x07;
        final int VAL_CONTRACT = 0x09;
        int VAL;
        if (isContract) {
            VAL = VAL_CONTRACT;
        } else {
            VAL = VAL_1_6_MPA;
        }

        for (CH_P ch_p : CH_P.values()) {
            master.writeSingleRegister(TC1_P1_PMAX_REG_ADDR + ch_p.ordinal(), VAL);
        }

        //  ток датчика
        // The current registers follow straight after the PMAX block: 0x010D..0x0112.
        final int TC1_P1_PTOK_REG_ADDR = 0x010D;
        final int VAL_4_20_MA = 0x01;
        VAL = VAL_4_20_MA;

        // Loops by index rather than by enum constant, but covers the same six channels.
        for (int i = 0; i < DeviceVKT.CH_P.values().length; i++) {
            int startAddr = TC1_P1_PTOK_REG_ADDR + i;
            master.writeSingleRegister(startAddr, VAL);
        }
    }

    public void setTairSettings(int channel) throws Exception {
        LOG.info("Установка  параметров Канала tвозд");
        // The channel number is written as given to register 0x014B, with no check.
        master.writeSingleRegister(0x014B, channel);
    }

    // параметры контроля НС для каналов t1, t2,t3, t7, t8 и дем.входов 1, 2
    public void setControTSlNSParams() throws Exception {
        LOG.info("Установка параметров контроля НС ТС");
        // Seven zero registers, encoded big-endian; the same buffer is written to the TS1 and TS2
        // tables.
        short[] tsConfig = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        ByteBuffer bb = ByteBuffer.allocate(tsConfig.length * 2);

        for (short value : tsConfig) {
            bb.putShort(value);
        }

        int TS_NS_REACTIONS_TS1_WINTER_ADDR = 0x180;
        // The TS2 table sits 0x1BD - 0x180 = 61 registers after the TS1 table, the same offset the
        // channel NS tables use (0x1B3 - 0x176).
        int TS_NS_REACTIONS_TS2_WINTER_ADDR = 0x1BD; 
        
        master.writeMultipleRegisters(bb.array(), TS_NS_REACTIONS_TS1_WINTER_ADDR, tsConfig.length);
        master.writeMultipleRegisters(bb.array(), TS_NS_REACTIONS_TS2_WINTER_ADDR, tsConfig.length);
    }

    // параметры контроля канальных НС
    public void setControlChannelNSParams() throws Exception {
        LOG.info("Установка параметров контроля  канальных НС");
        // Ten registers whose values are 1 at zero-based positions 6 and 8 and 0 elsewhere,
        // written the same way to the TS1 and TS2 tables.
        short[] tsConfig = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x0, 0x1, 0x0};
        ByteBuffer bb = ByteBuffer.allocate(tsConfig.length * 2);

        for (short value : tsConfig) {
            bb.putShort(value);
        }

        int CHANNEL_NS_REACTIONS_TS1_WINTER_ADDR = 0x176;
        int CHANNEL_NS_REACTIONS_TS2_WINTER_ADDR = 0x1B3; 
        master.writeMultipleRegisters(bb.array(), CHANNEL_NS_REACTIONS_TS1_WINTER_ADDR, tsConfig.length);
        master.writeMultipleRegisters(bb.array(), CHANNEL_NS_REACTIONS_TS2_WINTER_ADDR, tsConfig.length);
    }
    
    public void setTime(Calendar cal) throws Exception {
        LOG.info("Установка времени ВКТ-9");

        final int ADDR_DATE = 0x0002;
        final int REG_CNT = 6;

        // Only two digits of the year are sent; readTime adds 2000 back when reading.
        int year = cal.get(Calendar.YEAR) % 100;
        int month = cal.get(Calendar.MONTH) + 1; // Calendar.MONTH is zero based
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);

        // Six big-endian shorts (year, month, day, hour, minute, second) fill holding registers
        // 0x0002..0x0007.
        ByteBuffer bb = ByteBuffer.allocate(REG_CNT * 2);

        bb.putShort((short) year);
        bb.putShort((short) month);
        bb.putShort((short) day);
        bb.putShort((short) hour);
        bb.putShort((short) minutes);
        bb.putShort((short) seconds);

        master.writeMultipleRegisters(bb.array(), ADDR_DATE, REG_CNT);
    }

    public Calendar readTime() throws Exception {
        LOG.info("Чтение времени ВКТ-9");
        // Read in the order setTime writes; the month is reduced by 1 for Calendar's zero-based
        // months.
        Calendar cal = Calendar.getInstance();

        final int ADDR_DATE = 0x0002;
        final int REG_CNT = 6;

        byte[] bytes = master.readHoldingRegisters(ADDR_DATE, REG_CNT);

        ByteBuffer bb = ByteBuffer.wrap(bytes);

        int year = bb.getShort() + 2000;
        int month = bb.getShort() - 1;
        int day = bb.getShort();
        int hours = bb.getShort();
        int minutes = bb.getShort();
        int seconds = bb.getShort();

        cal.set(year, month, day, hours, minutes, seconds);

        return cal;
    }
    //=================== поверка =================

    // каналы для подключения ТС
    public static enum CH_N {
        /**
         * The ordinal (0..7) is both the channel field in SyncMeasureTParam and the offset from
         * 0xE7 in setTermoSensorType.
         */
        TS1_t1,
        TS1_t2,
        TS1_t3,
        TS2_t1,
        TS2_t2,
        TS2_t3,
        t7,
        t8
    }
    //-----------------------------------------------------------------
    /*
        Параметр синхронизации при измерении температуры:
        «b3…b0» — канал подключения температурного датчика (CH_N);
        «b5…b4» — ток через ПТС (Current);
        «b7…b6» — диапазон сопротивления ПТС (ResistanceRange).
     */

    public static class SyncMeasureTParam {

        public CH_N ch_n;

        public enum Current {
            CURRENT_250,
            CURRENT_500,
            CURRENT_750
        }
        public Current current;

        public enum ResistanceRange {
            PT100,
            PT500,
            PT1000
        }
        public ResistanceRange rRange;

        public SyncMeasureTParam(CH_N ch_n, Current current, ResistanceRange rRange) {
            this.ch_n = ch_n;
            this.current = current;
            this.rRange = rRange;
        }

        /**
         * Packs the three ordinals into one byte. For example, TS2_t1 (3), CURRENT_500 (1) and
         * PT1000 (2) give 3 | 1<<4 | 2<<6 = 0x93, which is -109 as a signed byte.
         */
        public byte getParam() {
            byte r = 0;
            r |= ch_n.ordinal();
            r |= current.ordinal() << 4;
            r |= rRange.ordinal() << 6;

            return r;
        }
    }
    
    
    // Synchronous ADC measure
    public int syncMeasureADC(int cmd, int param) throws InterruptedException, IOException, ModbusFunctionErrorException,  ModbusException {
        // The slave address is read straight from the master's field for each call.
        int slave = master.slaveAddr;
        final byte CUSTOM_FUNCTION_CODE = 0x4E;
        // The single-element holder lets the anonymous request, which can only capture effectively
        // final locals, store the frame it builds in getBytes.
        final byte[][] reqBytes = {new byte[0]};
        ModbusMsgRequest modbusMsgRequest = new ModbusMsgRequest(slave, CUSTOM_FUNCTION_CODE) {
            @Override
            protected void getPayload() {
                // The payload is two bytes, cmd then param, each cut to its low 8 bits.
                bb.put((byte) cmd);
                bb.put((byte) param);
            }

            @Override
            public byte[] getBytes() {
                reqBytes[0] = super.getBytes();
                return reqBytes[0];
            }
        };

        // A null response is turned into a ModbusException.
        ModbusMsgResponse resp = master.processCommunication(modbusMsgRequest);
        
        // OK
        if((resp != null)){
            byte[] data = resp.getData();
            
            // The answer needs at least 5 bytes: echoed cmd, echoed param, error code and a 2-byte
            // result.
            if (data.length < 5) {
                throw new ModbusException();
            }           
            ByteBuffer bb = ByteBuffer.wrap(data);
            // Little-endian affects only the result, so the bytes 0x34 0x12 give 0x1234 = 4660,
            // which ModbusUtil.ushortToInt then converts.
            bb.order(ByteOrder.LITTLE_ENDIAN);
            
            byte ansCmd = bb.get();
            byte ansParam = bb.get();
            byte ansErrCode = bb.get();
            int ansResult = ModbusUtil.ushortToInt(bb.getShort());
            
            // ошибка
            if(ansErrCode != 0x0){
                throw new ModbusException("SyncADC error: " + ansErrCode);
            }
            
            // The comparison is done on the byte cast because only the low 8 bits were sent, so
            // cmd 0x102 goes out and comes back as 0x02.
            if(((byte)cmd) != ansCmd){
                throw new ModbusException("Cmd in ans differs: " + Integer.toHexString(ModbusUtil.byteToInt(ansCmd)));
            }
            
            if(((byte)param) != ansParam){
                throw new ModbusException("param in ans differs: " + Integer.toHexString(ModbusUtil.byteToInt(ansParam)));
            }
            
            return ansResult;
        }
        // FAIL
        else {
            throw new ModbusException();
        }

    }

    /*
        Термосопротивления  (ПТС) с типом НСХ: Pt100,  Pt500,  Pt1000,
        100П, 500П, 1000П
     */
    public static enum TermoSensorType {
        /**
         * The ordinal is the value written to the device, so the Pt and П entries must keep this
         * interleaved order; descr is only a label.
         */
        TERMOSENSOR_TYPE_PT100("Pt100"),
        TERMOSENSOR_TYPE_100P("100П"),
        TERMOSENSOR_TYPE_PT500("Pt500"),
        TERMOSENSOR_TYPE_500P("500П"),
        TERMOSENSOR_TYPE_PT1000("Pt1000"),
        TERMOSENSOR_TYPE_1000P("1000П");

        final String descr;

        TermoSensorType(String descr) {
            this.descr = descr;
        }
    }

    public void setTermoSensorType(CH_N ch, TermoSensorType termoSensorType) throws Exception {
        // One register per CH_N channel from 0xE7; for example, t8 (ordinal 7) writes to 0xEE.
        final int BASE_ADDR = 0xe7;
        int addr = BASE_ADDR + ch.ordinal();

        master.writeSingleRegister(addr, termoSensorType.ordinal());
    }

}
