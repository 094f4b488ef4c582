/*
 * Holds the installation metadata and security state of one MIDlet suite, and exposes it through
 * both the SuiteDescriptor and MIDletSuite interfaces. Property lookups do not read this
 * instance's own fields: they go through the owning SuiteContext's record, checking JAD attributes
 * before manifest properties. The security fields are private, and package code reads and writes
 * them only through the static accessors that take a record argument. A permission check asks the
 * security token first and falls back to its full check unless the answer is 1. Several
 * MIDletSuite operations are unsupported and throw a RuntimeException.
 */
package s40.com.nokia.phone.sdk.concept.suite;

import s40.com.nokia.phone.sdk.concept.midlet.MIDletInfo;
import s40.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import s40.com.sun.midp.io.Url;
import s40.com.sun.midp.io.j2me.storage.File;
import s40.com.sun.midp.io.j2me.storage.RandomAccessStream;
import s40.com.sun.midp.security.Permissions;
import s40.com.sun.midp.security.SecurityToken;

public class SuiteRecord
implements SuiteDescriptor, MIDletSuite
{
    protected boolean trusted;
    protected boolean enabled;

    /**
     * Suite information.
     */
    protected s40.com.sun.midp.midletsuite.InstallInfo suiteInfo;

    /**
     * Display name.
     */
    protected String  displayName;

    protected boolean installed;
    protected boolean removable;
    protected byte[]  iconData;
    protected String  baseUrl;
    protected s40.com.sun.midp.midletsuite.JadProperties attributes;

    /**
     * Properties.
     */
    protected s40.com.sun.midp.midletsuite.ManifestProperties properties;

    /**
     * Suite file object.
     */
    protected File file;

    /**
     * Suite vendor.
     */
    protected String vendor;

    /**
     * Version attribute.
     */
    protected String version;

    /**
     * URL.
     */
    protected String url;

    /**
     * Description.
     */
    protected String description;

    /**
     * Author name.
     */
    protected String author;

    /**
     * Copyright.
     */
    protected String copyright;

    /**
     * License.
     */
    protected String license;

    /**
     * Domain.
     */
    protected String domain;

    /**
     * Internal suite name.
     */
    protected String suiteName;

    /**
     * Name of the JAR file.
     */
    protected String jarName;

    /**
     * Size of the suite in bytes.
     */
    protected int sizeBytes;

    /**
     * Main class name.
     */
    protected String mainClass;

    /**
     * Data size.
     */
    protected int dataSize;

    /**
     * Priority.
     */
    protected int priority;

    /**
     * The trust level of this suite.
     */
    private byte trustLevel;

    /**
     * The certificate chain.
     */
    private byte[][] certificates;

    /**
     * Security token.
     */
    private SecurityToken securityToken;

    /**
     * A flag indicating the suite has been verified.
     */
    private boolean verified;

    /**
     * Record's digest.
     */
    protected byte[] digest;

    /**
     * File path.
     */
    protected String filePath;

    /**
     * Record stream.
     */
    protected RandomAccessStream stream;

    /**
     * Storage prefix.
     */
    protected String storagePrefix;

    /**
     * Is the suite currently open?
     */
    protected boolean open;

    /**
     * Parent suite.
     */
    protected MIDletSuite parentSuite;

    /**
     * Category.
     */
    protected String category;

    /**
     * Source URL of the application.
     */
    protected String sourceUrl;

    /**
     * Install URL of the application
     */
    protected String installUrl;

    /**
     * Last error string.
     */
    private String lastError;

    /**
     * Listener for suite activities.
     */
    protected SuiteListener listener;

    /**
     * Timeout.
     */
    protected long timeout;

    /**
     * State.
     */
    protected int state;

    /**
     * Owner.
     */
    private final SuiteContext owner;

    /**
     * Only subclasses and package code can construct a record; the owner is fixed for the record's
     * lifetime and supplies the record that getProperty reads.
     */
    protected SuiteRecord(final SuiteContext owner)
    {
        this.owner = owner;
    }

    //-- Public interface - SuiteDescriptor

    public s40.com.sun.midp.midletsuite.InstallInfo getSuite()
    {
        return suiteInfo;
    }

    /**
     * @return Returns the suite's internal name.
     */
    public String getName()
    {
        // Returns the internal suite name, which also forms the last part of getStoragePath.
        return suiteName;
    }

    public void setVendor(final String vendor)
    {
        this.vendor = vendor;
    }

    public void setVersion(final String version)
    {
        this.version = version;
    }

    public void setUrl(final String url)
    {
        this.url = url;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    public String getProperty(final String name)
    {
        // JAD attributes take precedence, so a key present in both sources returns the JAD value
        // and the manifest is never consulted for it.
        if (owner.record.attributes != null)
        {
            String value = owner.record.attributes.getProperty(name);
            if (value != null)
            {
                return value;
            }
        }

        // With no manifest properties loaded, a key missing from the JAD (or with no JAD at all)
        // yields null rather than an exception.
        if (owner.record.properties == null)
        {
            return null;
        }

        final String value = owner.record.properties.getProperty(name);
        if (value == null)
        {
            return null;
        }

        return value;
    }

    public String getMainClass()
    {
        return mainClass;
    }

    public int getSizeKb()
    {
        // Adding 1023 before integer division rounds up: 0 bytes gives 0, 1 byte gives 1, 1024
        // gives 1 and 1025 gives 2. A sizeBytes within 1023 of Integer.MAX_VALUE overflows and
        // gives a negative result.
        return (sizeBytes + 1023) / 1024;
    }


    public void checkForPermission(final int id, final String resource)
    throws InterruptedException
    {
        try
        {
            // Only the parse is attempted and its result is discarded; a parse failure is
            // swallowed, so an unparsable resource still goes through the permission check below.
            new Url(resource);
        }
        catch (final Exception e)
        {
            // Resource could not be parsed; ignored.
        }

        // Only a quick-check result of exactly 1 skips the token's full check, so both 0 and -1
        // fall through to securityToken.checkForPermission with the group and name derived from
        // the id. If no security token has been set, either call throws NullPointerException.
        if (checkAccess(Permissions.getGroup(id),
                        Permissions.getName(id),
                        Permissions.getTarget(id)) != 1)
        {
            securityToken.checkForPermission(id, Permissions.getGroup(id), Permissions.getName(id),
                                             null, resource, null);
        }
    }

    /**
     * Scans the numbered suite properties until one is missing.
     */
    public boolean hasMidlet(final String className)
    {
        // Property names are a fixed prefix followed by 1, 2, 3 and so on, and the scan stops at
        // the first missing number. A gap therefore hides every later entry: with entries 1 and 3
        // only, entry 3 is never read. With entries 1 and 2 present and neither matching, index 3
        // returns null and the result is false.
        for (int i = 1; ; i++)
        {
            final String property = decodeString("") + i;
            final String value = getProperty(property);
            if (value == null)
            {
                return false;
            }
            final MIDletInfo mi = new MIDletInfo(value);
            // The match is exact and case-sensitive through String.equals on the class name that
            // MIDletInfo parses from the property value.
            if (mi.className.equals(className))
            {
                return true;
            }
        }
    }

    public String readProperty(final String key)
    {
        return getProperty(key);
    }

    /**
     * Gets displayable name.
     *
     * @return Suite's displayable name
     */
    public String getDisplayName()
    {
        // Falls back to the main class name when no display name is stored; getStoredName returns
        // the raw value, null included.
        return (displayName == null) ? mainClass : displayName;
    }

    /**
     * @return JAR file name
     */
    public String getJarName()
    {
        return jarName;
    }

    /**
     * Gets trust level state.
     *
     * @return State of trust level
     */
    public int getTrustLevel()
    {
        return trustLevel;
    }

    /**
     * Gets verified state.
     *
     * @return State of verified
     */
    public boolean isVerified()
    {
        return verified;
    }

    /**
     * @return the stored display name, possibly <tt>null</tt>
     */
    public String getStoredName()
    {
        return displayName;
    }

    public String getStoragePath()
    {
        // Plain string concatenation, so a null prefix or name appears as the text "null" in the
        // returned path.
        return storagePrefix + suiteName;
    }
    
    /**
     * @return 1 if the suite's security token allows the permission, -1 if the user
     *         would be asked, 0 if it is denied
     */
    private int checkAccess(final String packageName, final String permission, final String target)
    {
        // Delegates entirely to the security token's checkPermission, passing only the permission
        // name.
        return securityToken.checkPermission(permission);
    }
    
    /**
     * These static package-level accessors let code in this package reach a record's private
     * security fields. Each setter returns the value it stored, so a call can be used inside an
     * expression.
     */
    static String getLastError(SuiteRecord record)
    {
        return record.lastError;
    }

    static byte[][] setCertificates(SuiteRecord record, byte[][] certificates)
    {
        // Stores the caller's array reference itself, so later changes to that array are visible
        // through getCertificatesOf.
        return record.certificates = certificates;
    }

    static boolean setVerified(SuiteRecord record, boolean verified)
    {
        return record.verified = verified;
    }

    static byte[][] getCertificatesOf(SuiteRecord record)
    {
        return record.certificates;
    }

    static SecurityToken setSecurityToken(SuiteRecord record, SecurityToken token)
    {
        return record.securityToken = token;
    }

    static byte getTrustLevelOf(SuiteRecord record)
    {
        return record.trustLevel;
    }

    static boolean isVerifiedOf(SuiteRecord record)
    {
        return record.verified;
    }

    static String setLastError(SuiteRecord record, String error)
    {
        return record.lastError = error;
    }

    static byte setTrustLevel(SuiteRecord record, byte level)
    {
        return record.trustLevel = level;
    }

    //-- Unsupported operations; these always throw.

    public void putProperty(final String name, final String value)
    {
        throw new RuntimeException(decodeString(""));
    }

    public int getSize()
    {
        throw new RuntimeException(decodeString(""));
    }

    public String getSuiteId()
    {
        throw new RuntimeException(decodeString(""));
    }

    public void setPriority(int priority)
    {
        throw new RuntimeException(decodeString(""));
    }

    public void setLevel(int permission)
    {
        // Forwards to setPriority, so it throws as well.
        setPriority(permission);
    }

    public int getIntProperty(String name)
    {
        throw new RuntimeException(decodeString(""));
    }

    public byte[] getBinaryProperty(String name)
    {
        throw new RuntimeException(decodeString(""));
    }

    public int getCount()
    {
        throw new RuntimeException(decodeString(""));
    }

    public byte[][] getCertificates()
    {
        throw new RuntimeException(decodeString(""));
    }

    public void loadSuite()
    {
        throw new RuntimeException(decodeString(""));
    }

    public boolean hasFlag(String name)
    {
        throw new RuntimeException(decodeString(""));
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decodeString(String s)
    {
        // toCharArray returns a new array, so the argument string is left unchanged. The loop
        // alternates between an end check and transforming one character at a time.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        // For a one-character input the first pass skips the end check, so the single character is
        // transformed before the check ends the loop; for every other length the end check runs
        // first.
        boolean checkEnd = length != 1;
        while (true)
        {
            if (checkEnd)
            {
                if (index >= length)
                {
                    return new String(chars);
                }
                checkEnd = false;
            }
            else
            {
                int key;
                // The key cycles with the character position modulo 5, so positions 0, 5, 10 and
                // so on share the same key.
                switch (index % 5)
                {
                case 0 : key = 45; break;
                case 1 : key = 73; break;
                case 2 : key = 26; break;
                case 3 : key = 37; break;
                default : key = 52; break;
                }
                // XOR keeps the value within char range, and applying the same key sequence a
                // second time restores the original characters.
                chars[index] ^= key;
                index++;
                checkEnd = true;
            }
        }
    }

}
