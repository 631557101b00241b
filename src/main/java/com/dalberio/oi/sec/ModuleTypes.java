/*
 * Module types decoded by ordinal from the type register; UNKNOWN stays last as the fallback for
 * out-of-range codes.
 */
package com.dalberio.oi.sec;

public enum ModuleTypes {
	//порядок определяет значение!!!
	MMC("ММС"), MGCH("МГЧ"), MGT("МГТ"), MKD("МКД"), MTI("МТИ"), MEP("МЕР"), UNKNOWN("Неизвестный");
	
	private final String descr;
	ModuleTypes(String descr){
		this.descr = descr;
	}
	
	public String getDescr() {
		return descr;
	}
	
}
