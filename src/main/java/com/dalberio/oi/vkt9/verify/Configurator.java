package com.dalberio.oi.vkt9.verify;

/**
 * Конфигурируем системное окружение для запуска приложения
 */
public class Configurator {

    /**
     * Hook for environment setup before the UI starts; it does nothing for now.
     */
    public static void config() {
    }

}
