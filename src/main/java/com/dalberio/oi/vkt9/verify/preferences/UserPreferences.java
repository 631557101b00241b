/*
 * Holds one process-wide key/value map and saves it with Java serialization to a file named
 * "preferences" in the working directory. The map is loaded lazily on the first get or put, and
 * each put then writes the whole map back.
 */
package com.dalberio.oi.vkt9.verify.preferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserPreferences {

    /**
     * Empty until load replaces it with the map read from the file.
     */
    static HashMap<String, Object> prefs = new HashMap<>();
    /**
     * Set after any load attempt, even a failed one, so a failed read is not retried and the next
     * put writes a map holding only the new entries.
     */
    static boolean prefsLoaded = false;
    private static final String FILENAME = "preferences";

    /**
     * Returns the default only when the key is absent; a key stored with a null value returns
     * null.
     */
    public static Object getUserPrefsValue(String key, Object defaultValue) {
        if (!prefsLoaded) {
            load();
        }
        if (!prefs.containsKey(key)) {
            return defaultValue;
        }
        return prefs.get(key);
    }

    /**
     * Every put rewrites the whole file, so each of the ten puts in a connect does its own full
     * write.
     */
    public static void putUserValue(String key, Object value) {
        if (!prefsLoaded) {
            load();
        }
        prefs.put(key, value);
        save();
    }

    private static void load() {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(FILENAME));
            // Unchecked cast: the file must hold a serialized HashMap, or the resulting exception
            // is logged and the map stays as it was.
            prefs = (HashMap<String, Object>) ois.readObject();

        } catch (FileNotFoundException ex) {
            // no saved preferences yet, keep the defaults
        } catch (ClassNotFoundException | IOException ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        prefsLoaded = true;

    }

    /**
     * Does nothing before the first load, so the file is never replaced before it has been read.
     */
    public static void save() {
        if (!prefsLoaded) {
            return;
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(FILENAME));
            oos.writeObject(prefs);

        } catch (Exception ex) {
            Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);

        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ex) {
                    Logger.getLogger(UserPreferences.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

}
