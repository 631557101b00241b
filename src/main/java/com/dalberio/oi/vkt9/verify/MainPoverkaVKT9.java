package com.dalberio.oi.vkt9.verify;

import com.jamierf.rxtx.RXTXLoader;
import com.dalberio.oi.AppCommon;
import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.verify.dialogs.MainFrame;
import com.dalberio.oi.vkt9.verify.preferences.UserPreferences;

import java.awt.Frame;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class MainPoverkaVKT9 {

    private static final Logger LOG = Logger.getLogger(MainPoverkaVKT9.class.getName());

    

    public static void mainStart() {
        
        AppCommon.configLogger("log.xml"); // Конфигурация журналирования

        AppCommon.setSystemLaF(); // Системный внешний вид приложения

        // Загружаем необходимые библиотеки RXTX
        try {            
            // The RXTX native libraries must be loaded before any CommPortIdentifier call; on
            // failure startup aborts with an unchecked exception.
            RXTXLoader.load("PoverkaVKT9");
        } catch (IOException ex) {
            throw new RuntimeException("Ошибка загрузки необходимых библиотек. \n" + ex.getMessage());
        }

        // Дополнительные настройки-инициализация некоторых полей, и т.п.
        Configurator.config();

        // Непосредственно окошко основное для пользователя, управление от него дальше
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                
                // The font size increment must be applied before MainFrame is built so the new
                // components pick it up. The default is 0, which means no change.
                int userPreferedFontAdd = (Integer) UserPreferences.getUserPrefsValue("font_size", 0);
                
                // Пользовательская добавка к размеру шрифта
                AppCommon.setUIFontAdd(userPreferedFontAdd);
                
                MainFrame mainFrame = new MainFrame();
                mainFrame.setLocationRelativeTo(null);
                
                mainFrame.setExtendedState(Frame.MAXIMIZED_BOTH);                
                mainFrame.setVisible(true);                
                
                // Blogic.mainFrame is set only here, on the Swing thread. Blogic methods that call
                // hidePanel fail before this point.
                Blogic.mainFrame = mainFrame;
                
                // Значения по умолчанию для 1-го запуска основываясь на значениях
                // из внутренних настроек пользователя которые он вбил вручную
                String savedOperatorName = (String) UserPreferences.getUserPrefsValue("operator_name", null);
                String savedCRCMetro = (String) UserPreferences.getUserPrefsValue("crc_metro", null);
                VKTFirmwareVersion savedVersionFirmware = (VKTFirmwareVersion) UserPreferences.getUserPrefsValue("firmware_version", null);
                
                // Saved values are used only when all three exist. If any one is missing, all
                // three fall back to the defaults below.
                if (savedOperatorName != null && savedCRCMetro != null && savedVersionFirmware != null){
                    // Если сохраненные настройки найдены.
                    
                    Blogic.verificationInfo.operatorName = savedOperatorName;
                    Blogic.verificationInfo.targetCRCMetrology = savedCRCMetro;
                    Blogic.verificationInfo.targetFirmwareVersion = savedVersionFirmware;                    
                    Blogic.mainFrame.fillInfo();
                    
                } else {
                    // Если сохраненные настройки не найдены, то заглушка-по-умолчанию
                    Blogic.verificationInfo.operatorName = "Имя оператора";
                    Blogic.verificationInfo.targetCRCMetrology = "1039";
                    Blogic.verificationInfo.targetFirmwareVersion = new VKTFirmwareVersion(1, 0);                    
                    Blogic.mainFrame.fillInfo();
                }

            }
        });

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // Обработчик необработанных исключений
        AppCommon.setUncaughtExceptionHandler("PoverkaVKT9", "stacktrace.txt");

        mainStart();

    }

}
