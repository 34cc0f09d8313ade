// Stand-in for the workflow host's class of this name: reads a properties file in a folder, where
// a key "<resource name>.<property>" wins over "<property>".
package com.ericsson.cms.prepack.common;

import com.ericsson.cms.prepack.common.util.ObjectLoadingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ResourceConfigurationReader {
	private final File file;

	public ResourceConfigurationReader(String folderPath, String defaultFileName) {
		this.file = new File(folderPath, defaultFileName);
	}

	public String getResourceProperty(String resourceName, String propName) throws ObjectLoadingException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			throw new ObjectLoadingException("Cannot read " + file + ": " + e.getMessage(), e);
		}
		return properties.getProperty(resourceName + "." + propName, properties.getProperty(propName));
	}
}
