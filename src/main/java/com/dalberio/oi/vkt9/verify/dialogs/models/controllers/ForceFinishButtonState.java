/*
 * Posted to the Swing event thread when a verification step begins. It enables the panel's
 * force-finish button and disables repeat.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

class ForceFinishButtonState implements Runnable {

    final AutomatedVerifController controller;
       
    ForceFinishButtonState(AutomatedVerifController controller){
        this.controller = controller;
    }
    
    
    @Override
    public void run() {
        controller.panel.jButtonForceFinish.setEnabled(true);
        controller.panel.jButtonRepeat.setEnabled(false);
        
    }
    
}
