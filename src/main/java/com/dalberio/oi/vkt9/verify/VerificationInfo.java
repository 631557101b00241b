package com.dalberio.oi.vkt9.verify;

import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.VKTInfo;
import com.dalberio.oi.vkt9.verify.vkt.VerificationResults;

import java.io.Serializable;

/**
 * Общая информация о ВКТ и его работе в рамках поверки
 */
public class VerificationInfo implements Serializable {

    /**
     * ФИО оператора
     */
    public String operatorName = "";

    /**
     * Общая информация о счетчике, считанная с него в начале поверки
     */
    public VKTInfo deviceInfo = new VKTInfo();

    /**
     * Заводской номер ВКТ
     */
    public String factoryNumber = "";

    /**
     * Результат визуального осмотра корпуса
     */
    public boolean visualInspectionResult = false;

    /**
     * Совпадает ли ожидаемая версия ПО с версией ПО в счетчике
     */
    public boolean firmwareVersionMacth = false;

    /**
     * Фактическое значение версии ПО, установленное на ВКТ
     */
    public VKTFirmwareVersion firmwareVersion = null;

    /**
     * Прошла ли проверка того, что настроечные параметры устройства
     * соответствуют ожидаемым
     */
    public boolean paramsSetCheckPassed = false;

    /**
     * Результат сравнения значения контрольной суммы метрологически
     * важной части ПО ВКТ с ожидаемым.
     */
    public boolean metrologyCRCMatch = false;

    /**
     * Значение контрольной суммы ПО ВКТ, прочитанное с устройства
     */
    public String crcFirmware = "";

    /**
     * Значение контрольной суммы метрологически важной части ПО ВКТ, вычисляемой
     * ВКТ и прочитанная с устройства
     */
    public String crcMetrology = "";

    /**
     * Значение контрольной суммы таблицы калибровочных параметров
     */
    public String crcCalCoefs = "";

    /**
     * Значение контрольной суммы таблицы конфигурационных параметров
     */
    public String crcConfigParams = "";

    /**
     * Ожидаемое значение контрольной суммы ПО ВКТ
     */
    public String targetCRCFirmware = null;
    
    /**
     * Ожидаемое значение контрольной суммы метрологически важной части ПО ВКТ
     */
    public String targetCRCMetrology = "1039";

    /**
     * Ожидаемое значение версии ПО ВКТ
     */
    public VKTFirmwareVersion targetFirmwareVersion = new VKTFirmwareVersion(1, 0);

    /**
     * Итоговый результат метрологической поверки
     */
    public boolean metrologyVerificationResult = false;

    /**
     * Результаты установки времени на счетчике в ходе поверки
     */
    public boolean[] timeSetPassed = new boolean[]{false, false};

    /**
     * Результаты измерений, полученные в ходе поверки
     */
    public VerificationResults verificationResults = new VerificationResults();

    /**
     * Результаты прохождения поверки
     */
    public boolean[] verificationPassed = new boolean[]{false, false};

}
