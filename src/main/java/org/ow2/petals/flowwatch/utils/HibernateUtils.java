/*
 * Builds Hibernate session factories from configuration files and caches one configuration and
 * factory pair per configuration URL, so repeated calls reuse the same factory. A null URL is
 * resolved first from the hibernate.default.config system property, then from Hibernate's default
 * configuration, which is cached under a fixed sentinel URL. Lookups and creation run under one
 * synchronized method guarding the shared cache.
 */
package org.ow2.petals.flowwatch.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

public class HibernateUtils {
	
	private static class ConfigAndFactory {
		private AnnotationConfiguration config;
		private SessionFactory factory;
	}
	
    /**
     * Cache of built configurations; the default configuration's entry uses defaultConfig as its
     * key.
     */
    private static HashMap<URL, ConfigAndFactory> url2Config = new HashMap<URL, ConfigAndFactory>();    
    private static Logger logger = Logger.getLogger(HibernateUtils.class);
    private static URL defaultConfig;

    static {
    	try {
			// Sentinel key only; it is never opened as a file.
			defaultConfig = new URL("file://default");
		} catch (MalformedURLException e) {
			logger.error("Default hibernate url not valid.", e);
		}
       
    }
    
    /**
     * Resolution order for a null URL: system property if set and well formed, otherwise the
     * default configuration; a malformed property is logged and falls back to the default.
     */
    private static synchronized ConfigAndFactory getConfAndFactory(URL configUrl) {
    	ConfigAndFactory configAndFactory = null;
    	if (configUrl == null){
    		if (System.getProperty("hibernate.default.config") != null){
    			try {
					configUrl = new URL(System.getProperty("hibernate.default.config"));
				} catch (MalformedURLException e) {
					logger.error("Default hibernate url not valid.", e);
				}
    		}   	
    		if (configUrl == null){
	    		configAndFactory = createOrRetrieveConfigAndFactory();
    		} else {
    			configAndFactory = createOrRetrieveConfigAndFactory(configUrl);
    		}
    	}else {
    		configAndFactory = createOrRetrieveConfigAndFactory(configUrl);
    	}
		return configAndFactory;
	}

	/**
	 * Configures and builds a factory only on the first request for a URL; later calls return the
	 * cached pair.
	 */
	private static ConfigAndFactory createOrRetrieveConfigAndFactory(URL configUrl) {
		ConfigAndFactory configAndFactory = url2Config.get(configUrl);
		if (configAndFactory == null){
			configAndFactory = new ConfigAndFactory();
			configAndFactory.config = new AnnotationConfiguration();
			configAndFactory.factory = configAndFactory.config.configure(configUrl).buildSessionFactory();
    		url2Config.put(configUrl, configAndFactory);
		}
		return configAndFactory;
	}
	

	private static ConfigAndFactory createOrRetrieveConfigAndFactory() {
		ConfigAndFactory configAndFactory = url2Config.get(defaultConfig);
		if (configAndFactory == null){
			configAndFactory = new ConfigAndFactory();
			configAndFactory.config = new AnnotationConfiguration();
			// configure() with no argument reads Hibernate's standard hibernate.cfg.xml from the
			// classpath.
			configAndFactory.factory = configAndFactory.config.configure().buildSessionFactory();
    		url2Config.put(defaultConfig, configAndFactory);
		}
		return configAndFactory;
	}


	public static SessionFactory getSessionFactory() {
    	return getSessionFactory(null);
    }
    
    public static SessionFactory getSessionFactory(URL configUrl) {
    	return getConfAndFactory(configUrl).factory;
    }

    public static Properties getConfiguration() {
    	return getConfiguration(null);
    }
    
    public static Properties getConfiguration(URL configUrl) {
    	// Returns the properties of the cached configuration for the resolved URL, building it
    	// first if needed.
    	return getConfAndFactory(configUrl).config.getProperties();
    }    
}
