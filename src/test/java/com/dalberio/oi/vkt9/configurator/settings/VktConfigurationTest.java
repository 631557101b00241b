/*
 * Observers registered on VktConfiguration receive each section object as the notification
 * argument when that section is set or replaced.
 */
package com.dalberio.oi.vkt9.configurator.settings;

import static org.junit.jupiter.api.Assertions.*;

import com.dalberio.oi.vkt9.device.settings.common.ConfigCommon;
import com.dalberio.oi.vkt9.device.settings.outputs.ConfigOutputs;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import org.junit.jupiter.api.Test;

class VktConfigurationTest {

    /** Each replaced section reaches the observers; a deleted observer hears nothing more. */
    @Test
    void observersGetEachNewSection() {
        List<Object> seen = new ArrayList<>();
        Observer observer = (o, arg) -> seen.add(arg);
        VktConfiguration cfg = new VktConfiguration();
        cfg.addObserver(observer);
        ConfigOutputs outputs = new ConfigOutputs();
        cfg.setConfigOutputs(outputs);
        cfg.replaceConfig(new VktConfiguration());
        cfg.deleteObserver(observer);
        cfg.setConfigCommon(new ConfigCommon());
        // The first argument is the very outputs object that was passed in.
        assertSame(outputs, seen.get(0));
        // One notice from setConfigOutputs plus fourteen from replaceConfig make 15, the last
        // carrying tsControlAdditional. setConfigCommon, called after deleteObserver, adds none.
        assertEquals(15, seen.size());
        assertSame(cfg.getTsControlAdditional(), seen.get(14));
    }
}
