package com.bravetor.fp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Front panel internally used class to dynamically interract withh the front panel settings.
 */
public final class FrontPanelSettings {
    /**
     * Persisted settings, loaded once when the class initializes. A read error is printed and
     * leaves the store empty.
     */
    private static final Properties properties = new Properties();
    static {
        final File stateFile = getStateFile();
        if (stateFile.exists()) {
            try (final BufferedReader reader = new BufferedReader(new FileReader(stateFile))) {
                properties.load(reader);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the whole state file on every set. Write errors are only printed, so the value
     * stays set in memory but is not persisted.
     */
    private final static void save() {
        try {
            try (final FileOutputStream fos = new FileOutputStream(getStateFile())) {
                properties.store(fos, "Front panel state"); //$NON-NLS-1$
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private static final File getStateFile() {
        // When the cache dir property is unset, File treats the null parent as absent and resolves
        // the name against the working directory.
        final String propertyValue = System.getProperty("ej.microui.cache.dir");
        return new File(propertyValue, "frontpanelstate.properties");
    }

    /**
     * Gets the properties value.
     * <p>
     * If the value can not be found, it will return the default value. The default value of <code>key</code> shall be
     * <code>key.default</code>. The default value can also be setup with a System property.
     * <p>
     *
     * @param key
     *            the key to lookup
     * @param defaultValue
     *            the default value to use if there is no value set.
     * @return the value.
     */
    public static String getProperty(final String key, final String defaultValue) {
        // System properties first
        String value = System.getProperty(key);
        // Lookup order is: system property, persisted value, key + ".default" system property,
        // then the argument. Example: with -Da.default=3 and a saved a=5, "a" yields 5.
        if (value != null) {
            return value;
        }
        // Then Settled properties (properties that have been previously set using setProperty() function)
        value = properties.getProperty(key);
        if (value != null) {
            return value;
        }
        // First default system property: key + ".default" --> to let the developer put property default value in system
        value = System.getProperty(key + ".default"); //$NON-NLS-1$
        if (value != null) {
            return value;
        }
        // Use default value given as parameter otherwise --> does not even override default value given as plain
        // System property if any
        return defaultValue;
    }

    /**
     * Sets the widget property value.
     * <p>
     * If the value already exist, it will replace it.
     * <p>
     *
     *
     * @param key
     *            the key to set
     * @param value
     *            the value to set.
     */
    public static void setProperty(final String key, final String value) {
        // Properties rejects a null value with NullPointerException.
        properties.setProperty(key, value);
        save();
    }

    /**
     * Gets the widget property value as boolean.
     * <p>
     * If the value can not be found, it will return the default value. The default value of <code>key</code> shall be
     * <code>key.default</code>. The default value can also be setup with a System property.
     * <p>
     *
     * @param key
     *            the key to lookup
     * @param defaultValue
     *            the default value to use if there is no value set.
     * @return the value.
     */
    public static boolean getBoolean(final String key, final boolean defaultValue) {
        // Any value other than "true" (case ignored) yields false, even when the default is true.
        return Boolean.parseBoolean(getProperty(key, Boolean.toString(defaultValue)));
    }

    /**
     * Sets the boolean widget property value.
     * <p>
     * If the value already exist, it will replace it.
     * <p>
     *
     *
     * @param key
     *            the key to set
     * @param value
     *            the value to set.
     */
    public static void setBoolean(final String key, final boolean value) {
        properties.setProperty(key, Boolean.toString(value));
        save();
    }

    /**
     * Gets the widget property value as integer.
     * <p>
     * If the value can not be found, it will return the default value. The default value of <code>key</code> shall be
     * <code>key.default</code>. The default value can also be setup with a System property.
     * <p>
     *
     * @param key
     *            the key to lookup
     * @param defaultValue
     *            the default value to use if there is no value set.
     * @return the value.
     */
    public static int getInt(final String key, final int defaultValue) {
        // A non-numeric value throws NumberFormatException; it does not fall back to the default.
        return Integer.parseInt(getProperty(key, Integer.toString(defaultValue)));
    }

    /**
     * Sets the int widget property value.
     * <p>
     * If the value already exists, it will replace it.
     * <p>
     *
     *
     * @param key
     *            the key to set
     * @param value
     *            the value to set.
     */
    public static void setInt(final String key, final int value) {
        properties.setProperty(key, Integer.toString(value));
        save();
    }
}
