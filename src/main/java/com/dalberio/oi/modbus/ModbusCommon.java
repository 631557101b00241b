package com.dalberio.oi.modbus;

/**
 * Shared Modbus constants: exception codes read from the first data byte of an error reply, and
 * the function codes placed in requests.
 */
public class ModbusCommon
{

    /**
     * Exception codes are compared against the byte that follows a function code with bit 0x80
     * set.
     */
    static final int ERROR_TYPE_UNKNOWN = 0;
    /**
     * код функции не может быть обработан
     */
    static final int ERROR_TYPE_ILLEGAL_FUNCTION = 1;
    /**
     * адрес не доступен
     */
    static final int ERROR_TYPE_ILLEGAL_DATA_ADDRESS = 2;
    /**
     * величина содержит недопустимое значение
     */
    static final int ERROR_TYPE_ILLEGAL_DATA_VALUE = 3;
    /**
     * невозможно обнаужить нужную Slave проверку правильности чтения
     */
    static final int ERROR_TYPE_SLAVE_DETECT_FAILTURE = 4;
    /**
     * подтверждение
     */
    static final int ERROR_TYPE_ACKNOWLEDGE = 5;
    /**
     * устройство занято продолжительной операцией повторить запрос в другое время
     */
    static final int ERROR_TYPE_SLAVE_DEVIECE_BUSY = 6;
    /**
     * отказ
     */
    static final int ERROR_TYPE_NEGATIVE_ACKNOLEDMENT = 7;
    /**
     * Function codes are matched exactly against the second byte of a reply; 0x41 and 0x42 lie in
     * the Modbus user-defined range.
     */
    public static final int READ_HOLDING_REGISTER = 0x3;
    public static final int READ_INPUT_REGISTER = 0x4;
    public static final int PRESET_SINGLE_REGISTER = 0x6;
    public static final int PRESET_MULTIPLE_REGISTER = 0x10;
    public static final int REPORT_SLAVE_ID = 0x11;
    public static final int READ_ARCHIVE_PAGE = 0x41;
    public static final int FIND_ARCHIVE_PAGE = 0x42;

}
