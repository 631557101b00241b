/*
 * Checks a ChannelTAir value in register 331; setParam must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ChannelTAir;

public class ChannelTairController extends AbstractParamController<ChannelTAir> {

    public ChannelTairController() {
        super(331);
    }
      
}
