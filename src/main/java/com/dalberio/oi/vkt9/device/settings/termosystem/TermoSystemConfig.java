package com.dalberio.oi.vkt9.device.settings.termosystem;

import java.io.Serializable;

/**
 * Настройки тепловой системы (ТС1 или ТС2) в конфигурации ВКТ.
 * Раздел пока не содержит полей.
 */
public class TermoSystemConfig implements Serializable {

}
