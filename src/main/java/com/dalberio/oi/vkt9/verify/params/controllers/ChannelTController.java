/*
 * Checks a ChannelT_NSHTCP value in register 231 plus type; no parameter is preset, so setParam
 * must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ChannelT_NSHTCP;

public class ChannelTController extends AbstractParamController<ChannelT_NSHTCP>{

    public static final String[] types = {
        "ТС1.t1", "ТС1.t2", "ТС1.t3",
        "ТС2.t1", "ТС2.t2", "ТС2.t3",
        "t7", "t8"    
    };
    
    public ChannelTController(int type) {
        super(231);
        this.type = type;
                
    }
}
