/*
 * Holds one device configuration as a set of section objects and tells observers whenever a
 * section is swapped. The sections are channels, common settings, interfaces, outputs, device
 * settings, and two-element arrays of TermoSystemConfig and TermoSystemControlNS. Each setter
 * stores the new section reference, raises the changed flag and notifies with that section as the
 * argument, so observers learn which part changed rather than getting the whole configuration.
 * replaceConfig calls all fourteen setters in turn to load another configuration. Observer
 * bookkeeping sits in a transient helper, so registered observers are not part of the serialized
 * form.
 */
package com.dalberio.oi.vkt9.configurator.settings;

import com.dalberio.oi.vkt9.device.settings.common.ConfigCommon;
import com.dalberio.oi.vkt9.device.settings.device.DeviceConfig;
import com.dalberio.oi.vkt9.device.settings.interfaces.ConfigInterfaces;
import com.dalberio.oi.vkt9.device.settings.outputs.ConfigOutputs;
import com.dalberio.oi.vkt9.device.settings.sensors.channel_discrete.DiscreteChannel;
import com.dalberio.oi.vkt9.device.settings.sensors.channel_pressure.PressureChannels;
import com.dalberio.oi.vkt9.device.settings.sensors.channel_temperature.TemperatureChannels;
import com.dalberio.oi.vkt9.device.settings.sensors.channel_volume.ConsumptionVolumeChannels;
import com.dalberio.oi.vkt9.device.settings.sensors.channel_volume.ConsumptionVolumeFilter;
import com.dalberio.oi.vkt9.device.settings.termosystem.TermoSystemConfig;
import com.dalberio.oi.vkt9.device.settings.termosystem.TermoSystemControlNS;
import com.dalberio.oi.vkt9.device.settings.termosystem.TermosystemControlAdditional;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class VktConfiguration implements Serializable {
    public static final int VERSION = 1;

    /**
     * Being transient, this helper and every observer registered through it are excluded from
     * serialization. Observers see this helper, not the VktConfiguration, as the Observable passed
     * to update.
     */
    private final transient MyObservable myObservable = new MyObservable();

    /**
     * Observable.setChanged is protected; the override only widens it to public so the enclosing
     * class can raise the flag on this instance.
     */
    private class MyObservable extends Observable {
        @Override
        public void setChanged() {
            super.setChanged();
        }
    }

    /**
     * Only raises the flag without notifying; the next notifyObservers call delivers it, and each
     * setter raises the flag itself anyway.
     */
    public void setChanged() {
        myObservable.setChanged();
    }
    public void addObserver(Observer observer) {
        myObservable.addObserver(observer);
    }
    synchronized public void deleteObserver(Observer observer) {
        myObservable.deleteObserver(observer);
    }

    TemperatureChannels   temperatureChannels   = new TemperatureChannels();
    PressureChannels      pressureChannels      = new PressureChannels();
    DiscreteChannel       discreteChannel       = new DiscreteChannel();

    ConsumptionVolumeChannels consumptionVolumeChannels = new ConsumptionVolumeChannels();
    ConsumptionVolumeFilter consumptionVolumeFilter = new ConsumptionVolumeFilter();

    ConfigCommon configCommon = new ConfigCommon();

    /**
     * Index 0 backs the _TS1 accessors and index 1 the _TS2 ones; the array reference is final,
     * but the setters replace its elements.
     */
    final TermoSystemConfig[] termoSystemConfig = new TermoSystemConfig[]{
            new TermoSystemConfig(),
            new TermoSystemConfig()
    };
    /**
     * Same slot layout as termoSystemConfig: element 0 for TS1, element 1 for TS2.
     */
    final TermoSystemControlNS[] termoSystemControlNS = new TermoSystemControlNS[]{
            new TermoSystemControlNS(),
            new TermoSystemControlNS()
    };

    TermosystemControlAdditional tsControlAdditional = new TermosystemControlAdditional();

    ConfigInterfaces configInterfaces = new ConfigInterfaces();
    ConfigOutputs configOutputs = new ConfigOutputs();
    DeviceConfig deviceConfig = new DeviceConfig();

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * setChanged must come before notifyObservers, because Observable calls no observer unless the
     * flag is set, and it clears the flag after notifying. A null argument is stored and passed on
     * as is.
     */
    public void setDeviceConfig(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
        myObservable.setChanged();
        myObservable.notifyObservers(this.deviceConfig);
    }

    public ConfigOutputs getConfigOutputs() {
        return configOutputs;
    }

    public void setConfigOutputs(ConfigOutputs configOutputs) {
        this.configOutputs = configOutputs;
        myObservable.setChanged();
        myObservable.notifyObservers(this.configOutputs);
    }

    public ConfigInterfaces getConfigInterfaces() {
        return configInterfaces;
    }

    public void setConfigInterfaces(ConfigInterfaces configInterfaces) {
        this.configInterfaces = configInterfaces;
        myObservable.setChanged();
        myObservable.notifyObservers(this.configInterfaces);
    }

    public TermosystemControlAdditional getTsControlAdditional() {
        return tsControlAdditional;
    }

    public void setTsControlAdditional(TermosystemControlAdditional tsControlAdditional) {
        this.tsControlAdditional = tsControlAdditional;
        myObservable.setChanged();
        myObservable.notifyObservers(this.tsControlAdditional);
    }

    public TermoSystemControlNS getTermoSystemControlNS_TS1(){
        return termoSystemControlNS[0];
    }

    /**
     * Replaces only element 0 of the final array; observers receive the new element.
     */
    public void setTermoSystemControlNS_TS1(TermoSystemControlNS termoSystemControlNS) {
        this.termoSystemControlNS[0] = termoSystemControlNS;
        myObservable.setChanged();
        myObservable.notifyObservers(this.termoSystemControlNS[0]);
    }

    public TermoSystemConfig getTermoSystemConfig_TS1() {
        return termoSystemConfig[0];
    }

    public void setTermoSystemConfig_TS1(TermoSystemConfig termoSystemConfig) {
        this.termoSystemConfig[0] = termoSystemConfig;
        myObservable.setChanged();
        myObservable.notifyObservers(this.termoSystemConfig[0]);
    }

    public TermoSystemControlNS getTermoSystemControlNS_TS2(){
        return termoSystemControlNS[1];
    }

    /**
     * Replaces only element 1; the TS1 slot is left untouched.
     */
    public void setTermoSystemControlNS_TS2(TermoSystemControlNS termoSystemControlNS) {
        this.termoSystemControlNS[1] = termoSystemControlNS;
        myObservable.setChanged();
        myObservable.notifyObservers(this.termoSystemControlNS[1]);
    }

    public TermoSystemConfig getTermoSystemConfig_TS2() {
        return termoSystemConfig[1];
    }

    public void setTermoSystemConfig_TS2(TermoSystemConfig termoSystemConfig) {
        this.termoSystemConfig[1] = termoSystemConfig;
        myObservable.setChanged();
        myObservable.notifyObservers(this.termoSystemConfig[1]);
    }

    public ConfigCommon getConfigCommon() {
        return configCommon;
    }

    public void setConfigCommon(ConfigCommon configCommon) {
        this.configCommon = configCommon;
        myObservable.setChanged();
        myObservable.notifyObservers(this.configCommon);
    }

    public DiscreteChannel getDiscreteChannel() {
        return discreteChannel;
    }

    public void setDiscreteChannel(DiscreteChannel discreteChannel) {
        this.discreteChannel = discreteChannel;
        myObservable.setChanged();
        myObservable.notifyObservers(this.discreteChannel);
    }

    public ConsumptionVolumeChannels getConsumptionVolumeChannels() {
        return consumptionVolumeChannels;
    }

    public void setConsumptionVolumeChannels(ConsumptionVolumeChannels consumptionVolumeChannels) {
        this.consumptionVolumeChannels = consumptionVolumeChannels;
        myObservable.setChanged();
        myObservable.notifyObservers(this.consumptionVolumeChannels);
    }

    public ConsumptionVolumeFilter getConsumptionVolumeFilter() {
        return consumptionVolumeFilter;
    }

    public void setConsumptionVolumeFilter(ConsumptionVolumeFilter consumptionVolumeFilter) {
        this.consumptionVolumeFilter = consumptionVolumeFilter;
        myObservable.setChanged();
        myObservable.notifyObservers(this.consumptionVolumeFilter);
    }

    public TemperatureChannels getTemperatureChannels() {
        return temperatureChannels;
    }

    public void setTemperatureChannels(TemperatureChannels temperatureChannels) {
        this.temperatureChannels = temperatureChannels;
        myObservable.setChanged();
        myObservable.notifyObservers(this.temperatureChannels);
    }

    public PressureChannels getPressureChannels() {
        return pressureChannels;
    }

    public void setPressureChannels(PressureChannels pressureChannels) {
        this.pressureChannels = pressureChannels;
        myObservable.setChanged();
        myObservable.notifyObservers(this.pressureChannels);
    }

    /**
     * Takes over nc's section objects by reference, so afterwards both configurations share the
     * same instances. Each setter fires its own notification, so observers get fourteen separate
     * updates in this order, one per section, with nothing grouping them into a single change. nc
     * must be non-null, since its getters are called straight away.
     */
    public void replaceConfig(VktConfiguration nc) {
            setConfigCommon(nc.getConfigCommon());
            setConfigInterfaces(nc.getConfigInterfaces());
            setConfigOutputs(nc.getConfigOutputs());
            setConsumptionVolumeChannels(nc.getConsumptionVolumeChannels());
            setConsumptionVolumeFilter(nc.getConsumptionVolumeFilter());
            setDiscreteChannel(nc.getDiscreteChannel());
            setDeviceConfig(nc.getDeviceConfig());
            setPressureChannels(nc.getPressureChannels());
            setTemperatureChannels(nc.getTemperatureChannels());
            setTermoSystemConfig_TS1(nc.getTermoSystemConfig_TS1());
            setTermoSystemConfig_TS2(nc.getTermoSystemConfig_TS2());
            setTermoSystemControlNS_TS1(nc.getTermoSystemControlNS_TS1());
            setTermoSystemControlNS_TS2(nc.getTermoSystemControlNS_TS2());
            setTsControlAdditional(nc.getTsControlAdditional());
    }
}
