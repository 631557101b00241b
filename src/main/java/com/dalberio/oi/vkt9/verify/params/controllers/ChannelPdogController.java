/*
 * Checks a ChannelP_Pdog value in a single register at 275 plus type, so type 2 uses register 277;
 * types holds six labels.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ChannelP_Pdog;

public class ChannelPdogController extends AbstractParamController<ChannelP_Pdog> {
    
    public static final String[] types = {
        "ТС1.P1 Pдог", "ТС1.P2 Pдог", "ТС1.P3 Pдог",
        "ТС2.P1 Pдог", "ТС2.P2 Pдог", "ТС2.P3 Pдог"    
    };

   public ChannelPdogController(int type) {
        super(275);
        this.type = type;
        this.param = new ChannelP_Pdog();
    }   
   
   
}
