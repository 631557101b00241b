/*
 * Base for controllers that check one device parameter over Modbus. It writes the parameter's
 * register value, reads the same register back and wraps the converted value in a new instance of
 * the subclass's parameter type. Subclasses fix the base address and the offset in type; verify
 * uses one 16-bit register unless a subclass overrides it with the float path.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.modbus.msg.NoAnsException;
import com.dalberio.oi.vkt9.verify.params.models.AbstractParam;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Контроллер [чтения-записи] параметра 
 *
 * @param <T> - значение параметра - тип данных
 */
public abstract class AbstractParamController<T extends AbstractParam> {
    
    /**
     * The value to write; verifySimple and verifyFloat dereference it, so the subclass constructor
     * or setParam must set it before verify.
     */
    T param;
    
    /** Индекс регистра конкретного значения в случае, когда один тип параметра
     * разбит на несколько [например разные суффиксы PDOG для каждого из 
     * каналов]
     */
    int type = 0;
    
    /**
     * First register of this parameter group; the register actually used is this plus the type
     * offset.
     */
    final int START_ADDR;

    
    public AbstractParamController(int startAddr) {
        this.START_ADDR = startAddr;
    }
    
    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }
    
    /** Запись в простой регистр */
    protected T verifySimple(ModbusMaster master) {
        // The result object is created outside the try, so a failing type lookup throws instead of
        // giving null.
        T res = createGenericInstance();
        // Each offset is one register: START_ADDR 275 with type 2 gives register 277.
        int startAddr = START_ADDR + type;
        try {
            // записать значение и прочитать его обратно
            master.writeSingleRegister(startAddr, (Integer) param.toRegVal());
            
            // The register is read as a signed short and widened as unsigned, so 0xFFFF becomes
            // 65535, not -1.
            short sShort = master.readHoldingShortRegister(startAddr);
            int intVal = ModbusUtil.ushortToInt(sShort);
            res.setParam(param.fromRegVal(intVal));

        } catch (InterruptedException | IOException | ModbusFunctionErrorException | NoAnsException | ModbusException ex) {
            // Any Modbus or I/O failure gives null, so callers must treat null as a failed check.
            Logger.getLogger(ChannelPdogController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
                
        return res;
    }
    
    /** Запись во float регистр */
    protected T verifyFloat(ModbusMaster master) {
        T res = createGenericInstance();
        // A float spans two registers, so offsets step by two: base 102 with type 3 gives register
        // 108.
        int startAddr = START_ADDR + type * 2;
        try {
            master.wrtiteFloatRegister((Float)param.toRegVal(), startAddr);

            float result = master.readHoldingFloatRegister(startAddr);

            res.setParam(param.fromRegVal(result));

        } catch (InterruptedException | IOException | ModbusFunctionErrorException | NoAnsException | ModbusException ex) {
            Logger.getLogger(ChannelPdogController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
                
        return res;
    }
        
    /**
     * Reads T from the class's direct generic superclass, so it only works for a subclass that
     * directly extends this class with a concrete type argument, and T needs an accessible
     * no-argument constructor; otherwise it throws.
     */
    private T createGenericInstance() {
        try {
            return ((Class<T>) ((ParameterizedType) 
                getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0]).newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public T verify(ModbusMaster master) {
        return verifySimple(master);
    }

}
