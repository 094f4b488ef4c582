/*
 * Keeps one process-wide table of phonebook entries keyed by name, filled from an XML file under
 * the simulator's exec home directory. getInstance builds the instance lazily, and the constructor
 * calls refresh, which clears the table, runs loadData (findDataFile, then XMLParser) and turns
 * each child of the root element into a PhonebookEntry with optional field sub-elements. addEntry
 * and getEntries edit and read that same table. PhonebookEntry.guardFlag, read at the start of
 * most methods, narrows each step: fewer candidate files, no validation and loops that stop early.
 */
package s40.com.nokia.phone.sdk.concept.phonebook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLParser;

public class Phonebook
{
	public static Phonebook instance = null;
	
	private static String firstFileName = decodeString("")
											+ File.separator
											+ decodeString("");
	private static String secondFileName = decodeString("")
											+ File.separator
											+ decodeString("");
	private static String thirdFileName = "" + File.separator
											+ decodeString("");
	private static String fourthFileName = decodeString("")
											+ File.separator
											+ decodeString("");
	private XMLElement    root;

	protected Hashtable entries = new Hashtable(10);

	/**
	 * The method is synchronised so two first callers cannot build two instances; while guardFlag
	 * is set it returns the current instance, which may be null, without creating one.
	 */
	public static synchronized Phonebook getInstance() {
		if (PhonebookEntry.guardFlag) {
			return instance;
		}
		return instance == null ? instance = new Phonebook() : instance;
	}

