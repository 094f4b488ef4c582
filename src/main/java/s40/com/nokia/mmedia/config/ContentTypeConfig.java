/*
 * Describes one media content type: its type and subtype, the MIME types and file extensions that
 * map to it, and whether it is enabled. Lookups by MIME type or extension report a match only
 * while the entry is enabled. writeTo and readFrom use one binary layout: two UTF strings, an int
 * count followed by that many UTF MIME strings, the same for extensions, then a boolean. Any
 * change to one method must be mirrored in the other, or later fields in the stream will be
 * misread.
 */
package s40.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContentTypeConfig {
	public String type;
	public String subtype;
	public String[] mimeTypes;
	public String[] extensions;
	public boolean enabled;

	/**
	 * Leaves every field null, so readFrom must fill it before writeTo, the lookups or toString
	 * are used.
	 */
	public ContentTypeConfig() {
	}

	/**
	 * Null arrays become empty ones, so the loops below never need a null check on the arrays
	 * themselves.
	 */
	public ContentTypeConfig(String type, String subtype, String[] mimeTypes,
			String[] extensions, boolean enabled) {
		if (type == null)
			throw new RuntimeException(s40.com.nokia.mmedia.config.ContentTypeConfig.xorDecode(""));

		if (subtype == null)
			throw new RuntimeException(s40.com.nokia.mmedia.config.ContentTypeConfig.xorDecode( ""));

		this.type = type;
		this.subtype = subtype;
		this.mimeTypes = (mimeTypes != null) ? mimeTypes : new String[0];
		this.extensions = (extensions != null) ? extensions : new String[0];
		this.enabled = enabled;
	}

	/**
	 * Matching uses String.equals, so it is exact and case-sensitive; a disabled entry matches
	 * nothing.
	 */
	public boolean supportsMime(String mime) {
		if (!enabled)
			return false;

		for (int i = 0; i < mimeTypes.length; ++i) {
			if (mimeTypes[i].equals(mime))
				return true;
		}

		return false;
	}

	public boolean supportsExtension(String ext) {
		if (!enabled)
			return false;

		for (int i = 0; i < extensions.length; ++i) {
			if (extensions[i].equals(ext))
				return true;
		}

		return false;
	}
	
	/**
	 * The first extension counts as the default, for example "wav" from {"wav", "wave"}; with
	 * none, an empty string is returned.
	 */
	public String getDefaultExtension() {
		if (extensions == null || extensions.length == 0) {
			return "";
		} else {
			return extensions[0];
		}
	}
	
	public String getDefaultMIME() {
		if (mimeTypes == null || mimeTypes.length == 0) {
			return "";
		} else {
			return mimeTypes[0];
		}
	}

	public void writeTo(DataOutputStream dos) throws IOException {
		dos.writeUTF(type);
		dos.writeUTF(subtype);

		// Null entries are written as empty strings so the count still matches the number of
		// strings that follow; after a round trip, those entries read back as empty rather than
		// null.
		dos.writeInt(mimeTypes.length);
		for (int i = 0; i < mimeTypes.length; ++i) {
			if (mimeTypes[i] != null)
				dos.writeUTF(mimeTypes[i]);
			else
				dos.writeUTF("");
		}

		dos.writeInt(extensions.length);
		for (int i = 0; i < extensions.length; ++i) {
			if (extensions[i] != null)
				dos.writeUTF(extensions[i]);
			else
				dos.writeUTF("");
		}

		dos.writeBoolean(enabled);
	}

	public void readFrom(DataInputStream dis) throws IOException {
		type = dis.readUTF();
		subtype = dis.readUTF();

		// The count comes straight from the stream; a negative value makes the array allocation
		// throw.
		int count = dis.readInt();
		mimeTypes = new String[count];
		for (int i = 0; i < count; ++i)
			mimeTypes[i] = dis.readUTF();

		count = dis.readInt();
		extensions = new String[count];
		for (int i = 0; i < count; ++i)
			extensions[i] = dis.readUTF();

		enabled = dis.readBoolean();
	}

	public String toString() {
		String res =  s40.com.nokia.mmedia.config.ContentTypeConfig.xorDecode("") + type + s40.com.nokia.mmedia.config.ContentTypeConfig.xorDecode("") + subtype + s40.com.nokia.mmedia.config.ContentTypeConfig.xorDecode("");
		for (int i = 0; i < mimeTypes.length; ++i) {
			res += mimeTypes[i];
			if (i < mimeTypes.length - 1) {
				res += "";
			}
		}

		res += s40.com.nokia.mmedia.config.ContentTypeConfig.xorDecode("");
		for (int i = 0; i < extensions.length; ++i) {
			res += extensions[i];
			if (i < extensions.length - 1) {
				res += "";
			}
		}

		res = res + s40.com.nokia.mmedia.config.ContentTypeConfig.xorDecode("") + enabled;

		return res;
	}
	
	/**
	 * Same five-position XOR scheme as the other classes, with its own values.
	 */
	private static String xorDecode(String input) {
		char chars[] = input.toCharArray();
		int len = chars.length;
		int i = 0;
		while (i < len) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 38);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 86);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 51);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 97);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 8);
					break;
			}
			i++;
		}
		return new String(chars);
	}
	
}
