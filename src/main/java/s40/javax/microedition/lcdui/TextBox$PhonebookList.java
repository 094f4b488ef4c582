/*
 * Shows a list of contact names and fills the owning TextBox from the chosen one. The constructor
 * loads the shared entry array, appends each entry's name and registers itself as listener. A
 * selection copies that entry's number or a named field into the box, based on the box's
 * constraint type, then shows the box again. Entries are cached in TextBox's static field, so the
 * fetch happens once and later lists reuse it.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.phonebook.PhonebookEntry;

class TextBox$PhonebookList extends List implements CommandListener
{
	private final TextBox textBox;

	public TextBox$PhonebookList(TextBox textBox)
	{
		// Choice type 3 is IMPLICIT, so picking a row fires SELECT_COMMAND straight away.
		super(decodeString(""), 3);
		this.textBox = textBox;
		loadEntries();
		for (int i = 0; i < TextBox.getPhonebookEntries().length; i++)
		{
			append(TextBox.getPhonebookEntries()[i].getName(), null);
		}
		setCommandListener(this);
	}

	private synchronized void loadEntries()
	{

		// Any non-null cache ends the load, including the empty array left by a failed fetch, so a
		// failure is not fetched again.
		if (TextBox.getPhonebookEntries() != null)
		{
			return;
		}
		MirrorConnection connection =
			MEMirrorConnectionPool.getInstance().getConnection(1);
		// The connection is reserved for the whole request and reply, and the finally block
		// releases it on every path, including the early return on an error reply.
		connection.reserve();
		try
		{
			MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
			MirrorInputStream mirrorInput = connection.getMirrorInput();
			mirrorOutput.write(TextBox.getPhonebookRequest());
			mirrorOutput.flush();
			mirrorInput.readResponseHeader();
			if (mirrorInput.isError())
			{
				System.out.println(decodeString("") + mirrorInput.getErrorClassName() +
								   "" + mirrorInput.getErrorMsg());
				// An error reply still stores an empty array, so the constructor's loop appends
				// nothing instead of reading a null array.
				TextBox.setPhonebookEntries(new PhonebookEntry[0]);
				return;
			}
			TextBox.setPhonebookEntries(PhonebookEntry.bytesToEntries(mirrorInput.readByteArray()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			TextBox.setPhonebookEntries(new PhonebookEntry[0]);
		}
		finally
		{
			connection.release();
		}
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == List.SELECT_COMMAND)
		{
			int position = getSelectedIndex();
			// Only the low 16 bits hold the constraint type; modifier flags above them are masked
			// off before the comparison.
			int constraint = textBox.editor.getInputConstraints() & 0xFFFF;
			if (constraint == TextField.PHONENUMBER)
			{
				String phone = TextBox.getPhonebookEntries()[position].getNumber();
				textBox.setString(phone);
			}
			else if (constraint == TextField.EMAILADDR)
			{
				String phone = TextBox.getPhonebookEntries()[position].getField(decodeString(""));
				textBox.setString(phone);
			}
			// Other constraint types copy nothing; the box is shown again in every case.
			currentDisplay.setCurrent(textBox);
		}
	}

	private static String decodeString(String cypherText)
	{
		char[] plainChars = cypherText.toCharArray();
		int length = plainChars.length;
		int i = 0;
		// each character is XORed with a key cycling over five values
		while (i < length)
		{
			plainChars[i] ^= (i % 5 !=  0) ? ((i % 5 != 1) ?	((i % 5 != 2) ? ((i % 5 != 3) ?	87 : 38) :	104) : 89) : 44;
			i++;
		}
		return new String(plainChars);
	}
}
