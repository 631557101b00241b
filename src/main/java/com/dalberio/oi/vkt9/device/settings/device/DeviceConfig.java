/*
 * Groups the device settings objects (factory number, clock, start date, identification, password
 * and password flag), each built with its defaults.
 */
package com.dalberio.oi.vkt9.device.settings.device;

public class DeviceConfig {
	/** Заводской номер */
	public DeviceFactoryNumber deviceFactoryNumber = new DeviceFactoryNumber();

	/** Дата/время */
	public DeviceDateTime deviceDateTime = new DeviceDateTime();
	
	/** Дата запуска */
    public DeviceDateTime dateTimeStart = new DeviceDateTime();
    
	/** Идентификация */
	public DeviceIdentification deviceIdentification = new DeviceIdentification();
	
	/** Пароль доступа */
    public final DevicePassword devicePassword = new DevicePassword();
	
	/**
	 * Unlike devicePassword, this and the other members are not final and can be replaced.
	 */
	public DevicePasswordSettings devicePasswordSettings = new DevicePasswordSettings();
}
