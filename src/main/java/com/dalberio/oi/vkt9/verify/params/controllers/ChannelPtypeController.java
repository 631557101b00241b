/*
 * Checks a ChannelP_Ptype value in a single register at 263 plus type, so type 4 uses register
 * 267; the parameter is preset by the constructor.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ChannelP_Ptype;

/**
 * Контроллер выбора типа канала P
 */
public class ChannelPtypeController extends AbstractParamController<ChannelP_Ptype> {
    public static final String[] types = {
        "ТС1.P1 Pmax", "ТС1.P2 Pmax", "ТС1.P3 Pmax",
        "ТС2.P1 Pmax", "ТС2.P2 Pmax", "ТС2.P3 Pmax"    
    };

    public ChannelPtypeController(int type) {
        super(263);
        this.type = type;
        this.param = new ChannelP_Ptype();
    } 
}
