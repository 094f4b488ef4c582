/*
 * Reads the timing list from the configuration root into TimingRecords and keeps each record's XML
 * element at the same index. Changes go to the elements only: enable, disable and put set
 * attributes, and save writes the whole configuration. The loaded records do not change through
 * these calls until reload reads them again.
 */
package s40.com.nokia.phone.sdk.concept.timing.storage;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.timing.TimingRecord;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * The TimingRecords listed in the simulator configuration (one child element per
 * record below one list element), read into records and written back to the
 * configuration file.
 */
public class EntryStore {

	private static final String LIST = "timing";
	private static final String NAME = "name";
	private static final String LABEL = "label";
	private static final String ENABLED = "enabled";
	private static final String START = "start";
	private static final String END = "end";
	private static final String SIZE = "size";
	private static final String PAUSED = "paused";
	private static final String DONE = "done";

	/**
	 * Both arrays have the same length and order, and reload replaces them together.
	 */
	private XMLElement[] elements;
	private TimingRecord[] entries;

	public EntryStore() {
		reload();
	}

	/**
	 * Reads the records again from the configuration.
	 */
	public void reload() {
		XMLElement list = SimulatorBase.getConfigurationBase().getConfigRoot().getChild(LIST);
		// A missing list element gives empty arrays rather than null, so getEntries and find still
		// work.
		elements = list == null ? new XMLElement[0] : list.getChildren();
		entries = new TimingRecord[elements.length];
		for (int i = 0; i < elements.length; i++) {
			TimingRecord record = new TimingRecord(elements[i].getAttributeValue(NAME));
			record.setLabel(elements[i].getAttributeValue(LABEL));
			record.setEnabled(elements[i].getBooleanAttribute(ENABLED));
			// Missing times read as 0. A value that is not a number throws NumberFormatException
			// out of reload, and so out of the constructor.
			record.setStartTime(getLong(elements[i], START));
			record.setEndTime(getLong(elements[i], END));
			record.setElapsed(getLong(elements[i], SIZE));
			record.setStatus(elements[i].getBooleanAttribute(PAUSED), elements[i].getBooleanAttribute(DONE));
			entries[i] = record;
		}
	}

	/**
	 * Returns the internal array itself; reload replaces it with a new one rather than refilling
	 * it.
	 */
	public TimingRecord[] getEntries() {
		return entries;
	}

	public void enable(String name) {
		// name must belong to a loaded element; for an unknown name, find returns null.
		find(name).setAttribute(ENABLED, String.valueOf(true));
	}

	public void disable(String name) {
		find(name).setAttribute(ENABLED, String.valueOf(false));
	}

	/**
	 * Stores the size and the status of the record in its element.
	 */
	public void put(TimingRecord record) {
		XMLElement element = find(record.getName());
		// Only size, paused and done are written; start, end, label and enabled stay as they are
		// in the element.
		element.setAttribute(SIZE, String.valueOf(record.getElapsed()));
		element.setAttribute(PAUSED, String.valueOf(record.isPaused()));
		element.setAttribute(DONE, String.valueOf(record.isDone()));
	}

	/**
	 * Writes the configuration, with the stored changes, to its file.
	 */
	public void save() {
		// Saves everything the configuration base holds, not only the timing list.
		SimulatorBase.getConfigurationBase().save();
	}

	private XMLElement find(String name) {
		for (int i = 0; i < elements.length; i++) {
			// name.equals is called first, so an element without a name attribute is skipped. When
			// names repeat, the first match wins.
			if (name.equals(elements[i].getAttributeValue(NAME))) {
				return elements[i];
			}
		}
		return null;
	}

	// A missing value (0) means none is given.
	private static long getLong(XMLElement element, String attribute) {
		String value = element.getAttributeValue(attribute);
		// Surrounding spaces are trimmed, so " 1500 " reads as 1500.
		return value == null ? 0L : Long.parseLong(value.trim());
	}
}
