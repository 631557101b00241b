/*
 * Bundles a parameter label with its controller, the value to write, the last read-back value and
 * a Fit state. readValue stays null until something sets it, and the constructor does not pass
 * writable to the controller.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.dialogs.models.Fit;
import com.dalberio.oi.vkt9.verify.params.models.AbstractParam;

public class ParamItem<T extends AbstractParam> {
    public final String param;
    public final AbstractParamController controller;
    public final AbstractParam writableValue;
    public AbstractParam readValue;
    public Fit state;
    
    public ParamItem(String param, T writable, AbstractParamController<T> controller) {
        this.param = param;
        this.controller = controller;
        this.state = new Fit();
        this.writableValue = writable;
    }
}
