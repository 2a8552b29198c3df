/*
 * Checks, through the shared configuration object, how applications and services are found by name
 * and how their settings, defaults and properties are read. Every assertion fixes a value held in
 * the test configuration, so editing that resource means editing these expectations.
 */
package com.caltetor.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jdom.Element;
import org.junit.Test;

/**
 * Reads src/test/resources/AppConfig.xml through AppConfig.getInstance(), as a caller does.
 */
public class AppConfigTest {

  /**
   * JUnit 4 builds a new test object for each test method, so getInstance runs once per test; the
   * tests only read from it.
   */
  private AppConfig config = AppConfig.getInstance();

  @Test
  public void findsApplicationByTrimmedNameIgnoringCase() {
    // " SHOP " must match the application listed as "Shop", so lookup trims the name and ignores
    // case.
    Element app = config.getAppElement(" SHOP ");
    assertEquals(AppConfig.TAG_APPLICATION, app.getName());
    assertEquals("shop-server", app.getChildText(AppConfig.TAG_SERVER));
  }

  @Test
  public void findsNoApplicationForEmptyUnknownOrServiceName() {
    assertNull(config.getAppElement(null));
    assertNull(config.getAppElement("  "));
    assertNull(config.getAppElement("nowhere"));
    // "mail" is a service name, and the test expects application lookup to skip services and
    // return null.
    assertNull(config.getAppElement("mail"));
  }

  @Test
  public void listsApplicationNamesLeavingOutBlankOnes() {
    assertEquals("Shop", config.getFirstAppName());
    // Names keep the case written in the configuration, and blank names are left out.
    assertArrayEquals(new String[] {"Shop", "admin", "batch"}, config.getAppNames());
  }

  @Test
  public void listsOnlyRootLevelServiceNames() {
    assertArrayEquals(new String[] {"mail"}, config.getServiceNames());
  }

  @Test
  public void readsApplicationSettings() {
    assertEquals("shop-server", config.getAppServer("shop"));
    assertEquals(8080, config.getAppServerPort("shop"));
    assertEquals("/shop", config.getWebContext("shop"));
    assertEquals("shopPool", config.getMainDBConnectionPool("shop"));
  }

  @Test
  public void defaultsMissingOrBadSettings() {
    // Missing or unusable ports fall back to DEFAULT_HTTP_PORT, and so does an unknown
    // application.
    assertEquals(AppConfig.DEFAULT_HTTP_PORT, config.getAppServerPort("admin"));
    assertEquals(AppConfig.DEFAULT_HTTP_PORT, config.getAppServerPort("batch"));
    assertEquals(AppConfig.DEFAULT_HTTP_PORT, config.getAppServerPort("nowhere"));
    // Missing text settings give an empty string, not null.
    assertEquals("", config.getAppServer("batch"));
    assertEquals("", config.getWebContext("batch"));
    // The pool falls back in two ways: admin expects "DEFAULT" while batch expects an empty
    // string.
    assertEquals("DEFAULT", config.getMainDBConnectionPool("admin"));
    assertEquals("", config.getMainDBConnectionPool("batch"));
  }

  @Test
  public void readsPropertiesByTrimmedName() {
    // Unlike the other getters, getProperty returns null for an empty or missing name, an
    // application without the property, or an unknown application.
    assertEquals("My Shop", config.getProperty("shop", " title "));
    assertNull(config.getProperty("shop", "missing"));
    assertNull(config.getProperty("shop", ""));
    assertEquals("Admin", config.getProperty("admin", "title"));
    assertNull(config.getProperty("batch", "title"));
    assertNull(config.getProperty("nowhere", "title"));
  }
}
