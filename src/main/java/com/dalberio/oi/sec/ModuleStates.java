/*
 * Module states decoded from a register by ordinal, each carrying a display description.
 */
package com.dalberio.oi.sec;

public enum ModuleStates {
	//порядок определяет значение!!!
	INIT("включен"), WORK("в работает"), WAIT("в ожидании"), FAULT("ошибка");
	
	private final String descr;
	ModuleStates(String descr){
		this.descr = descr;
	}
	
	public String getDescr() {
		return descr;
	}
}
