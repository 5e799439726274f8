/*
 * Checks VersionChecker.checkVersion against an internal version of 2.8.3. Major 2 versions up to
 * 2.8.3 pass, even with a -SNAPSHOT or +build suffix. A higher minor or hotfix, or another major,
 * throws IllegalStateException naming the range [2.0.0, 2.8.3]. The two-part 2.8 throws
 * IllegalArgumentException.
 */
package com.bravetor.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class VersionCheckerTest {

	@Test
	public void theSameMajorIsAcceptedUpToTheInternalMinorAndHotfix() {
		for (String version : new String[] { "2.7.99", "2.8.3-SNAPSHOT", "2.8.2+build" }) {
			VersionChecker.checkVersion("2.8.3", version);
		}
	}

	@Test
	public void anotherMajorOrAHigherMinorOrHotfixIsRefused() {
		for (String version : new String[] { "3.0.0", "2.9.0", "2.8.4" }) {
			assertEquals("Incompatible front panel project library version: " + version
					+ ". Supported version range [2.0.0, 2.8.3]", assertThrows(IllegalStateException.class,
							() -> VersionChecker.checkVersion("2.8.3", version)).getMessage());
		}
	}

	@Test
	public void aMalformedVersionIsNamed() {
		assertEquals("Malformed version 2.8", assertThrows(IllegalArgumentException.class,
				() -> VersionChecker.checkVersion("2.8.3", "2.8")).getMessage());
	}

}
