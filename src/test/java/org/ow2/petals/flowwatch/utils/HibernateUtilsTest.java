/*
 * Checks that HibernateUtils caches one factory per configuration URL and reads the connection URL
 * from that file. It also checks that the no-argument getSessionFactory follows the URL in
 * hibernate.default.config.
 */
package org.ow2.petals.flowwatch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.URL;

import org.junit.Test;

public class HibernateUtilsTest {

	@Test
	public void testFactoryAndConfigurationAreBuiltOncePerUrl() {
		URL url = getClass().getResource("/hibernate-test.cfg.xml");
		assertSame(HibernateUtils.getSessionFactory(url), HibernateUtils.getSessionFactory(url));
		assertEquals("jdbc:hsqldb:mem:flowwatch",
				HibernateUtils.getConfiguration(url).getProperty("hibernate.connection.url"));

		System.setProperty("hibernate.default.config", url.toString());
		assertSame(HibernateUtils.getSessionFactory(url), HibernateUtils.getSessionFactory());
	}
}