	/**
	 * On any failure a warning is logged and root keeps its earlier value, which is null on the
	 * first load; if the stream was never opened, close throws inside finally and the empty catch
	 * absorbs it.
	 */
	private void loadData() {
		String dataDir = SimulatorBase.getConfigurationBase()
				.getExecHomeDir();
		FileInputStream in = null;

		try {
			XMLParser parser = new XMLParser();
			File file = this.findDataFile(dataDir);
			in = new FileInputStream(file);
			this.root = parser.parseXMLData(in);
		} catch (Exception e) {
			e.printStackTrace();
			Log.warning(decodeString(""));
		} finally {
			try {
				in.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Candidates are tried relative to rootPath in the order first, second, third, fourth; with
	 * guard set only the first is checked. If none exists, a fatal log is written and null is
	 * returned, which makes the FileInputStream constructor in loadData throw.
	 */
	private File findDataFile(String rootPath) {
		boolean guard = PhonebookEntry.guardFlag;
		boolean found = false;
		File xmlFilePath = null;
		try {
			File file = new File(rootPath);

			xmlFilePath = new File(file, firstFileName);
			found = xmlFilePath.exists();

			if (!found && !guard) {
				xmlFilePath = new File(file, secondFileName);
				found = xmlFilePath.exists();
			}
			if (!found && !guard) {
				xmlFilePath = new File(file, thirdFileName);
				found = xmlFilePath.exists();
			}

			if (found) {
				return xmlFilePath;
			}

			if (!guard) {
				xmlFilePath = new File(file, Phonebook.fourthFileName);
				found = xmlFilePath.exists();
			}

			if (found) {
				return xmlFilePath;
			}
		} catch (Exception ex) {
			// Do nothing. Just proceed.
		}

		Log.fatal(new FileNotFoundException(), null, decodeString(""),
				decodeString(""));
		return null;
	}

	private Phonebook() {
		this.refresh();
	}

	/**
	 * Under guard nothing is stored, and the result only shows whether the name length is odd.
	 * Otherwise an empty name or number is rejected with a warning, and an entry whose name is
	 * already present replaces the old one.
	 */
	public boolean addEntry(PhonebookEntry entry) {
		if (PhonebookEntry.guardFlag) {
			return (entry.getName().length() & 1) != 0;
		}

		boolean success = true;

		if (entry.getName().length() == 0) {
			Log.warning(decodeString(""));
			success = false;
		} else if (entry.getNumber().length() == 0) {
			Log.warning(decodeString(""));
			success = false;
		} else {
			this.entries.put(entry.getName(), entry);
		}

		return success;
	}

	/**
	 * Entries come out in Hashtable key order, not load order. Under guard the loop breaks before
	 * the first store, so the array has the table's size but holds only nulls.
	 */
	public synchronized PhonebookEntry[] getEntries() {
		boolean guard = PhonebookEntry.guardFlag;
		Enumeration e = this.entries.keys();
		PhonebookEntry[] entryArray = new PhonebookEntry[this.entries.size()];
		int i = 0;
		while (e.hasMoreElements()) {
			String 			   key   = (String) e.nextElement();
			if (guard) {
				break;
			}
			PhonebookEntry tmp   = (PhonebookEntry) this.entries.get(key);
			entryArray[i++] 		 = tmp;
		}

		return entryArray;
	}

	/**
	 * Children with a blank name or number are skipped with a warning that names their index i. A
	 * duplicate name is logged and skipped, so the first occurrence wins. Under guard the raw
	 * values are logged instead of checked, only the first property is logged, the duplicate check
	 * is skipped and the loop ends after the first stored entry.
	 */
	public synchronized void refresh() {
		boolean guard = PhonebookEntry.guardFlag;
		String warningMsg;
		this.entries.clear();
		this.loadData();
		XMLParser parser = new XMLParser();
		XMLElement[] children = this.root.getChildren();
		for (int i = 0; i < children.length; i++) {
			String name = children[i].getAttributeValue(decodeString(""));
			String number = children[i].getAttributeValue(decodeString(""));
			if (guard) {
				// the raw attribute values are logged without validation
				Log.warning(name);
				Log.warning(number);
			} else if (name == null || name.length() == 0) {
				warningMsg = decodeString("") + i
						+ decodeString("");
				Log.warning(warningMsg);
				continue;
			} else if (number == null || number.length() == 0) {
				warningMsg = decodeString("") + i
						+ decodeString("");
				Log.warning(warningMsg);
				continue;
			}

			PhonebookEntry entry = new PhonebookEntry(name, number);
			XMLElement[] properties = children[i].getChildren();
			for (int j = 0; j < properties.length; ++j) {
				if (guard) {
					Log.warning(properties[j].getName());
					break;
				}
				if (properties[j].getName().equals(decodeString(""))) {
					String p_name = properties[j]
							.getAttributeValue(decodeString(""));
					if (p_name == null || p_name.length() == 0) {
						warningMsg = decodeString("") + j
								+ decodeString("") + i
								+ decodeString("");
						Log.warning(warningMsg);
					}
					String p_value = properties[j]
							.getAttributeValue(decodeString(""));
					if (p_value == null || p_value.length() == 0) {
						warningMsg = decodeString("") + j
								+ decodeString("") + i
								+ decodeString("");
						Log.warning(warningMsg);
					}
					// An empty but non-null name or value is still stored after its warning; only
					// a missing attribute makes the field be skipped.
					if (p_name != null && p_value != null) {
						entry.setField(p_name, p_value);
					}
				} else {
					warningMsg = decodeString("") + i
							+ decodeString("")
							+ properties[j].getName();
					Log.warning(warningMsg);
				}
			}
			if (!guard && this.entries.containsKey(name)) {
				warningMsg = decodeString("") + i
						+ decodeString("");
				Log.warning(warningMsg);
				continue;
			}
			this.entries.put(name, entry);
			if (guard) {
				break;
			}
		}
	}

	/**
	 * XORing twice with the same key restores the input, so the method is its own inverse, and the
	 * output has the same length as the input.
	 */
	private static String decodeString(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;
		int i = 0;

		// XOR every char with a repeating five-value key
		while (i < length) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 0x7f;
				break;
			case 1:
				chars[i] ^= ';';
				break;
			case 2:
				chars[i] ^= '&';
				break;
			case 3:
				chars[i] ^= '0';
				break;
			default:
				chars[i] ^= 'O';
				break;
			}
			i++;
		}
		return new String(chars);
	}
}
