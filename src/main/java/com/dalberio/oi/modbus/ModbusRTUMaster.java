/*
 * Runs a Modbus RTU master over a pair of byte streams. Each public read or write builds a
 * request, and processCommunication clears stale input, sends the request and waits for one reply
 * frame while holding the object lock. getFrameMessage assembles the reply by waiting up to
 * totalTimeout for the first byte, then reading until a gap longer than innerByteTimeout, and
 * checks the CRC, slave address and function code before wrapping the payload. The typed helpers
 * check the echoed data or byte count, turn a missing reply into NoAnsException, and a reply with
 * the error bit set becomes ModbusFunctionErrorException.
 */
package com.dalberio.oi.modbus;

import com.dalberio.oi.modbus.msg.ModbusMessageWriteMultipleRequest;
import com.dalberio.oi.modbus.msg.ModbusMessageWriteRequest;
import com.dalberio.oi.modbus.msg.ModbusMsgReadRegisterRequest;
import com.dalberio.oi.modbus.msg.ModbusMsgReportSlaveIDRequest;
import com.dalberio.oi.modbus.msg.ModbusMsgRequest;
import com.dalberio.oi.modbus.msg.ModbusMsgResponse;
import com.dalberio.oi.modbus.msg.NoAnsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class ModbusRTUMaster
{

    /**
     * Used only when DEBUG is set, to log sent and received frames in hex.
     */
    static final Logger LOG = Logger.getLogger(ModbusRTUMaster.class.getName());

    final InputStream inputStream;
    final OutputStream outputStream;

    /**
     * Milliseconds allowed between chunks of one reply; a longer gap ends the frame.
     */
    protected final int innerByteTimeout;
    /**
     * Counts only until the first reply byte arrives; after that innerByteTimeout alone governs.
     */
    final int totalTimeout = 1500; // 1500 мс - ждать не больше
    /**
     * Compared with the first byte of each reply; frames from any other address are treated as no
     * answer.
     */
    public final int slaveAddr;
    /**
     * Public and mutable; when true, every sent and received frame is logged as hex.
     */
    public boolean DEBUG = false;

    public ModbusRTUMaster(InputStream is, OutputStream os, int innerByteTimeout, int slaveAddr)
    {
        this.inputStream = is;
        this.outputStream = os;
        this.innerByteTimeout = innerByteTimeout;
        this.slaveAddr = slaveAddr;
    }

    /**
     * Drops bytes already buffered, so a late or unsolicited frame is not read as the reply to the
     * next request.
     */
    void clearInput() throws IOException
    {
        int avail = inputStream.available();
        if (avail > 0)
        {
            inputStream.skip(avail);
        }
    }

    /**
     * посылает запрос
     */
    void writeRequest(ModbusMsgRequest msg) throws IOException
    {
        clearInput();
        byte[] msgBytes = msg.getBytes();
        outputStream.write(msgBytes);
        if (DEBUG)
        {
            LOG.info("Sending message: " + ModbusUtil.toHex(msgBytes));
        }
    }

    /**
     * Receive buffer reused by every getFrameMessage call; its 512-byte capacity caps the frame
     * length, and sharing it relies on callers holding the object lock, as processCommunication
     * does.
     */
    ByteBuffer rxBb = ByteBuffer.allocateDirect(512);
    /**
     * Scratch array that getBytes reads into before each chunk is copied into rxBb.
     */
    byte[] buf = new byte[rxBb.capacity()];

    /**
     * принимает кадр ответа, проверяет CRC, адрес и код функции
     *
     * @param funcCode - ожидаемый код функции
     * @return ответ или null, если ответа нет или он не подходит
     */
    ModbusMsgResponse getFrameMessage(InputStream is, int funcCode) throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException
    {
        // Resets position and limit so bytes from a previous frame are overwritten.
        rxBb.clear();

        try
        {
            // The long totalTimeout applies only here; a device that never answers gives null
            // rather than an exception.
            int firstByte = getByte(is, totalTimeout);

            if (firstByte == -1)
            {
                return null;
            }
            rxBb.put((byte) firstByte);
        } catch (TimeoutException ex)
        {
            return null;
        }

        // Keeps reading chunks until the buffer is full or a gap exceeds innerByteTimeout.
        while (rxBb.remaining() > 0)
        {
            try
            {
                int rxBytes = getBytes(buf, is, innerByteTimeout);
                if (rxBytes != 0)
                {
                    rxBb.put(buf, 0, rxBytes);
                } else
                {
                    return null; //точно поймали нолик
                }
            } catch (TimeoutException e)
            {
                // An inter-byte timeout is the normal end of a frame, not an error; what was
                // collected so far is checked below.
                break;
            }
        }
        // Switches from writing to reading so remaining() gives the received length.
        rxBb.flip();
        int bytesAvailable = rxBb.remaining();
        byte[] raw = new byte[bytesAvailable];
        rxBb.get(raw);

        if (DEBUG)
        {
            LOG.info("Received bytes(" + bytesAvailable + "): " + ModbusUtil.toHex(raw));
        }

        /* 1 - адрес
        1 - код функции
        1 - байт данных
        2 - CRC */
        if (bytesAvailable < 5)
        {
            return null;
        }
        int[] crc;
        // The CRC covers every byte but the last two; crc[0] must match the second-last byte and
        // crc[1] the last.
        crc = ModbusUtil.calculateCRC(raw, 0, (bytesAvailable - 2));

        if (ModbusUtil.unsignedByteToInt(raw[bytesAvailable - 2]) != crc[0] || ModbusUtil.unsignedByteToInt(raw[bytesAvailable - 1]) != crc[1])
        {
            throw new ModbusException("\u041d\u0435\u0441\u043e\u0432\u043f\u0430\u0434\u0435\u043d\u0438\u0435 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u044c\u043d\u043e\u0439 \u0441\u0443\u043c\u043c\u044b \u043f\u043e\u0441\u044b\u043b\u043a\u0438. \u0414\u043b\u0438\u043d\u0430 \u043f\u043e\u0441\u044b\u043b\u043a\u0438:" + bytesAvailable + " \u0414\u0430\u043c\u043f: " + ModbusUtil.toHex(raw, 0, bytesAvailable));
        }
        // Checked after the CRC, so a corrupt frame throws even if addressed elsewhere, while a
        // clean frame from another slave returns null and the callers report NoAnsException.
        if ((raw[0] & 0xff) != slaveAddr) return null;
        
        int readfuncCode = raw[1] & 0xff;

        if ((readfuncCode & 0x80) != 0) //признак бита ошибки
        {
            // raw[2] holds the exception code; the length check above guarantees it exists, and
            // codes above 7 fall to the default description.
            throw new ModbusFunctionErrorException(getErrorDescription(raw[2]));
        }

        // A valid frame with another function code is dropped as null, the same as no answer.
        if (funcCode != readfuncCode)
        {
            return null;
        }

        int pLoadSize = bytesAvailable - 2 - 1 - 1; //- crc - функция - адрес
        // For a two-register read the reply is 9 bytes: address, function, byte count 4, four data
        // bytes, two CRC; pLoadSize is 9 - 4 = 5 and the payload begins at the byte count, index
        // 2.
        return new ModbusMsgResponse(raw, 2, pLoadSize);
    }

    public byte[] readMultipleRegisters()
    {

        return null;
    }

    /**
     * Reads two consecutive holding registers (four bytes) and hands them to
     * ModbusUtil.registersToFloat for decoding.
     */
    public float readHoldingFloatRegister(int regAddr) throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException
    {
        byte[] bytes = readHoldingRegisters(regAddr, 2);
        return ModbusUtil.registersToFloat(bytes);
    }

    /**
     * Reads a single holding register (two bytes) and converts it with ModbusUtil.registerToShort.
     */
    public short readHoldingShortRegister(int regAddr) throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException
    {
        byte[] bytes = readHoldingRegisters(regAddr, 1);
        return ModbusUtil.registerToShort(bytes);
    }

    /**
     * Java monitors are reentrant, so processCommunication taking the same lock again inside does
     * not block.
     */
    public byte[] readHoldingRegisters(int regAddr, int regCnt) throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException
    {
        synchronized (this)
        {
            return readRegister(ModbusCommon.READ_HOLDING_REGISTER, regAddr, regCnt);
        }
    }

    public float readInputFloatRegisters(int regAddr) throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException
    {
        byte[] bytes = readInputRegisters(regAddr, 2);
        return ModbusUtil.registersToFloat(bytes);
    }

    public short readInputShortRegisters(int regAddr) throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException
    {
        byte[] bytes = readInputRegisters(regAddr, 1);
        return ModbusUtil.registerToShort(bytes);
    }

    public byte[] readInputRegisters(int regAddr, int regCnt) throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException
    {
        synchronized (this)
        {
            return readRegister(ModbusCommon.READ_INPUT_REGISTER, regAddr, regCnt);
        }
    }

    /**
     * Shared by both read kinds; type is the function code sent in the request and required in the
     * reply.
     */
    private byte[] readRegister(int type, int regAddr, int regCnt) throws InterruptedException,
            ModbusFunctionErrorException, ModbusException, IOException, NoAnsException
    {
        ModbusMsgRequest mbReq = new ModbusMsgReadRegisterRequest(slaveAddr, type, regAddr, regCnt);
        clearInput();
        ModbusMsgResponse resp = processCommunication(mbReq);
        // getFrameMessage returns null for silence, short frames and a foreign address or function
        // code, all reported here as NoAnsException.
        if (resp == null)
        {
            throw new NoAnsException();
        }
        byte[] data = resp.getData();

        // The first payload byte is the byte count the device reports and must equal the bytes
        // that follow; data of length 5 starting with 4 passes and yields the four data bytes, any
        // mismatch throws.
        if (data[0] == (byte) (data.length - 1))
        {
            byte[] payload = new byte[data.length - 1];
            System.arraycopy(data, 1, payload, 0, payload.length);
            return payload;
        } else
        {
            throw new ModbusException("\u043d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u0430\u044f \u0434\u043b\u0438\u043d\u0430 \u043f\u0430\u043a\u0435\u0442\u0430");
        }
    }

    /**
     * Casting to short keeps only the low 16 bits, so 70000 (0x11170) is sent as 4464 (0x1170).
     */
    public boolean writeSingleRegister(int addr, int wdata) throws InterruptedException,
            ModbusException, IOException, ModbusFunctionErrorException, NoAnsException
    {
        return writeSingleRegister(addr, ModbusUtil.shortToRegister((short) wdata));
    }

    public boolean writeSingleRegister(int addr, byte[] wdata) throws InterruptedException,
            ModbusException, IOException, ModbusFunctionErrorException, NoAnsException
    {
        synchronized (this)
        {
            ModbusMsgResponse resp = writeRegister(ModbusCommon.PRESET_SINGLE_REGISTER, addr, wdata);
            if (resp == null)
            {
                throw new NoAnsException();
            }
            byte[] data = resp.getData();

            // A successful single write echoes the address and value; payload bytes 2 and 3 must
            // equal the two value bytes, otherwise the write is reported as false rather than
            // thrown.
            if (data == null || data.length < 4 || data[2] != wdata[0] || data[3] != wdata[1])
            {
                return false;
            } else
            {
                return true;
            }
        }
    }

    /**
     * Returns the raw reply, possibly null; the caller decides what a missing or mismatched echo
     * means.
     */
    private ModbusMsgResponse writeRegister(int type, int addr, byte[] wdata) throws InterruptedException,
            IOException, ModbusFunctionErrorException, ModbusException
    {
        ModbusMsgRequest mbReq = new ModbusMessageWriteRequest(slaveAddr, type, addr, wdata);
        return processCommunication(mbReq);
    }

    /**
     * Holds the object lock for the whole exchange, so callers that do not take the lock
     * themselves (reportSlaveId, a custom function of a device) cannot interleave with the others.
     */
    public synchronized ModbusMsgResponse processCommunication(ModbusMsgRequest mbReq)
            throws InterruptedException, IOException, ModbusFunctionErrorException, ModbusException
    {
        // Stale input is dropped before sending so the first byte read afterwards belongs to this
        // exchange.
        clearInput();
        writeRequest(mbReq);
        // The request's own function code is what the reply must carry.
        return getFrameMessage(inputStream, mbReq.getFunctionCode());
    }

    /**
     * ByteBuffer writes big-endian, so 1.0f becomes 3F 80 00 00 and its high word goes to
     * startAddr; two registers are written.
     */
    public boolean wrtiteFloatRegister(float data, int startAddr) throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException, NoAnsException
    {

        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putFloat(data);
        return writeMultipleRegisters(bb.array(), startAddr, 2);
    }

    /**
     * regCnt is sent as given, not derived from wdata; the device echoes the start address and
     * count, which are checked below.
     */
    public boolean writeMultipleRegisters(byte[] wdata, int startAddr, int regCnt)
            throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException, NoAnsException
    {
        synchronized (this)
        {
            ModbusMessageWriteMultipleRequest multipleRequest = new ModbusMessageWriteMultipleRequest(slaveAddr, ModbusCommon.PRESET_MULTIPLE_REGISTER, startAddr, wdata, regCnt);
            ModbusMsgResponse resp = processCommunication(multipleRequest);
            if (resp == null)
            {
                throw new NoAnsException();
            }
            byte[] ansData = resp.getData();
            // An empty echo counts as a failed write, not as no answer.
            if (ansData == null || ansData.length == 0)
            {
                return false;
            }
            ByteBuffer bb = ByteBuffer.wrap(resp.getData());
            // The echoed shorts are read unsigned, so an address of 0x8000 or above compares equal.
            if (ModbusUtil.ushortToInt(bb.getShort()) != startAddr || ModbusUtil.ushortToInt(bb.getShort()) != regCnt)
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Takes no lock itself; processCommunication does. Returns the payload unparsed, starting at
     * the byte after the function code, or throws NoAnsException.
     */
    public byte[] reportSlaveId() throws InterruptedException, IOException, ModbusFunctionErrorException, ModbusException, NoAnsException
    {
        ModbusMsgReportSlaveIDRequest req = new ModbusMsgReportSlaveIDRequest(slaveAddr);
        ModbusMsgResponse resp = processCommunication(req);
        if (resp == null)
        {
            throw new NoAnsException();
        }
        return resp.getData();
    }

    /**
     * Only the low 7 bits are looked up, so a code with the error bit set maps to the same entry;
     * the listed codes are 0 to 7.
     */
    boolean isErrorFunctionCodeKnown(int funcCode)
    {

        int filteredErrCode = funcCode & 0x7f;

        if (filteredErrCode <= ModbusCommon.ERROR_TYPE_NEGATIVE_ACKNOLEDMENT)
        {
            return true;
        }
        return false;
    }

    /**
     * Maps an exception code from a reply to a fixed message; the caller passes a signed byte, so
     * codes 0x80 and above arrive negative and get the default text.
     */
    String getErrorDescription(int errorCode)
    {
        switch (errorCode)
        {
            case ModbusCommon.ERROR_TYPE_UNKNOWN:
                return "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430";
            case ModbusCommon.ERROR_TYPE_ILLEGAL_FUNCTION:
                return "\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u0430\u044f \u0444\u0443\u043d\u043a\u0446\u0438\u044f Modbus";
            case ModbusCommon.ERROR_TYPE_ILLEGAL_DATA_ADDRESS:
                return "\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 \u0430\u0434\u0440\u0435\u0441 \u044f\u0447\u0435\u0439\u043a\u0438 Modbus";
            case ModbusCommon.ERROR_TYPE_ILLEGAL_DATA_VALUE:
                return "\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u043e\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435";
            case ModbusCommon.ERROR_TYPE_SLAVE_DETECT_FAILTURE:
                return "\u0432\u043d\u0443\u0442\u0440\u0435\u043d\u043d\u044f\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438\u0431\u043e\u0440\u0430";
            case ModbusCommon.ERROR_TYPE_ACKNOWLEDGE:
                return "\u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u0435";
            case ModbusCommon.ERROR_TYPE_SLAVE_DEVIECE_BUSY:
                return "\u0423\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e \u0437\u0430\u043d\u044f\u0442\u043e \u0434\u043e\u043b\u0433\u043e\u0439 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u0435\u0439";
            case ModbusCommon.ERROR_TYPE_NEGATIVE_ACKNOLEDMENT:
                return "\u043e\u0442\u043a\u0430\u0437";
            default:
                return "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430";
        }
    }

    /**
     * Busy-polls available() until data arrives or more than timeoutMS passes, then reads as many
     * bytes as are ready, up to buf.length.
     */
    int getBytes(byte[] buf, InputStream is, int timeoutMS) throws TimeoutException, IOException
    {
        long start = System.currentTimeMillis();
        do
        {
            long now = System.currentTimeMillis();
            if (now > start + timeoutMS)
            {
                throw new TimeoutException();
            }
        } while (is.available() <= 0);

        // read may return fewer bytes than were available; the caller appends whatever count comes
        // back.
        return is.read(buf);
    }

    /**
     * Polls like getBytes but yields between checks, and returns a single byte as 0 to 255, or -1
     * at end of stream.
     */
    int getByte(InputStream is, int timeoutMS) throws TimeoutException, IOException
    {
        long start = System.currentTimeMillis();
        while (true)
        {
            long now = System.currentTimeMillis();
            if (now > start + timeoutMS)
            {
                throw new TimeoutException();
            }
            if (is.available() > 0)
            {
                return is.read();
            }
            Thread.yield();
        }
    }

}
