package com.dalberio.oi.sec;

/**
 * The ordinal matches the command value, as RESET 0, START 1, STOP 2 in SecModule.
 */
public enum ModuleAction {
	//порядок определяет значение!!!
	RESET, START, STOP;
}
