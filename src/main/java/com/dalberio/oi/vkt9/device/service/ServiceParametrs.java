/*
 * Holds the latest service-mode readings from the device and notifies observers each time one of
 * them is replaced. The readings are device info, channel data, coefficients, modes and battery
 * data. The class extends Observable directly, so each setter stores the new object, calls
 * setChanged and then notifyObservers with that object. Observers tell what arrived from the
 * argument they receive, and this ServiceParametrs is the Observable they are given. Notification
 * runs on the caller's thread before the setter returns. Only serviceDeviceInfo starts non-null;
 * the other getters return null until their setter has been called.
 */
package com.dalberio.oi.vkt9.device.service;

import com.dalberio.oi.vkt9.configurator.service.ServiceBatteryInfo;
import com.dalberio.oi.vkt9.configurator.service.ServiceBatteryReplace;
import com.dalberio.oi.vkt9.configurator.service.ServiceChannelTemperature;
import com.dalberio.oi.vkt9.configurator.service.ServiceChannelVolume;
import com.dalberio.oi.vkt9.configurator.service.ServiceMoodes;

import java.util.Observable;

public class ServiceParametrs extends Observable {

    /**
     * Created up front, so getServiceDeviceInfo returns an object even before any data has been
     * set, unless a caller sets null.
     */
    ServiceDeviceInfo serviceDeviceInfo = new ServiceDeviceInfo();
    ServiceChannelVolume serviceChannelVolume;
    ServiceChannelTemperature serviceChannelTemperature;
    ServiceChannelPressure serviceChannelPressure;
    ServiceCoefs serviceCoefs;
    ServiceMoodes serviceMoodes;

    ServiceBatteryInfo serviceBatteryInfo;
    ServiceBatteryReplace serviceBatteryReplace;

    public ServiceMoodes getServiceMoodes() {
        return serviceMoodes;
    }

    /**
     * setChanged is needed first because notifyObservers does nothing without it. Every setter
     * here notifies even when given the same object again or null.
     */
    public void setServiceMoodes(ServiceMoodes serviceMoodes) {
        this.serviceMoodes = serviceMoodes;
        setChanged();
        notifyObservers(this.serviceMoodes);
    }

    public ServiceBatteryReplace getServiceBatteryReplace() {
        return serviceBatteryReplace;
    }

    public void setServiceBatteryReplace(ServiceBatteryReplace serviceBatteryReplace) {
        this.serviceBatteryReplace = serviceBatteryReplace;
        setChanged();
        notifyObservers(this.serviceBatteryReplace);
    }

    public ServiceDeviceInfo getServiceDeviceInfo() {
        return serviceDeviceInfo;
    }

    public void setServiceDeviceInfo(ServiceDeviceInfo serviceDeviceInfo) {
        this.serviceDeviceInfo = serviceDeviceInfo;
        setChanged();
        notifyObservers(this.serviceDeviceInfo);
    }

    public ServiceChannelVolume getServiceChannelVolume() {
        return serviceChannelVolume;
    }

    public void setServiceChannelVolume(ServiceChannelVolume serviceChannelVolume) {
        this.serviceChannelVolume = serviceChannelVolume;
        setChanged();
        notifyObservers(this.serviceChannelVolume);
    }

    public ServiceChannelTemperature getServiceChannelTemperature() {
        return serviceChannelTemperature;
    }

    public void setServiceChannelTemperature(ServiceChannelTemperature serviceChannelTemperature) {
        this.serviceChannelTemperature = serviceChannelTemperature;
        setChanged();
        notifyObservers(this.serviceChannelTemperature);
    }

    public ServiceChannelPressure getServiceChannelPressure() {
        return serviceChannelPressure;
    }

    public void setServiceChannelPressure(ServiceChannelPressure serviceChannelPressure) {
        this.serviceChannelPressure = serviceChannelPressure;
        setChanged();
        notifyObservers(this.serviceChannelPressure);
    }

    public ServiceCoefs getServiceCoefs() {
        return serviceCoefs;
    }

    public void setServiceCoefs(ServiceCoefs serviceCoefs) {
        this.serviceCoefs = serviceCoefs;
        setChanged();
    notifyObservers(this.serviceCoefs);
}

    public ServiceBatteryInfo getServiceBatteryInfo() {
        return serviceBatteryInfo;
    }

    public void setServiceBatteryInfo(ServiceBatteryInfo serviceBatteryInfo) {
        this.serviceBatteryInfo = serviceBatteryInfo;
        setChanged();
        notifyObservers(this.serviceBatteryInfo);
    }
}
