/*
 * Checks the settings lookup order and that a set value lands in the state file under the cache
 * directory; keys get a nanoTime suffix so saved values from earlier runs cannot interfere.
 */
package com.bravetor.fp;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;

public class FrontPanelSettingsTest {

	@Test
	public void lookupIsSystemPropertyThenSavedThenDefaultPropertyThenArgument() {
		String key = "test.lookup." + System.nanoTime();
		assertEquals(1, FrontPanelSettings.getInt(key, 1));
		// A system property named with the key plus ".default" wins over the argument.
		System.setProperty(key + ".default", "3");
		assertEquals(3, FrontPanelSettings.getInt(key, 1));
		FrontPanelSettings.setInt(key, 5);
		assertEquals(5, FrontPanelSettings.getInt(key, 1));
		// A system property under the key itself beats the saved 5.
		System.setProperty(key, "7");
		assertEquals(7, FrontPanelSettings.getInt(key, 1));
	}

	@Test
	public void aSetValueIsWrittenToTheStateFile() throws IOException {
		String key = "test.saved." + System.nanoTime();
		FrontPanelSettings.setBoolean(key, true);
		Properties saved = new Properties();
		try (Reader reader = Files.newBufferedReader(
				Paths.get(System.getProperty("ej.microui.cache.dir"), "frontpanelstate.properties"))) {
			saved.load(reader);
		}
		assertEquals("true", saved.getProperty(key));
	}

}
