/*
 * Checks a ChannelV value through the float path, so register 102 plus twice type is used: type 8
 * gives register 118. setParam must come first.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.vkt9.verify.params.models.ChannelV;

public class ChannelVController extends AbstractParamController<ChannelV>{
    
    public static final String[] types = {
        "ТС1.V1", "ТС1.V2", "ТС1.V3",
        "ТС2.V1", "ТС2.V2", "ТС2.V3",
        "V7", "V8", "V9"    
    };
    
    public ChannelVController(int type) {
        super(102);
        this.type = type;      
    }

    @Override
    public ChannelV verify(ModbusMaster master) {
        return verifyFloat(master);
    }
    
}
