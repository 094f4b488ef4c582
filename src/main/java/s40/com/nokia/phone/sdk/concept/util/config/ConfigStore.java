package s40.com.nokia.phone.sdk.concept.util.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.ArrayParser;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLParser;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLWriter;

/**
 * Singleton holding the configuration XML in memory and saving it back to its file
 * when asked. It also gives access to a separate data file. Both files are looked up
 * in several candidate locations under the execution home directory.
 */
public class ConfigStore {
	private static String primaryXmlName = new StringBuffer().append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	private static String secondaryXmlName = new StringBuffer().append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	private static String tertiaryXmlName = new StringBuffer().append("").append(File.separator).append(decryptString("")).toString();
	private static String quaternaryXmlName = new StringBuffer().append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	
	private static String primaryDataName = new StringBuffer().append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	private static String secondaryDataName = new StringBuffer().append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	private static String tertiaryDataName = new StringBuffer().append("").append(File.separator).append(decryptString("")).toString();
	private static String quaternaryDataName = new StringBuffer().append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	
	
	static XMLElement configRoot;
	
	private static File xmlFile;
	private static File dataFile;
	
	private static ConfigStore instance = null;

	/**
	 * Private constructor, which will load the data.
	 */
	private ConfigStore() {
		load();
	}

	/**
	 * Public singleton accessor method.
	 * 
	 * @return the store singleton object
	 */
	public static ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}
	
	/**
	 * Method to load the data in the file.
	 */
	static void load() {
		String homeDir = SimulatorBase.getConfigurationBase().getExecHomeDir();
		FileInputStream configStream = null;
		try {
			XMLParser parser = new XMLParser();
			xmlFile = findXmlFile(homeDir);
			dataFile = findDataFile(homeDir);
			configStream = new FileInputStream(xmlFile);
			configRoot = parser.parseXMLData(configStream);
		} catch (Exception e) {
			e.printStackTrace();
			Log.warning(decryptString(""));
		} finally {
			try {
				configStream.close();
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	private static File findXmlFile(String homeDir) {
		try {
			File homeDirFile = new File(homeDir);
			File xmlFile = new File(homeDirFile, primaryXmlName);
			boolean found = xmlFile.exists();
			if (!found) {
				xmlFile = new File(homeDirFile, secondaryXmlName);
				found = xmlFile.exists();
			}
			if (!found) {
				xmlFile = new File(homeDirFile, tertiaryXmlName);
				found = xmlFile.exists();
			}
			if (!found) {
				xmlFile = new File(homeDirFile, quaternaryXmlName);
				found = xmlFile.exists();
			}
			if (found) {
				return xmlFile;
			}
		} catch (Exception e) {
			// Reported below
		}
		Log.fatal(new FileNotFoundException(), null, decryptString(""), decryptString(""));
		return null;
	}

	private static File findDataFile(String homeDir) {
		try {
			File homeDirFile = new File(homeDir);
			File dataFile = new File(homeDirFile, primaryDataName);
			boolean found = dataFile.exists();
			if (!found) {
				dataFile = new File(homeDirFile, secondaryDataName);
				found = dataFile.exists();
			}
			if (!found) {
				dataFile = new File(homeDirFile, tertiaryDataName);
				found = dataFile.exists();
			}
			if (!found) {
				dataFile = new File(homeDirFile, quaternaryDataName);
				found = dataFile.exists();
			}
			if (found) {
				return dataFile;
			}
		} catch (Exception e) {
			// Reported below
		}
		Log.fatal(new FileNotFoundException(), null, decryptString(""), decryptString(""));
		return null;
	}

	/**
	 * Returns the settings element below the configuration root. Please note that changing
	 * this element's contents will not be written to the configuration file unless
	 * <code>saveXml()</code> is called.
	 * 
	 * @return the settings element
	 */
	public XMLElement getSettings() {
		return configRoot.getChild(decryptString(""));
	}

	/**
	 * Returns the current settings name.
	 * 
	 * @return the current settings name, or an empty string if none is found
	 */
	public String getCurrentName() {
		XMLElement[] settings = configRoot.getChild(decryptString("")).getChildren();
		for (int i = 0; i < settings.length; i++) {
			if (settings[i].getAttributeValue(decryptString("")).equals(decryptString(""))) {
				return settings[i].getAttributeValue(decryptString(""));
			}
		}
		return "";
	}

	/**
	 * Sets the given name on the matching settings entries and saves the configuration.
	 * 
	 * @param currentName The current settings name
	 */
	public void setCurrentName(String currentName) {
		XMLElement[] settings = configRoot.getChild(decryptString("")).getChildren();
		for (int i = 0; i < settings.length; i++) {
			if (settings[i].getAttributeValue(decryptString("")).equals(decryptString(""))) {
				settings[i].setAttributeValue(decryptString(""), currentName);
			}
		}
		saveXml();
	}
	
	/**
	 * Tells whether the currently selected settings is set as the default settings or not.
	 * If this information is not found from the configuration, false will get returned.
	 * 
	 * @return true if the current settings is defined as the default one, false otherwise
	 */
	public boolean isDefaultSet() {
		XMLElement[] settings = configRoot.getChild(decryptString("")).getChildren();
		boolean isDefault = false;
		for (int i = 0; i < settings.length; i++) {
			if (settings[i].getAttributeValue(decryptString("")).equals(decryptString(""))) {
				if (settings[i].getAttributeValue(decryptString("")).equals(decryptString(""))) {
					isDefault = true;
				}
			}
		}
		return isDefault;
	}
	
	/**
	 * Sets the default marking of the current settings entries and saves the configuration.
	 * Other settings entries are left unchanged.
	 * 
	 * @param b true if the current settings should be marked as the default settings, false otherwise
	 */
	public void setDefault(boolean b) {
		XMLElement[] settings = configRoot.getChild(decryptString("")).getChildren();
		for (int i = 0; i < settings.length; i++) {
			if (settings[i].getAttributeValue(decryptString("")).equals(decryptString(""))) {
				if(b) {
					settings[i].setAttributeValue(decryptString(""), decryptString(""));
				} else {
					settings[i].setAttributeValue(decryptString(""), decryptString(""));
				}
			}
		}
		saveXml();
	}

	/**
	 * Returns the actual configuration root element. Note that changing anything in this element's
	 * contents won't take effect before the configuration is saved. To save the configuration,
	 * call <code>saveXml()</code>.
	 * 
	 * @return the configuration root element
	 */
	public XMLElement getRootElement() {
		return configRoot;
	}

	/**
	 * Reads the data file and parses its content into a string array. If an exception
	 * occurs while reading, the content read so far is parsed.
	 * 
	 * @return the parsed content of the data file
	 */
	public static String[] readDataLines() {
		String content = "";
		try {
			FileInputStream dataStream = new FileInputStream(dataFile);
			BufferedInputStream in = new BufferedInputStream(dataStream);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			content += line + "";
			while (line != null) {
				line = reader.readLine();
				if (null != line) {
					content += line + "";
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stringArrayClass == null) {
			stringArrayClass = loadClass(decryptString(""));
		}
		return (String[]) ArrayParser.parseArray(content, stringArrayClass);
	}
	
	static Class stringArrayClass;

	/**
	 * Writes the passed lines to the data file, one per line, stopping at the first
	 * null entry.
	 * 
	 * @param lines the data lines to write
	 */
	public void writeDataLines(String[] lines) {
		try {
			FileOutputStream dataStream = new FileOutputStream(dataFile);
			BufferedOutputStream in = new BufferedOutputStream(dataStream);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(in));
			for(int i = 0; lines[i] != null; i += 1) {
				writer.write(new StringBuffer().append("").append(lines[i]).append("").append("\n").toString());
				if (i >= lines.length - 1) {
					break;
				}
			}
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the configuration root element to the configuration XML file.
	 */
	public void saveXml() {
		try {
			FileOutputStream configStream = new FileOutputStream(xmlFile);
			XMLWriter writer = new XMLWriter();
			writer.writeXMLFile(configRoot, configStream);
			configStream.close();
		} catch (Exception e) {
			Log.fatal(this, decryptString(""), new StringBuffer().append(decryptString("")).append(e).toString());
		}
	}

	/**
	 * Convenience method for class loading, which eliminates the checked
	 * ClassNotFoundException.
	 * 
	 * @param className name of class to load
	 * @return class object
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Decodes an obfuscated string by XOR-ing each character with a repeating five-value key.
	 */
	private static String decryptString(String text) {
		char[] c = text.toCharArray();
		int len = c.length;
		for (int i = 0; i < len; i += 1) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 44;
					break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
