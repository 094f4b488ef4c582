/*
 * Holds the multimedia configuration and answers lookups across its parts. That configuration is
 * seven Vectors of config records, plus a polyphony count and a default snapshot encoding. The
 * lookups link content types with protocols, device URLs with locators, and locators or content
 * types with players, and select controls by content type. Each lookup scans its Vector from the
 * start and returns the first match, or null or an empty array when nothing matches. writeObj and
 * read handle the Vectors as count-prefixed sequences in one fixed order, followed by the snapshot
 * encoding, so the two must change together; polyphony is not part of that stream.
 */
package s40.com.nokia.mmedia.config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MMAConfig
{
    public final static String SEPARATOR_START = "";
    public final static String SEPARATOR_END = "";
    /**
     * The Vectors are untyped and every access casts the element to its record class, so a Vector
     * passed to a setter must hold only that class or lookups and writeObj throw
     * ClassCastException.
     */
    private Vector protocols = new Vector();
    private Vector players = new Vector();
    private Vector contentTypes = new Vector();
    private Vector deviceLocators = new Vector();
    private Vector systemProperties = new Vector();
    private Vector controls = new Vector();
    private Vector supportedControls = new Vector();
    /**
     * Starts at 0 and changes only through setPolyphony; writeObj and read leave it untouched.
     */
    private int polyphony;
    /**
     * writeObj writes this last with writeUTF, which throws NullPointerException on null, so a
     * null passed to the setter breaks serialisation.
     */
    private String defaultSnapshotEncoding = "";
    /**
     * Returns the content types whose type string appears in the protocol's supportedContentTypes,
     * in contentTypes order. Example: contentTypes [A, B, C] and a protocol listing C, A, A gives
     * [A, C]. The inner break keeps A from being added twice.
     */
    public ContentTypeConfig[] getContentTypesForProtocol(ProtocolConfig protocolConfig)
    {
        if(protocolConfig == null)
            return new ContentTypeConfig[0];
        String protocolContents[] = protocolConfig.supportedContentTypes;
        // Capacity is the worst case, every content type matching.
        Vector matchContentTypes = new Vector(contentTypes.size());
        for(int contentTypeIndex = 0; contentTypeIndex < contentTypes.size(); contentTypeIndex++)
        {
            ContentTypeConfig contentTypeConfig = (ContentTypeConfig)contentTypes.elementAt(contentTypeIndex);
            for(int protocolContentIndex = 0; protocolContentIndex < protocolContents.length; protocolContentIndex++)
                if(contentTypeConfig.type.equals(protocolContents[protocolContentIndex]))
                {
                    matchContentTypes.addElement(contentTypeConfig);
                    break;
                }

        }

        ContentTypeConfig contentTypeConfigs[] = new ContentTypeConfig[matchContentTypes.size()];
        matchContentTypes.copyInto(contentTypeConfigs);
        return contentTypeConfigs;
    }

    /**
     * Inverse of getContentTypesForProtocol: collects every protocol whose list names this content
     * type's type, in protocols order. The enabled flag is not checked here, unlike hasProtocol.
     */
    public ProtocolConfig[] getProtocolsForContentType(ContentTypeConfig contentTypeConfig)
    {
        if(contentTypeConfig == null)
            return new ProtocolConfig[0];
        Vector matchProtocols = new Vector(protocols.size());
        for(int index = 0; index < protocols.size(); index++)
        {
            ProtocolConfig protoConfig = (ProtocolConfig)protocols.elementAt(index);
            if(protoConfig.supportsContentType(contentTypeConfig))
                matchProtocols.addElement(protoConfig);
        }

        ProtocolConfig protocolConfigs[] = new ProtocolConfig[matchProtocols.size()];
        matchProtocols.copyInto(protocolConfigs);
        return protocolConfigs;
    }

    /**
     * Exact, case-sensitive name match returning the first protocol found, enabled or not; a null
     * name or no match gives null.
     */
    public ProtocolConfig getProtocolConfig(String protocolName)
    {
        if(protocolName == null)
            return null;
        for(int index = 0; index < protocols.size(); index++)
        {
            ProtocolConfig protoConfig = (ProtocolConfig)protocols.elementAt(index);
            if(protoConfig.name.equals(protocolName))
                return protoConfig;
        }

        return null;
    }

    /**
     * The whole URL must equal a locator's deviceUrl exactly; there is no prefix or parameter
     * matching, so a URL with anything extra finds nothing.
     */
    public DeviceLocatorConfig getDeviceLocatorForURL(String deviceUrl)
    {
        if(deviceUrl == null)
            return null;
        for(int i = 0; i < deviceLocators.size(); i++)
        {
            DeviceLocatorConfig lConfig = (DeviceLocatorConfig)deviceLocators.elementAt(i);
            if(lConfig.deviceUrl.equals(deviceUrl))
                return lConfig;
        }

        return null;
    }

    /**
     * A locator is tied to a player when the locator's locatorPath equals the player's name; the
     * first such player in players order wins.
     */
    public PlayerConfig getPlayerConfigForDevice(DeviceLocatorConfig locatorConfig)
    {
        if(locatorConfig == null)
            return null;
        for(int i = 0; i < players.size(); i++)
        {
            PlayerConfig c = (PlayerConfig)players.elementAt(i);
            if(c.name.equals(locatorConfig.locatorPath))
                return c;
        }

        return null;
    }

    /**
     * Picks the first player whose assignedContent lists this type, so when several players claim
     * one type the order of the players Vector decides.
     */
    public PlayerConfig getPlayerConfigForContent(ContentTypeConfig typeConfig)
    {
        if(typeConfig == null)
            return null;
        for(int i = 0; i < players.size(); i++)
        {
            PlayerConfig c = (PlayerConfig)players.elementAt(i);
            if(c.supportsContentType(typeConfig))
                return c;
        }

        return null;
    }

    /**
     * Matches through supportsExtension, not the type field; ContentTypeConfig decides what counts
     * as a match, and the first match in contentTypes order is returned.
     */
    public ContentTypeConfig getContentTypeForName(String name)
    {
        if(name == null)
            return null;
        for(int index = 0; index < contentTypes.size(); index++)
        {
            ContentTypeConfig contentTypeConfig = (ContentTypeConfig)contentTypes.elementAt(index);
            if(contentTypeConfig.supportsExtension(name))
                return contentTypeConfig;
        }

        return null;
    }

    /**
     * Same first-match scan as getContentTypeForName, but through supportsMime.
     */
    public ContentTypeConfig getContentTypeForMIME(String mimeType)
    {
        if(mimeType == null)
            return null;
        for(int index = 0; index < contentTypes.size(); index++)
        {
            ContentTypeConfig contentTypeConfig = (ContentTypeConfig)contentTypes.elementAt(index);
            if(contentTypeConfig.supportsMime(mimeType))
                return contentTypeConfig;
        }

        return null;
    }

    /**
     * Unlike getProtocolConfig, a protocol that is present but disabled counts as absent, because
     * matchesEnabledName also requires the enabled flag.
     */
    public boolean hasProtocol(String protocolName)
    {
        if(protocolName == null)
            return false;
        for(int index = 0; index < protocols.size(); index++)
        {
            ProtocolConfig protoConfig = (ProtocolConfig)protocols.elementAt(index);
            if(protoConfig.matchesEnabledName(protocolName))
                return true;
        }

        return false;
    }

    public boolean isMimeSupported(String mimeType)
    {
        return getContentTypeForMIME(mimeType) != null;
    }

    public boolean hasContentType(String name)
    {
        return getContentTypeForName(name) != null;
    }

    public MMAConfig()
    {
    }

    /**
     * Setters keep the caller's Vector itself and getters return the live one, so outside changes
     * show through here, and read() empties whatever Vector is installed.
     */
    public void setContentTypes(Vector contentTypes)
    {
        this.contentTypes = contentTypes;
    }

    public Vector getContentTypes()
    {
        return contentTypes;
    }

    public void setPlayers(Vector players)
    {
        this.players = players;
    }

    public Vector getPlayers()
    {
        return players;
    }

    public void setProtocols(Vector protocols)
    {
        this.protocols = protocols;
    }

    public Vector getProtocols()
    {
        return protocols;
    }

    public void setDeviceLocators(Vector deviceLocators)
    {
        this.deviceLocators = deviceLocators;
    }

    public Vector getDeviceLocators()
    {
        return deviceLocators;
    }

    public Vector getSystemProperties()
    {
        return systemProperties;
    }

    public void setSystemProperties(Vector systemProperties)
    {
        this.systemProperties = systemProperties;
    }

    public int getPolyphony()
    {
        return polyphony;
    }

    public void setPolyphony(int polyphony)
    {
        this.polyphony = polyphony;
    }

    public String getDefaultSnapshotEncoding()
    {
        return defaultSnapshotEncoding;
    }

    public void setDefaultSnapshotEncoding(String defaultSnapshotEncoding)
    {
        this.defaultSnapshotEncoding = defaultSnapshotEncoding;
    }

    /**
     * Copies into a new array sized to the Vector, so changing the array does not change the
     * Vector; the records themselves are shared.
     */
    public SystemPropertiesConfig[] getPropertiesForSystem()
    {   
        SystemPropertiesConfig objects[] = new SystemPropertiesConfig[systemProperties.size()];
        for(int i = 0; i < systemProperties.size(); i++)
            objects[i] = (SystemPropertiesConfig)systemProperties.elementAt(i);        
        return objects;
    }

    public Vector getControls()
    {
        return controls;
    }

    public void setControls(Vector controls)
    {
        this.controls = controls;
    }

    /**
     * Same copy-to-array pattern as getPropertiesForSystem, over the full controls list.
     */
    public ControlConfig[] getControlArray()
    {
        ControlConfig controlArray[] = new ControlConfig[controls.size()];
        for(int i = 0; i < controls.size(); i++)
            controlArray[i] = (ControlConfig)controls.elementAt(i);

        return controlArray;
    }

    /**
     * Returns the live unfiltered Vector; getSupportedControls below filters it by content type.
     */
    public Vector getSupportedControlList()
    {
        return supportedControls;
    }

    public void setSupportedControls(Vector supportedControls)
    {
        this.supportedControls = supportedControls;
    }
    /**
     * Keeps the supported controls whose getValue() equals contentType exactly, in list order. The
     * test is getValue().equals(contentType), so a null contentType matches nothing and yields an
     * empty array.
     */
    public ControlConfig[] getSupportedControls(String contentType)
    {
        Vector supportedControlsList = new Vector();
        for(int i = 0; i < supportedControls.size(); i++)
        {
            ControlConfig controlConfig = (ControlConfig)supportedControls.elementAt(i);
            if(controlConfig.getValue().equals(contentType))
                supportedControlsList.addElement(controlConfig);
        }

        ControlConfig supportedControlsArray[] = new ControlConfig[supportedControlsList.size()];
        for(int i = 0; i < supportedControlsList.size(); i++)
            supportedControlsArray[i] = (ControlConfig)supportedControlsList.elementAt(i);

        return supportedControlsArray;
    }

    /**
     * Writes each Vector as an int count followed by that many records, each using its own write
     * or writeTo, then the snapshot encoding. The section order here must match read exactly, or
     * every later field is read from the wrong bytes.
     */
    public void writeObj(DataOutputStream dOutputStream)
        throws IOException
    {
        dOutputStream.writeInt(protocols.size());
        for(int index = 0; index < protocols.size(); index++)
        {
            ProtocolConfig protoConfig = (ProtocolConfig)protocols.elementAt(index);
            protoConfig.write(dOutputStream);
        }

        dOutputStream.writeInt(contentTypes.size());
        for(int index = 0; index < contentTypes.size(); index++)
        {
            ContentTypeConfig contentTypeConfig = (ContentTypeConfig)contentTypes.elementAt(index);
            contentTypeConfig.writeTo(dOutputStream);
        }

        dOutputStream.writeInt(players.size());
        for(int index = 0; index < players.size(); index++)
        {
            PlayerConfig playerConfig = (PlayerConfig)players.elementAt(index);
            playerConfig.write(dOutputStream);
        }

        dOutputStream.writeInt(deviceLocators.size());
        for(int index = 0; index < deviceLocators.size(); index++)
        {
            DeviceLocatorConfig dvc = (DeviceLocatorConfig)deviceLocators.elementAt(index);
            dvc.writeTo(dOutputStream);
        }

        dOutputStream.writeInt(systemProperties.size());
        for(int index = 0; index < systemProperties.size(); index++)
        {
            SystemPropertiesConfig systemProperty = (SystemPropertiesConfig)systemProperties.elementAt(index);
            systemProperty.write(dOutputStream);
        }

        dOutputStream.writeInt(controls.size());
        for(int index = 0; index < controls.size(); index++)
        {
            ControlConfig controlConfig = (ControlConfig)controls.elementAt(index);
            controlConfig.writeTo(dOutputStream);
        }

        dOutputStream.writeInt(supportedControls.size());
        for(int index = 0; index < supportedControls.size(); index++)
        {
            ControlConfig controlConfig = (ControlConfig)supportedControls.elementAt(index);
            controlConfig.writeTo(dOutputStream);
        }

        // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
        dOutputStream.writeUTF(defaultSnapshotEncoding);
    }

    /**
     * Loads in place: every Vector is cleared first, so Vectors installed through setters are
     * emptied and refilled rather than replaced. If an IOException stops the read partway, the
     * earlier sections are loaded and the later ones stay empty.
     */
    public void read(DataInputStream dInputStream)
        throws IOException
    {
        protocols.removeAllElements();
        contentTypes.removeAllElements();
        players.removeAllElements();
        deviceLocators.removeAllElements();
        systemProperties.removeAllElements();
        controls.removeAllElements();
        supportedControls.removeAllElements();
        // A zero or negative count runs the loop zero times and leaves that section empty.
        int protocolCount = dInputStream.readInt();
        for(int index = 0; index < protocolCount; index++)
        {
            ProtocolConfig protoConfig = new ProtocolConfig();
            protoConfig.read(dInputStream);
            protocols.addElement(protoConfig);
        }

        int contentTypeCount = dInputStream.readInt();
        for(int index = 0; index < contentTypeCount; index++)
        {
            ContentTypeConfig contentConfig = new ContentTypeConfig();
            contentConfig.readFrom(dInputStream);
            contentTypes.addElement(contentConfig);
        }

        int playerCount = dInputStream.readInt();
        for(int index = 0; index < playerCount; index++)
        {
            PlayerConfig playerConfig = new PlayerConfig();
            playerConfig.read(dInputStream);
            players.addElement(playerConfig);
        }

        int deviceCount = dInputStream.readInt();
        for(int i = 0; i < deviceCount; i++)
        {
            DeviceLocatorConfig dvc = new DeviceLocatorConfig();
            dvc.readFrom(dInputStream);
            deviceLocators.addElement(dvc);
        }

        int systemPropsCount = dInputStream.readInt();
        for(int index = 0; index < systemPropsCount; index++)
        {
            SystemPropertiesConfig systemPropertiesConfig = new SystemPropertiesConfig();
            systemPropertiesConfig.read(dInputStream);
            systemProperties.addElement(systemPropertiesConfig);
        }

        int controlCount = dInputStream.readInt();
        for(int index = 0; index < controlCount; index++)
        {
            ControlConfig controlConfig = new ControlConfig();
            controlConfig.readFrom(dInputStream);
            controls.addElement(controlConfig);
        }

        int supportedControlCount = dInputStream.readInt();
        for(int index = 0; index < supportedControlCount; index++)
        {
            ControlConfig controlConfig = new ControlConfig();
            controlConfig.readFrom(dInputStream);
            supportedControls.addElement(controlConfig);
        }

        // Read last, in the same position writeObj writes it.
        defaultSnapshotEncoding = dInputStream.readUTF();
    }

    /**
     * Builds a text dump by joining decoded literals with each record's toString, section by
     * section. The section order differs from the stream order: content types first, then
     * protocols, locators, players, properties, controls and supported controls. Polyphony and the
     * snapshot encoding are not included.
     */
    public String toString()
    {
        String toString = decodeString("");
        toString = toString + decodeString("");
        toString = toString + decodeString("");
        for(int index = 0; index < contentTypes.size(); index++)
        {
            ContentTypeConfig contentTypeConfig = (ContentTypeConfig)contentTypes.elementAt(index);
            toString = toString + decodeString("") + contentTypeConfig + decodeString("");
        }

        toString = toString + decodeString("");
        for(int index = 0; index < protocols.size(); index++)
        {
            ProtocolConfig protoConfig = (ProtocolConfig)protocols.elementAt(index);
            toString = toString + decodeString("") + protoConfig + decodeString("");
        }

        toString = toString + decodeString("");
        for(int i = 0; i < deviceLocators.size(); i++)
        {
            DeviceLocatorConfig lConfig = (DeviceLocatorConfig)deviceLocators.elementAt(i);
            toString = toString + decodeString("") + lConfig + decodeString("");
        }

        toString = toString + decodeString("");
        for(int index = 0; index < players.size(); index++)
        {
            PlayerConfig playerConfig = (PlayerConfig)players.elementAt(index);
            toString = toString + decodeString("") + playerConfig + decodeString("");
        }
        
        toString = toString + decodeString("");
        for(int index = 0; index < systemProperties.size(); index++)
        {
            SystemPropertiesConfig propertiesConfig = (SystemPropertiesConfig)systemProperties.elementAt(index);
            // Joining each property calls SystemPropertiesConfig.toString, which can increment
            // ControlConfig.toggleFlag, so dumping the config can change that counter.
            toString = toString + decodeString("") + propertiesConfig + decodeString("");
        }

        toString = toString + decodeString("");
        for(int index = 0; index < controls.size(); index++)
        {
            ControlConfig controlConfig = (ControlConfig)controls.elementAt(index);
            toString = toString + decodeString("") + controlConfig + decodeString("");
        }

        toString = toString + decodeString("");
        for(int index = 0; index < supportedControls.size(); index++)
        {
            ControlConfig controlConfig = (ControlConfig)supportedControls.elementAt(index);
            toString = toString + decodeString("") + controlConfig + decodeString("");
        }

        return toString + decodeString("");
    }

    // XOR-decodes an encoded string literal.
    private static String decodeString(String string) {
        // Works on a char array copied from the input. Each character is XORed with one of five
        // keys, chosen by its index modulo 5, and the array becomes the returned String. An empty
        // input returns immediately.
        char[] charArray = string.toCharArray();
        int readPos = 0;
        int writePos = 0;
        int length = charArray.length;
        int xorVal = 0;

        boolean condition = true;
        // With a single character the first bounds check is skipped; that character is processed,
        // and the check on the next pass returns.
        if (length == 1)
            condition = false;
        while (true) {
            if (condition) {
                if (readPos >= length)
                    return new String(charArray);
                condition = false;
            }

            int readChar = charArray[readPos];

            // The key repeats every five characters; the default arm is reached only for remainder
            // 4.
            switch (writePos % 0x5) {
                default:
                    xorVal = 0x10;
                    break;
                case 0:
                    xorVal = 0x75;
                    break;
                case 1:
                    xorVal = 0xe;
                    break;
                case 2:
                    xorVal = 0x4f;
                    break;
                case 3:
                    xorVal = 0x3b;
                    break;

            }

            charArray[readPos] = (char) (readChar ^ xorVal);
            writePos += 1;

            condition = false;
            // Any input that reaches this point has at least one character, so the bounds check
            // runs on every later pass.
            if (length != 0)
                condition = true;
            // readPos follows writePos, so each character is processed exactly once, in order.
            readPos = writePos;
        }
    }
}
