/*
 * Holds the static state for one verification session: the open connections, the shared
 * VerificationInfo and a single-thread executor for device requests. connectVKT opens the device's
 * serial port, wraps it in a Modbus master and recreates the executor. connectSKS or connectSEC
 * then opens the stand side and records which kind was used in ConnectionInfo.verifType.
 * readWholeDeviceInfo submits its reads to that executor and blocks for the result, so connectVKT
 * must have run first. disconnectFromPort and reset both call mainFrame.hidePanel, so mainFrame
 * must already be assigned; MainPoverkaVKT9 assigns it once the window is shown.
 */
package com.dalberio.oi.vkt9.verify;

import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.sec.SecModuleMGC;
import com.dalberio.oi.sec.SecModuleMGT;
import com.dalberio.oi.sec.SecModuleMMC;
import com.dalberio.oi.vkt9.DeviceVKT;
import com.dalberio.oi.vkt9.VKTInfo;
import com.dalberio.oi.vkt9.verify.dialogs.MainFrame;
import com.dalberio.oi.vkt9.verify.dialogs.models.controllers.WholeProcessController;
import com.dalberio.oi.vkt9.verify.ports.bl.DeviceSKS6;
import com.dalberio.oi.vkt9.verify.ports.bl.DeviceSKSFactory;
import com.dalberio.oi.vkt9.verify.ports.bl.MockDeviceSKS6;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Бизнес логика программы
 *
 * @warn В блоке методов чтения/записи данных из устройства ВКТ запрещено
 * обращаться к Swing-элементам. Если нужно отработать смену панельки после
 * метода связи, то необходимо выполнить Blogic.executor.submit(nextPanelAction),
 * а не последовательный вызов метода.
 */
public class Blogic {

    public static final Logger LOG = Logger.getLogger(Blogic.class.getName());

    /**
     * Информация, получаемая в ходе поверки через API ВКТ
     */
    public static VerificationInfo verificationInfo = new VerificationInfo();

    /**
     * Stays null until MainPoverkaVKT9 assigns it on the Swing thread; reset and
     * disconnectFromPort dereference it without a check.
     */
    public static MainFrame mainFrame = null;

    public static WholeProcessController processController = new WholeProcessController();

    /**
     * Режим поверки: автоматический или ручной.
     */
    public static boolean isAutoVerification = true;

    
    
    
    
    /**
     * Used by connectVKT when the caller passes a timeout of 0 or less, and by connectSEC for all
     * five stand modules.
     */
    static final int TIMEOUT = 10;

    public static final boolean DEBUG = false;

    /**
     * Static holder for the stand-side connections; verifType is set to SKS6 by connectSKS, to SEC
     * by connectSEC, and cleared by disconnectFromPort.
     */
    public static class ConnectionInfo {

        public enum VerifType {

            VERIF_TYPE_SKS6, VERIF_TYPE_SEC
        };

        /**
         * Порт вывода результатов измерения в СКС
         */
        public static DeviceSKS6 portSKS = null;

        /**
         * Тип подключения к стенду
         */
        public static VerifType verifType = null;

        /**
         * The five stand modules, filled in this order by connectSEC; a failed connect or
         * disconnectFromPort sets all of them back to null.
         */
        public static SecModuleMGT mgt;
        public static SecModuleMMC mmc2;
        public static SecModuleMMC mmc3;
        public static SecModuleMMC mmca;
        public static SecModuleMGC mgch;

    }

    ;

    /**
     * Подключение к ВКТ
     */
    public static DeviceVKT deviceVKT = null;

    

    

    
    /**
     * Подключение к порту вывода сигналов на СКС
     */
    public static boolean connectSKS(String portNameSKS)
            throws NoSuchPortException, PortInUseException, UnsupportedCommOperationException, IOException {

        // A null or empty name returns false without touching any state.
        if (portNameSKS != null && !portNameSKS.isEmpty()) {
            try {

                // This one port name installs a mock device in the factory before the lookup
                // below, so the stand can run without hardware.
                if (portNameSKS.equals("Виртуальный СКС-6 [ЗАГЛУШКА]")) {
                    DeviceSKSFactory.setDeviceSKS6(new MockDeviceSKS6());
                }

                // verifType is set only after connect() returns; if any of the four checked
                // exceptions is thrown, portSKS is reset to null, the exception is rethrown and
                // verifType keeps its previous value.
                ConnectionInfo.portSKS = DeviceSKSFactory.getInstance(portNameSKS);
                ConnectionInfo.portSKS.connect();
                ConnectionInfo.verifType = ConnectionInfo.VerifType.VERIF_TYPE_SKS6;
                
                return true;
            } catch (NoSuchPortException | PortInUseException |  UnsupportedCommOperationException | IOException e) {
                ConnectionInfo.portSKS = null;
                throw e;
            }
        }

        return false;

    }

