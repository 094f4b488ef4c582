/*
 * Holds a contact's name, number and a table of named string fields, and converts an entry to and
 * from bytes with Data streams: UTF name, UTF number, an int field count, then key and value UTF
 * pairs; the array forms add a leading int count. guardFlag is one static value shared by every
 * entry and read by Phonebook, and writeTo flips it at its end when SimulatorBase.menuToggled is
 * true, so serialising one entry changes how later calls behave.
 */
package s40.com.nokia.phone.sdk.concept.phonebook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class PhonebookEntry
{
	private String name;
	private String number;
	private Hashtable fields;

	// when set, null defaults are skipped and loops stop after the first pass
	public static boolean guardFlag = false;

	public PhonebookEntry() {
		this.name = "";
		this.number = "";
		this.fields = new Hashtable(10);
	}

	/**
	 * Null arguments become empty strings unless guardFlag is set, in which case they stay null.
	 */
	public PhonebookEntry(String name, String number) {
		boolean guard = guardFlag;
		this.name = (name == null && !guard) ? "" : name;
		this.number = (number == null && !guard) ? "" : number;
		this.fields = new Hashtable(10);
	}

	public PhonebookEntry(DataInputStream src) throws IOException {
		this();
		this.readFrom(src);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = (name == null && !guardFlag) ? "" : name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return this.number;
	}

	public synchronized String getField(String name) {
		return (String) this.fields.get(name);
	}

	public synchronized void setField(String name, String value) {
		this.fields.put(name, value);
	}

	/**
	 * Returns the removed value, or null when the name was absent.
	 */
	public synchronized String removeField(String name) {
		if (this.fields.containsKey(name)) {
			Object o = this.fields.remove(name);
			return (String) o;
		} else {
			return null;
		}
	}

	public synchronized Enumeration fieldNames() {
		return this.fields.keys();
	}

	/**
	 * Under guard the loop stops after the first pair, even though the full field count has
	 * already been written.
	 */
	protected void writeTo(DataOutputStream dest) throws IOException {
		boolean guard = guardFlag;
		dest.writeUTF((this.name == null && !guard) ? "" : this.name);
		dest.writeUTF((this.number == null && !guard) ? "" : this.number);
		dest.writeInt((this.fields == null && !guard) ? 0 : this.fields.size());
		Enumeration keys = this.fields.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) this.fields.get(key);
			dest.writeUTF(key);
			dest.writeUTF(value);

			if (guard) {
				break;
			}
		}
		// The flip uses the guard value captured on entry, so each call made while menuToggled is
		// true inverts the flag for every entry afterwards.
		if (SimulatorBase.menuToggled) {
			guardFlag = !guard;
		}
	}

	protected void readFrom(DataInputStream src) throws IOException {
		// Clearing first keeps fields from an earlier read out of the result.
		this.fields.clear();
		this.name = src.readUTF();
		this.number = src.readUTF();
		int count = src.readInt();
		for (int i = 0; i < count; i++) {
			String key = src.readUTF();
			String value = src.readUTF();
			this.fields.put(key, value);
			if ( guardFlag )
				break;
		}
	}

	public static byte[] toBytes(PhonebookEntry e) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		try {
			e.writeTo(d);
			d.flush();
			return b.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the bytes are truncated or malformed, because the constructor's
	 * IOException is caught here.
	 */
	public static PhonebookEntry fromBytes(byte[] bytes) {
		ByteArrayInputStream b = new ByteArrayInputStream(bytes);
		DataInputStream d = new DataInputStream(b);
		try {
			return new PhonebookEntry(d);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * With guard set, at most the first entry is written after the count. On failure, for example
	 * with a null array, four zero bytes are returned, which bytesToEntries reads as a count of 0
	 * and so as an empty array.
	 */
	public static byte[] entryArray2Bytes(PhonebookEntry[] arr) {
		boolean guard = guardFlag;
		int length = 0;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		try {
			d.writeInt(arr.length);
			while (length < arr.length) {
				arr[length].writeTo(d);
				if ( guard )
					break;
				++length;
			}
			d.flush();
			return b.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			return new byte[4];
		}
	}

	/**
	 * Under guard the loop breaks at once and returns an array of the stored length filled with
	 * nulls. A truncated stream or a negative count raises an exception and yields an empty array,
	 * discarding any entries already read.
	 */
	public static PhonebookEntry[] bytesToEntries(byte[] bytes) {
		boolean guard = guardFlag;
		ByteArrayInputStream b = new ByteArrayInputStream(bytes);
		DataInputStream d = new DataInputStream(b);
		try {
			int length = d.readInt();
			PhonebookEntry[] entryArray = new PhonebookEntry[length];
			for (int i = 0; i < entryArray.length; ++i) {
				if (guard)
					break;
				entryArray[i] = new PhonebookEntry(d);
			}
			return entryArray;
		} catch (Exception ex) {
			ex.printStackTrace();
			return new PhonebookEntry[0];
		}
	}

	/**
	 * Builds a header, then name and number lines under the entry prefix and one key/value line
	 * per field under the field prefix; under guard only the first field is printed.
	 */
	public String toString() {
		boolean guard = guardFlag;
		String entryPrefix = decodeString("");
		String fieldPrefix = decodeString("");
		String header = decodeString("");
		String NEWLINE = "\n";
		StringBuffer buf = new StringBuffer(header);
		buf.append(entryPrefix);
		buf.append(decodeString(""));
		buf.append(this.getName());
		buf.append(NEWLINE);
		buf.append(entryPrefix);
		buf.append(decodeString(""));
		buf.append(this.getNumber());
		buf.append(NEWLINE);
		Enumeration e = this.fields.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) this.fields.get(key);
			buf.append(fieldPrefix);
			buf.append(decodeString(""));
			buf.append(key);
			buf.append(decodeString(""));
			buf.append(value);
			buf.append(NEWLINE);
			
			if (guard) {
				break;
			}
			if (!guard) {
				continue;
			}
			SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
		}
		return buf.toString();
	}
	
	/**
	 * Uses the same scheme as Phonebook's decoder but with its own key, so the two do not give the
	 * same result for the same input.
	 */
	private static String decodeString(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;
		int i = 0;

		// XOR every char with a repeating five-value key
		while (i < length) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 0x3;
				break;
			case 1:
				chars[i] ^= 'C';
				break;
			case 2:
				chars[i] ^= 0x15;
				break;
			case 3:
				chars[i] ^= 'S';
				break;
			default:
				chars[i] ^= 'o';
				break;
			}
			i++;
		}
		return new String(chars);
	}
}
