/*
 * Records where content for a device URL can be found: its MIME type, a locator path and a cached
 * flag. Null constructor arguments become empty strings, so writeTo can encode every field.
 * readFrom and writeTo use the same order, three UTF strings then a boolean, and must stay in
 * step.
 */
package s40.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeviceLocatorConfig {
	public String deviceUrl;
	public String contentMIME;
	public String locatorPath;
	public boolean cached;

	public DeviceLocatorConfig() {
		this("", "", "", false);
	}

	public DeviceLocatorConfig(String deviceUrl, String mime,
			String locatorPath, boolean cached) {
		this.deviceUrl = (deviceUrl != null) ? deviceUrl : "";
		this.contentMIME = (mime != null) ? mime : "";
		this.locatorPath = (locatorPath != null) ? locatorPath : "";
		this.cached = cached;
	}

	public void readFrom(DataInputStream dis) throws IOException {
		deviceUrl = dis.readUTF();
		contentMIME = dis.readUTF();
		locatorPath = dis.readUTF();
		cached = dis.readBoolean();
	}

	public void writeTo(DataOutputStream dos) throws IOException {
		dos.writeUTF(deviceUrl);
		dos.writeUTF(contentMIME);
		dos.writeUTF(locatorPath);
		dos.writeBoolean(cached);
	}

}
