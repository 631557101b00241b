package com.dalberio.oi.test;

import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RandFill {

    /**
     * Fills the object's own declared primitive fields with random values in place and returns it;
     * inherited fields are not touched. Null references and objects already filled on the way down
     * (a back-reference) are left as they are.
     */
    public static <T> T fillObject(T o) {
        return fillObject(o, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    static <T> T fillObject(T o, Set<Object> filled) {
        if (o == null || !filled.add(o)) {
            return o;
        }

        Class<? extends Object> aClass = o.getClass();
        Field[] fields = aClass.getDeclaredFields();
        Random rand = new Random();
        for (Field f : fields) {
            Class<?> type = f.getType();
            try {

                // Final fields are skipped before any type check, so they are never altered.
                if ((f.getModifiers() & Modifier.FINAL) == Modifier.FINAL) {
                    continue;
// не заполняем финальные поля
                }
                f.setAccessible(true);
                if (type == float.class) {
                    f.setFloat(o, (float) (rand.nextFloat() * 32767.0f
                            * (Math.random() > 0.5d ? 1d : -1d)));
                } else if (type == double.class) {
                    // Doubles may reach nearly plus or minus Double.MAX_VALUE.
                    f.setDouble(o, rand.nextDouble() * Double.MAX_VALUE
                            * (Math.random() > 0.5d ? 1d : -1d));
                } else if (type == int.class) {
                    f.setInt(o, (int) (rand.nextInt() * (Math.random() > 0.5d ? 1d : -1d)));
                } else if (type == long.class) {
                    f.setLong(o, (long) (rand.nextLong() * (Math.random() > 0.5d ? 1d : -1d)));
// сохраняем объекты общего назначения 
                } else if (type == String.class) {
                    continue;
                } else {// если это не простой тип то заполняем рекурсивно            
                    fillObject(f.get(o), filled);
                }
            } catch (IllegalArgumentException | IllegalAccessException | InaccessibleObjectException ex) {
                Logger.getLogger(RandFill.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
        }
        return o;
    }
}
