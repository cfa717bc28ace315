/*
 * Reads values from the ConfigManager singleton as the app's start left them. It then loads two
 * small plists in turn to show that a later load replaces nested dictionaries whole, and that true
 * and real entries are read by getBoolean and getReal.
 */
package com.calberel.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calberel.android.framework.common.config.GlobalConfiguration;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The settings that the start loads from imservice_config.plist. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	private final ConfigManager config = ConfigManager.getInstance();

	@Test
	public void startLoadsThePlist() {
		assertEquals(50000, GlobalConfiguration.webserviceRequestTimeout());
		assertEquals(CachePolicy.ENABLED, GlobalConfiguration.cachePolicy());
		// The base URL follows the stub.port system property, so service calls go to the local
		// stub server.
		assertEquals("http://localhost:" + System.getProperty("stub.port"),
				config.getString("Calberel.APIService.end_point_base_url"));
		assertEquals(Integer.valueOf(25), config.getInteger("Framework.WebService.RequestQueue.MaxSize"));
		// The two-argument getString returns the default when the key is missing.
		assertEquals("fallback", config.getString("Calberel.NoSuch.key", "fallback"));
	}

	@Test
	public void aLaterPlistMergesOneLevelDeep() {
		// The first plist gives ConfigTest.Outer a=1 and b=2; the second gives Outer only b=3,
		// plus flag and ratio.
		config.load(new ByteArrayInputStream(("<plist><dict><key>ConfigTest</key><dict><key>Outer</key><dict>"
				+ "<key>a</key><string>1</string><key>b</key><string>2</string></dict></dict></dict></plist>")
				.getBytes(StandardCharsets.UTF_8)));
		config.load(new ByteArrayInputStream(("<plist><dict><key>ConfigTest</key><dict><key>Outer</key><dict>"
				+ "<key>b</key><string>3</string></dict><key>flag</key><true/><key>ratio</key><real>0.5</real></dict></dict></plist>")
				.getBytes(StandardCharsets.UTF_8)));
		// the second file's Outer replaces the first's as a whole: merging stops below the top level
		assertNull(config.getString("ConfigTest.Outer.a"));
		// b takes the second file's value.
		assertEquals("3", config.getString("ConfigTest.Outer.b"));
		assertEquals(Boolean.TRUE, config.getBoolean("ConfigTest.flag"));
		assertEquals(Float.valueOf(0.5f), config.getReal("ConfigTest.ratio"));
	}
}
