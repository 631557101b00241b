/*
 * Replaces each device operation of DeviceSKS6 except getPortName with a single log line, so no
 * port is opened and no Modbus master is ever created. None of the overrides declares checked
 * exceptions, so code holding this type directly needs no handlers.
 */
package com.dalberio.oi.vkt9.verify.ports.bl;

import java.util.logging.Logger;

/**
 * Виртуальный СКС-6 [ЗАГЛУШКА]: порт не открывается, каждая команда только пишется в журнал.
 * Сигналы на ВКТ оператор подаёт сам.
 */
public class MockDeviceSKS6 extends DeviceSKS6 {

    private static final Logger LOG = Logger.getLogger(MockDeviceSKS6.class.getName());

    public MockDeviceSKS6() {
        // The label is passed as the port name, so getPortName, and the Порт label in
        // PanelSKSModuleCheck, show it.
        super("Виртуальный СКС-6 [ЗАГЛУШКА]");
    }

    @Override
    public void connect() {
        LOG.info("Виртуальный СКС-6: подключение");
    }

    @Override
    public void disconnect() {
        LOG.info("Виртуальный СКС-6: отключение");
    }

    @Override
    public byte[] readID() {
        LOG.info("Виртуальный СКС-6: чтение идентификатора");
        // PanelSKSModuleCheck ignores the returned bytes, so with this class its check reports a
        // connection.
        return new byte[0];
    }

    @Override
    public void selectMeraN() {
        LOG.info("Виртуальный СКС-6: выбор мер импульсов");
    }

    @Override
    public void selectImpulseParams(MERA_N mera) {
        LOG.info("Виртуальный СКС-6: параметры импульсов " + mera);
    }

    @Override
    public void writeImpulseNumber(MERA_N mera, int number) {
        LOG.info("Виртуальный СКС-6: число импульсов " + mera + " = " + number);
    }

    @Override
    public void writeMeraI(MERA_I mera, int current_mA) {
        LOG.info("Виртуальный СКС-6: ток " + mera + " = " + current_mA + " мА");
    }

    @Override
    public void startImpulseSend() {
        LOG.info("Виртуальный СКС-6: выдача импульсов");
    }
}
