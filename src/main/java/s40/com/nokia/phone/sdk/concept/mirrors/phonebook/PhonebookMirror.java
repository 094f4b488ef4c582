/*
 * Turns the entries of the shared Phonebook instance into one byte array, in the count-prefixed
 * layout written by PhonebookEntry.entryArray2Bytes.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.phonebook;

import s40.com.nokia.phone.sdk.concept.phonebook.Phonebook;
import s40.com.nokia.phone.sdk.concept.phonebook.PhonebookEntry;
import s40.com.nokia.phone.sdk.concept.util.Protection;

public class PhonebookMirror implements Protection
{
	public static byte[] getPhonebookEntries() {
		return PhonebookEntry
				.entryArray2Bytes(Phonebook.getInstance().getEntries());
	}
}