    /**
     * Подключение к порту опроса ВКТ и подготовка исполняемого сервиса
     */
    public static boolean connectVKT(String portNameVKT, int addr, int bdr, int timeout) throws NoSuchPortException, PortInUseException, IOException {

        LOG.info("Подключение к посл. порту ВКТ9:" + portNameVKT + " Сетевой адрес:" + Integer.toString(addr) + " Скорость:" + Integer.toString(bdr) + " Таймаут:" + (timeout > 0 ? Integer.toString(timeout) : "(по умолчанию)"));

        // With a null or empty name no port is opened and deviceVKT keeps its old value, but the
        // executor below is still recreated and true is returned.
        if (portNameVKT != null && !portNameVKT.isEmpty()) {
            // The owner string tags the port while it is held, and 5000 is how many milliseconds
            // RXTX waits for another owner to release it.
            SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier(portNameVKT)
                    .open("Поверка ВКТ-9", 5000);

            try {
                // Frames are fixed at 8 data bits, 1 stop bit and no parity; only the baud rate
                // comes from the caller.
                port.setSerialPortParams(bdr, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            } catch (UnsupportedCommOperationException ex) {
                Logger.getLogger(Blogic.class.getName()).log(Level.SEVERE, null, ex);
                // On an unsupported baud rate the port is closed again; deviceVKT and the
                // executor are left as they were.
                port.close();
                return false;
            }

            // A timeout of 0 or less means the default, Blogic.TIMEOUT.
            ModbusMaster masterVKT = new ModbusMaster(port, addr, timeout > 0 ? timeout : Blogic.TIMEOUT);
            deviceVKT = new DeviceVKT(masterVKT);
        }

        // Пересоздаём исполняемый сервис
        if (executor != null) {
            // shutdownNow interrupts any request still running on the old executor and drops
            // queued ones without waiting for them. The new single-thread executor then runs
            // device requests one at a time, in the order they are submitted.
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadExecutor();

        return true;
    }

    /**
     * Подключение к портам опроса стенда ModbusMaster
     *
     * @throws Exception
     */
    public static boolean connectSEC(String mgt, String mmc2,
            String mmc3, String mmc_alter, String mgch) throws Exception {

        // All five names must be non-null and non-empty, otherwise false is returned with nothing
        // opened.
        if (mgt != null && mmc2 != null && mmc3 != null
                && mmc_alter != null && mgch != null && !mgt.isEmpty()
                && !mmc2.isEmpty() && !mmc3.isEmpty() && !mmc_alter.isEmpty() && !mgch.isEmpty()) {

            //Проверка на то, что все порты разные
            Set<String> set = new HashSet<>(4);
            // HashSet.add returns false for a duplicate, and && stops at the first false. For
            // example, if mmc3 names the same port as mmc2, the third add fails and the "different
            // ports" exception is thrown. The capacity of 4 is only a sizing hint, so five entries
            // still fit.
            if (set.add(mgt) && set.add(mmc2) && set.add(mmc3) && set.add(mmc_alter) && set.add(mgch)) {

                // Every module has its own serial line, so all of them can use Modbus address 1.
                int addr_mgt = 1; // Модбас-адрес МГТ
                int addr_mmc_2 = 1; // Модбас-адрес ММС 2
                int addr_mmc_3 = 1; // Модбас-адрес ММС 3
                int addr_mmc_alter = 1; // Модбас-адрес дополнительного ММС
                int addr_mgch = 1; // Модбас-адрес МГЧ

                // Modules are opened in a fixed order: MGT, MMC2, MMC3, MMC2 extra, MGCh. A
                // failure part way through closes the ones already opened and nulls every reference.
                try {
                    LOG.info("Подключение к МГТ, порт " + mgt);
                    SerialPort portMGT = (SerialPort) CommPortIdentifier
                            .getPortIdentifier(mgt)
                            .open("", 5000);
                    ConnectionInfo.mgt = new SecModuleMGT(portMGT, addr_mgt, TIMEOUT);

                    LOG.info("Подключение к ММС2, порт " + mmc2);
                    SerialPort portMMC2 = (SerialPort) CommPortIdentifier
                            .getPortIdentifier(mmc2)
                            .open("", 5000);
                    ConnectionInfo.mmc2 = new SecModuleMMC("ММС2", portMMC2, addr_mmc_2, TIMEOUT);

                    LOG.info("Подключение к ММС3, порт " + mmc3);
                    SerialPort portMMC3 = (SerialPort) CommPortIdentifier
                            .getPortIdentifier(mmc3)
                            .open("", 5000);
                    ConnectionInfo.mmc3 = new SecModuleMMC("ММС3", portMMC3, addr_mmc_3, TIMEOUT);

                    LOG.info("Подключение к ММС2доп, порт " + mmc_alter);
                    SerialPort portMMCA = (SerialPort) CommPortIdentifier
                            .getPortIdentifier(mmc_alter)
                            .open("", 5000);
                    ConnectionInfo.mmca = new SecModuleMMC("ММС2доп", portMMCA, addr_mmc_alter, TIMEOUT);

                    LOG.info("Подключение к МГЧ, порт " + mgch);
                    SerialPort portMGCH = (SerialPort) CommPortIdentifier
                            .getPortIdentifier(mgch)
                            .open("", 5000);
                    ConnectionInfo.mgch = new SecModuleMGC(portMGCH, addr_mgch, TIMEOUT);

                    // Set only once all five modules have opened, so a partial connect never marks
                    // the stand as connected.
                    ConnectionInfo.verifType = ConnectionInfo.VerifType.VERIF_TYPE_SEC;
                    return true;

                } catch (NoSuchPortException | PortInUseException | IOException ex) {

                    // При ошибке подключения закрываем уже открытые модули и сбрасываем ссылки на все модули
                    for (ModbusMaster module : new ModbusMaster[]{ConnectionInfo.mgt, ConnectionInfo.mmc2,
                        ConnectionInfo.mmc3, ConnectionInfo.mmca, ConnectionInfo.mgch}) {
                        // Modules not reached before the failure are still null and are skipped.
                        if (module != null) {
                            module.close();
                        }
                    }
                    ConnectionInfo.mgt = null;
                    ConnectionInfo.mmc2 = null;
                    ConnectionInfo.mmc3 = null;
                    ConnectionInfo.mmca = null;
                    ConnectionInfo.mgch = null;

                    String descr = "";

                    // Only a missing port or a busy port gets a specific description; for an
                    // IOException descr stays empty and the message ends right after the colon.
                    if (ex instanceof NoSuchPortException) {
                        descr = "выбранный порт не найден в системе. Попробуете обновить список портов.";
                    } else if (ex instanceof PortInUseException) {
                        descr = "Выбранный порт занят другим приложением.";
                    }

                    String s = "Ошибка подключения к модулю стенда:" + descr;
                    LOG.info(s);
                    throw new Exception(s);
                }

            } else {
                throw new Exception("Выберите разные порты для модулей стенда");
            }

        } else {
            return false;
        }

    }

    

    

    /**
     * Order matters here: the executor is stopped first so that no queued request reaches a port
     * after it is closed. Then every open connection is closed and its reference cleared, and
     * finally the per-device results are reset.
     */
    public static void disconnectFromPort() {

        if (executor != null) {
            executor.shutdownNow();

            try {
                // Waits up to 5 seconds for an interrupted request to finish; the boolean result
                // is not examined, so closing continues either way.
                executor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                Blogic.LOG.log(Level.WARNING, "Some task has`nt  shutdown.", ex);
            }
        }

        ConnectionInfo.verifType = null;

        if (deviceVKT != null) {
            LOG.info("Отключение от порта ВКТ9");
            // deviceVKT is closed but its reference is kept; the next successful connectVKT
            // replaces it.
            deviceVKT.close();
        }

        if (ConnectionInfo.portSKS != null) {
            LOG.info("Отключение от порта СКС");
            ConnectionInfo.portSKS.disconnect();
            ConnectionInfo.portSKS = null;
        }

        // Отключение модулей стенда:МГЧ, МГТ, ММС
        if (ConnectionInfo.mgch != null) {
            LOG.info("Отключение от порта МГЧ");
            ConnectionInfo.mgch.close();
            ConnectionInfo.mgch = null;
        }

        if (ConnectionInfo.mgt != null) {
            LOG.info("Отключение от порта МГТ");
            ConnectionInfo.mgt.close();
            ConnectionInfo.mgt = null;
        }

        if (ConnectionInfo.mmc2 != null) {
            LOG.info("Отключение от порта ММС2");
            ConnectionInfo.mmc2.close();
            ConnectionInfo.mmc2 = null;
        }

        if (ConnectionInfo.mmc3 != null) {
            LOG.info("Отключение от порта ММС3");
            ConnectionInfo.mmc3.close();
            ConnectionInfo.mmc3 = null;
        }

        if (ConnectionInfo.mmca != null) {
            LOG.info("Отключение от порта ММС");
            ConnectionInfo.mmca.close();
            ConnectionInfo.mmca = null;
        }

        // reset() also calls hidePanel, so the panel is hidden twice on this path.
        mainFrame.hidePanel();

        reset();

    }

    /**
     * Однопоточный Executor для посылки запросов к устройству
     */
    public static ExecutorService executor = null;

    
    /**
     * Сброс информации о поверке при смене устройства
     */
    public static void reset() {
        // A fresh VerificationInfo drops every per-device result; only the operator name and
        // the expected metrology CRC and firmware version carry over to the next device.
        VerificationInfo newVerificationInfo = new VerificationInfo();

        newVerificationInfo.operatorName = verificationInfo.operatorName;
        newVerificationInfo.targetCRCMetrology = verificationInfo.targetCRCMetrology;
        newVerificationInfo.targetFirmwareVersion = verificationInfo.targetFirmwareVersion;

        // The whole object is swapped, so any code that kept a reference to the old
        // VerificationInfo goes on seeing the previous device's data.
        verificationInfo = newVerificationInfo;

        mainFrame.hidePanel();

        // Returns the step controller to its start state, in line with the cleared results.
        processController.reset();

    }

    /**
     * Runs on the caller's thread. It clears the CRC, match and version fields first, so a failed
     * or empty read leaves blanks rather than the previous device's values. Requires executor and
     * deviceVKT to have been set by connectVKT.
     */
    public static boolean readWholeDeviceInfo() throws Exception {

        verificationInfo.crcFirmware = "";
        verificationInfo.crcMetrology = "";
        verificationInfo.crcConfigParams = "";
        verificationInfo.crcCalCoefs = "";
        verificationInfo.firmwareVersionMacth = false;
        verificationInfo.metrologyCRCMatch = false;
        verificationInfo.firmwareVersion = null;
        verificationInfo.deviceInfo.fwVersion = null;

        Future<Boolean> future = executor.submit(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                boolean result = false;

                // Runs on the executor thread, so these reads are serialized with every other
                // request submitted to the device.
                VKTInfo readVKTInfo = deviceVKT.readVKTInfo();

                if (readVKTInfo == null) {
                    // Returns false with the fields still cleared; deviceInfo keeps the object
                    // whose fwVersion was nulled above.
                    return false;
                } else {
                    verificationInfo.deviceInfo = readVKTInfo;
                }

                try {
                    verificationInfo.factoryNumber = deviceVKT.readDeviceFactoryId();
                    verificationInfo.crcFirmware = deviceVKT.readCRCFirmware();
                    verificationInfo.crcMetrology = deviceVKT.readCRCMetrology();
                    verificationInfo.crcConfigParams = deviceVKT.readCRCConfigParams();
                    verificationInfo.crcCalCoefs = deviceVKT.readCRCCalparams();
                    verificationInfo.firmwareVersion = readVKTInfo.fwVersion;

                    // targetFirmwareVersion must be non-null; it defaults to version 1.0 and is
                    // carried over by reset.
                    if (verificationInfo.targetFirmwareVersion.equals(verificationInfo.deviceInfo.fwVersion)) {
                        verificationInfo.firmwareVersionMacth = true;
                    } else {
                        verificationInfo.firmwareVersionMacth = false;
                    }

                    // The comparison ignores case, so a device value "a1f" matches a target "A1F".
                    verificationInfo.metrologyCRCMatch = verificationInfo
                            .crcMetrology.equalsIgnoreCase(verificationInfo.targetCRCMetrology);

                    result = true;
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, null, ex);
                    // Rethrown after logging, so future.get below throws an ExecutionException
                    // that wraps it, and false is never returned from this branch.
                    throw ex;
                }

                return result;
            }
        });

        // Blocks with no timeout until the submitted task ends, including time spent waiting
        // behind earlier tasks in the queue.
        return future.get();

    }

    

    

    
}
