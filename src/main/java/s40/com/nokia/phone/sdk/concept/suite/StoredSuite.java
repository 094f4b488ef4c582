/*
 * Represents one installed application suite whose keys, properties and versions are kept in
 * record storage. Constructors check the caller's token, set up key blocks and often a main class
 * name. The suite's property records are loaded lazily on the first property read or write. Most
 * methods branch on the shared static SuiteContext.mode: they run their full logic when it is 0
 * and a shorter path otherwise. Numbered entry properties are walked from 1 upward until one is
 * missing. Permission checks go through a per-suite SecurityToken, and isAllowed stores the user's
 * answer in securityLevel so later calls can reuse it.
 */
package s40.com.nokia.phone.sdk.concept.suite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import s40.com.nokia.phone.sdk.concept.midlet.Scheduler;
import s40.com.nokia.phone.sdk.concept.midlet.SuiteEntry;
import s40.com.sun.midp.io.j2me.storage.File;
import s40.com.sun.midp.io.j2me.storage.RandomAccessStream;
import s40.com.sun.midp.midletsuite.JarReader;
import s40.com.sun.midp.security.Permissions;
import s40.com.sun.midp.security.SecurityToken;

public class StoredSuite implements MIDletSuite {
    /**
     * Default result of readStoredDescription before its record is read.
     */
    static final String emptyText = "";
    protected static final String emptyLabel = "";
    protected static final String emptyHint = "";
    private String suiteName;
    private String label;
    private String location;
    private int securityLevel;
    /**
     * Filled by loadKeys as two rows, index 0 the domain key and index 1 the signature key;
     * copyKeys copies exactly two rows.
     */
    private byte[][] keyBlocks;
    private boolean trusted;
    private String mainClassName;
    /**
     * -1 means not yet counted; getEntryCount recounts whenever the cached value is 0 or less.
     */
    private int entryCount;
    /**
     * Stays null until loadFromStorage runs; getProperty looks here before descriptorSet.
     */
    private s40.com.sun.midp.midletsuite.JadProperties propertySet;
    private s40.com.sun.midp.midletsuite.ManifestProperties descriptorSet;
    private SecurityToken token;
    /**
     * Static and shared by every instance; it is passed to the storage streams, the jar reader and
     * most per-suite tokens.
     */
    private static SecurityToken sharedToken;
    private static String mirrorTarget = decodeString("");

    /**
     * In mode 0 the first non-null token wins and later calls return early: a call with A then a
     * call with B leaves A. In any other mode, sharedToken is reassigned to itself and so stays
     * unchanged.
     */
    static void setRootToken(SecurityToken token) {
        SecurityToken tokenToUse = sharedToken;

        if (SuiteContext.mode == 0) {
            if (tokenToUse != null) {
                return;
            }
            tokenToUse = token;
        }

        sharedToken = tokenToUse;
    }

    /**
     * The caller must pass the permission-0 check before any field is set. The location argument
     * is stored as label, and suiteName and location stay null.
     */
    protected StoredSuite(SecurityToken securityToken, byte[][] keyBlocks, int securityLevel, boolean trusted, String location) {
        this.entryCount = -1;

        securityToken.checkIfPermissionAllowed(0);
        this.keyBlocks = keyBlocks;
        this.token = new SecurityToken(sharedToken, this.keyBlocks);
        this.securityLevel = securityLevel;
        this.trusted = trusted;
        this.label = location;
    }

    /**
     * Keys come from the named domain rather than from storage. In mode 0 the token is derived
     * from the caller's token, not the shared one, and a null main class is left unresolved.
     */
    StoredSuite(SecurityToken securityToken, String suiteName, String keyString, String location, String mainClassName, String domain) {
        int mode = SuiteContext.mode;
        this.entryCount = -1;

        securityToken.checkIfPermissionAllowed(0);
        this.suiteName = suiteName;
        this.label = keyString;
        this.location = location;
        this.keyBlocks = Permissions.forDomain(null, domain);
        if (mode == 0) {
            this.token = new SecurityToken(securityToken, this.keyBlocks);
            if (mainClassName != null) {
                this.mainClassName = resolveMainClass(mainClassName);
            }
        } else {
            this.mainClassName = resolveMainClass(mainClassName);
        }

        // When the menu toggle is on, each such construction raises the shared mode, for example
        // from 0 to 1, which switches every instance onto its non-zero branches.
        if (SimulatorBase.menuToggled) {
            mode++;
            SuiteContext.mode = mode;
        }
    }

    StoredSuite(SecurityToken securityToken, String suiteName, String keyString, String location, String mainClassName) {
        this.entryCount = -1;

        securityToken.checkIfPermissionAllowed(0);
        this.suiteName = suiteName;
        this.label = keyString;
        this.location = location;
        // Keys must be loaded before the token is built, because the token wraps keyBlocks.
        loadKeys();
        if (SuiteContext.mode == 0) {
            this.token = new SecurityToken(sharedToken, this.keyBlocks);
            if (mainClassName != null) {
                this.mainClassName = resolveMainClass(mainClassName);
            }
        } else {
            this.mainClassName = resolveMainClass(mainClassName);
        }
    }

    StoredSuite(SecurityToken securityToken, String suiteName, String keyString, String location, int childCount) {
        // Passing a null main class leaves mainClassName unset in mode 0, so the entry chosen
        // below decides it.
        this(securityToken, suiteName, keyString, location, (String) null);

        // The child count is appended to a fixed prefix, so a childCount of 3 looks up the prefix
        // followed by "3".
        String nameKey = decodeString("") + childCount;
        String data = getProperty(nameKey);

        if (SuiteContext.mode == 0 && data != null) {
            SuiteEntry entry = new SuiteEntry(data);
            this.mainClassName = entry.value;
        }
    }

    /**
     * Fetches a count from the mirror gateway and prints a notice when a stored numeric property
     * is larger. The connection is reserved while holding this object's lock.
     */
    protected void syncMirrorCount() {
        int i = 0;
        synchronized (this) {
            MirrorConnection con =
                MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            try {
                MirrorOutputStream mos = con.getMirrorOutput();
                MirrorInputStream mis = con.getMirrorInput();
                // The request header is written and flushed before the response header is read,
                // and the count comes right after that header.
                byte[] direction = MirrorOutputStream.mirrorTargetToBytes(mirrorTarget , decodeString("") , false);
                mos.write(direction);
                mos.flush();
                mis.readResponseHeader();
                i = mis.readInt();
            } catch (Exception e) {
                // Any exception is printed and leaves i at 0, which skips the comparison below.
                // The release that follows still runs.
                e.printStackTrace();
            }
            con.release();
        }
        if (i > 0) {
            String build_label = getProperty(decodeString(""));
            if (build_label != null) {
                int v = 0;
                try {
                    // A missing or non-numeric value leaves v at 0, so no notice is printed.
                    v = Integer.parseInt(build_label);
                } catch (Exception e) {}
                if (v > i) {
                    // With a mirror count of 3 and a stored value of "5", the notice includes 3
                    // and the difference 2.
                    System.out.println(decodeString("") + i + decodeString("") + (v - i) + decodeString(""));
                }
            }
        }
    }

    /**
     * Descriptor properties take precedence. A value is taken from the manifest set only when the
     * descriptor has no such key, and only in mode 0. The result is null when the manifest record
     * could not be read.
     */
    public String getProperty(String key) {
        int mode = SuiteContext.mode;
        s40.com.sun.midp.midletsuite.JadProperties properties = propertySet;
        if (mode == 0) {
            if (properties == null) {
                loadFromStorage();
                if (mode == 0 && propertySet == null) {
                    return null;
                }
                properties = propertySet;
            }
        }

        String value = properties.getProperty(key);
        if (mode == 0 && value == null) {
            s40.com.sun.midp.midletsuite.ManifestProperties descriptors = descriptorSet;
            if (mode == 0 && descriptors == null) {
                return null;
            }
            value = descriptorSet.getProperty(key);
        }
        return value;
    }

    /**
     * The currently scheduled suite is first checked for permission 0 through setLevel. The write
     * then goes to the descriptor set in mode 0, and to the manifest set otherwise.
     */
    public void setProperty(String key, String value) {
        int mode = SuiteContext.mode;
        MIDletSuite midletSuite = Scheduler.getScheduler().getMIDletSuite();
        if (mode == 0) {
            if (midletSuite != null) {
                midletSuite.setLevel(0);
            }
        } else {
            midletSuite.setLevel(0);
        }

        if (propertySet == null) {
            loadFromStorage();
        }
        if (mode == 0 && propertySet != null) {
            propertySet.setProperty(key, value);
        } else {
            descriptorSet.setProperty(key, value);
        }
    }

    /**
     * In mode 0 the count is cached, but a result of 0 is recounted on the next call. Other modes
     * return the cached value, which is -1 if it was never counted.
     */
    public int getEntryCount() {
        int mode = SuiteContext.mode;
        int count = entryCount;
        if (mode == 0) {
            if (count <= 0) {
                entryCount = countEntries();
            }
            count = entryCount;
        }
        return count;
    }

    /**
     * Each call makes a mirror round trip first. In mode 0 an already resolved main class wins.
     * Otherwise a suite with exactly one entry shows that entry's value, and any other count
     * yields a fixed string.
     */
    public String getDisplayName() {
        syncMirrorCount();

        int mode = SuiteContext.mode;
        StoredSuite storedSuite = this;
        if (mode == 0) {
            if (mainClassName != null) {
                return mainClassName;
            }
            storedSuite = this;
        }

        if (storedSuite.getEntryCount() == 1) {
            SuiteEntry entry = new SuiteEntry(getProperty(decodeString("")));
            return entry.value;
        } else {
            return decodeString("");
        }
    }

    /**
     * Delegates the level check to this suite's own token.
     */
    public void setLevel(int level) {
        this.token.checkIfPermissionAllowed(level);
    }

    public void checkForPermission(int permission, String notifyUrl) throws InterruptedException {
        String description = getProperty(decodeString(""));
        checkPermission(permission, description, notifyUrl);
    }

    protected void checkPermission(int permission, String description, String notifyUrl) throws InterruptedException {
        String domain = null;
        try {
            int index = notifyUrl.indexOf(':');
            if (index != -1) {
                domain = notifyUrl.substring(0, index);
            }
        } catch (Exception ex) {
        }

        this.token.checkForPermission(permission, Permissions.getGroup(permission),
                Permissions.getName(permission), description, notifyUrl, domain);
    }

    /**
     * Returns whatever state the token reports for the permission name.
     */
    public int getPermissionState(String permissionName) {
        return this.token.checkPermission(permissionName);
    }

    public String getSuiteName() {
        return this.suiteName;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * In mode 0 a leading slash is stripped, so "/icons/a.png" becomes "icons/a.png". Other modes
     * keep the path as given. Read errors return null.
     */
    public byte[] getResource(String candidatePath) {
        int mode = SuiteContext.mode;

        String path = candidatePath;
        if (mode == 0) {
            if (candidatePath.charAt(0) == '/') {
                path = candidatePath.substring(1, candidatePath.length());
            }
        } else {
            path = candidatePath.substring(0, candidatePath.length());
        }

        try {
            // The archive is named by the suite name plus a fixed suffix.
            return JarReader.readJarEntry(sharedToken, getSuiteName() + decodeString(""), path);
        } catch (IOException ioException) {
            return null;
        }
    }

    /**
     * Adds up the sizes of the stored files whose names begin with the suite name, so any file
     * sharing that prefix is counted. Files that fail to open are skipped. In a non-zero mode only
     * the first file is considered.
     */
    public int getStorageSize() {
        int totalSize = 0;
        int mode = SuiteContext.mode;
        File file = new File(sharedToken);
        RandomAccessStream stream = new RandomAccessStream(sharedToken);
        Vector folderVector = file.filenamesThatStartWith(getSuiteName());
        for (int i = 0; i < folderVector.size(); ++i) {
            try {
                stream.connect((String) folderVector.elementAt(i), RandomAccessStream.READ);
                try {
                    totalSize += stream.getSizeOf();
                    if (mode != 0) {
                        return totalSize;
                    }
                } finally {
                    stream.disconnect();
                }
            } catch (IOException ioException) {
            }
            if (mode != 0) {
                break;
            }
        }
        return totalSize;
    }

    /**
     * In mode 0 a missing version falls back to readStoredDescription, which never returns null,
     * so the result there is never null.
     */
    public String getVersion() {
        String version = readStoredVersion();
        int mode = SuiteContext.mode;
        if (mode == 0 && version == null) {
            version = readStoredDescription();
        }
        return version;
    }

    public String getLocation() {
        return this.location;
    }

    /**
     * Counts consecutive numbered keys from 1 and stops at the first gap. If keys 1 and 2 exist
     * and 3 does not, i ends at 3 and the method returns 2. A non-zero mode stops after the first
     * hit, giving at most 1.
     */
    protected int countEntries() {
        int i = 1;
        while (getProperty(decodeString("") + i) != null) {
            ++i;

            if (SuiteContext.mode != 0) {
                break;
            }
        }
        return i - 1;
    }

    /**
     * Matches the candidate against each entry's key and returns that entry's value. If no key
     * matches, it returns the candidate only when a class of that name loads, and null otherwise,
     * including for a null candidate.
     */
    protected String resolveMainClass(String candidate) {
        int i = 1;

        String data;
        while ((data = getProperty(decodeString("") + i)) != null) {
            SuiteEntry entry = new SuiteEntry(data);
            int mode = SuiteContext.mode;

            if (mode == 0) {
                if (entry.key.equals(candidate)) {
                    return entry.value;
                }

                i++;
            }
        }

        try {
            Class.forName(candidate);
            return candidate;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads three records in order: an encoding string, the descriptor bytes decoded with that
     * encoding, and the manifest bytes. The single stream is disconnected in finally after each
     * record so that it can connect to the next. Each IOException is swallowed on its own.
     */
    private void loadFromStorage() {
        String encoding = null;

        RandomAccessStream ras = new RandomAccessStream(sharedToken);
        try {
            ras.connect(this.suiteName + decodeString(""), RandomAccessStream.READ);
            try {
                DataInputStream dis = ras.openDataInputStream();
                try {
                    // If this read fails, encoding stays null and the descriptor is still loaded
                    // with a null encoding.
                    encoding = dis.readUTF();
                } finally {
                    dis.close();
                }
            } finally {
                ras.disconnect();
            }
        } catch (IOException ioException) {
        }

        // Created before the read, so propertySet is non-null after this method even when its
        // record is absent.
        this.propertySet = new s40.com.sun.midp.midletsuite.JadProperties();
        try {
            ras.connect(this.suiteName + decodeString(""), RandomAccessStream.READ);
            try {
                int size = ras.getSizeOf();
                byte[] data = new byte[size];
                DataInputStream dis = ras.openDataInputStream();
                try {
                    dis.readFully(data);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    this.propertySet.load(bais, encoding);
                } finally {
                    dis.close();
                    data = null;
                }
            } finally {
                ras.disconnect();
            }
        } catch (IOException ioException) {
        }

        try {
            ras.connect(this.suiteName + decodeString(""), RandomAccessStream.READ);
            try {
                int size = ras.getSizeOf();
                byte[] data = new byte[size];
                DataInputStream dis = ras.openDataInputStream();
                try {
                    dis.readFully(data);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    // Assigned only after the bytes are read in full, so an unreadable manifest
                    // record leaves descriptorSet null.
                    this.descriptorSet = new s40.com.sun.midp.midletsuite.ManifestProperties();
                    this.descriptorSet.load(bais);
                } finally {
                    dis.close();
                    data = null;
                }
            } finally {
                ras.disconnect();
            }
        } catch (IOException ioException) {
        }
    }

    /**
     * May differ from the constructed value once isAllowed has stored an answer.
     */
    public int getTrustLevel() {
        return this.securityLevel;
    }

    public byte[][] getKeys() {
        // In mode 0 the caller receives new outer and inner arrays rather than the stored ones.
        return copyKeys(this.keyBlocks);
    }

    /**
     * In mode 0 a null source gives null. Otherwise the result is a two-row array whose rows hold
     * byte-for-byte copies of the first two source rows.
     */
    protected byte[][] copyKeys(byte[][] sourceKeys) {
        int mode = SuiteContext.mode;

        byte[][] targetKeys = sourceKeys;
        if (mode == 0) {
            if (sourceKeys == null) {
                return null;
            }
            targetKeys = new byte[2][];
        }

        for (int index = 0; index < 2; ++index) {
            targetKeys[index] = new byte[sourceKeys[index].length];
            if (mode != 0) {
                return sourceKeys;
            }
            System.arraycopy(sourceKeys[index], 0, targetKeys[index], 0, sourceKeys[index].length);
        }
        return targetKeys;
    }

    public void save() {
        try {
            // The level is narrowed to a byte, which keeps every value isAllowed assigns (-128, 2,
            // 8 and 32) unchanged.
            SuiteContext.store(sharedToken, this.suiteName, (byte) this.securityLevel, this.keyBlocks, this.trusted);
        } catch (IOException ioException) {
        }
    }

    /**
     * Both rows start as empty sets, so any failure below leaves keyBlocks with two empty rows
     * instead of null.
     */
    private void loadKeys() {
        byte[] domainKey = Permissions.getEmptySet();
        byte[] signatureKey = Permissions.getEmptySet();
        RandomAccessStream stream = new RandomAccessStream(sharedToken);
        this.keyBlocks = new byte[2][];
        this.keyBlocks[0] = domainKey;
        this.keyBlocks[1] = signatureKey;
        try {
            stream.connect(getSuiteName() + decodeString(""), RandomAccessStream.READ);
            try {
                DataInputStream dataInput = stream.openDataInputStream();
                // In mode 0 the record must start with version 1. It is followed by the trusted
                // flag, the level byte, then a length byte and the signature key bytes. In other
                // modes the first byte is taken directly as the signature length.
                int recordVersion = dataInput.readByte();
                if (SuiteContext.mode == 0) {
                    if (recordVersion != 1) {
                        System.out.println(decodeString(""));
                        return;
                    }
                    this.trusted = dataInput.readBoolean();
                    this.securityLevel = dataInput.readByte();
                    recordVersion = dataInput.readByte();
                }

                int length = recordVersion;
                dataInput.readFully(signatureKey, 0, length);
                // A second length byte precedes the domain key bytes, which come after the
                // signature key even though they go in row 0.
                recordVersion = dataInput.readByte();
                dataInput.readFully(domainKey, 0, recordVersion);
            } finally {
                stream.disconnect();
            }
            return;
        } catch (IOException ioException) {
            return;
        }
    }

    /**
     * In mode 0, levels -128 and 0 deny, and levels 1 and 2 allow without asking. Any other level
     * prompts the user. Outside mode 0 the answer is just bit 0 of the level, so 1 allows while 2
     * and 8 deny.
     */
    public boolean isAllowed(String permissionName) {
        int mode = SuiteContext.mode;
        int currentLevel = this.securityLevel;

        if (mode == 0) {
            if (currentLevel != -128 && this.securityLevel != 0) {
                switch (this.securityLevel) {
                    case 1:
                    case 2:
                        return true;
                    default:
                        break;
                }

                String suiteDomain = getDomain();
                MIDletSuite otherSuite = Scheduler.getScheduler().getMIDletSuite();
                String domain;
                String location;
                // The wording for the prompt is taken from the currently scheduled suite when it
                // is a StoredSuite, and otherwise from this suite plus a resource string. Only
                // whether permissionName is null matters here.
                if (otherSuite instanceof StoredSuite) {
                    StoredSuite storedSuite = (StoredSuite) otherSuite;
                    if (permissionName == null) {
                        domain = storedSuite.getDefaultClassName();
                    } else {
                        domain = storedSuite.getDefaultDomain();
                    }
                    location = storedSuite.getDomain();
                } else {
                    if (permissionName == null) {
                        domain = getDefaultClassName();
                    } else {
                        domain = getDefaultDomain();
                    }
                    location = s40.com.sun.midp.lcdui.Resource.getString(decodeString(""));
                }

                // ask for the permission and remember the answer as the new level
                try {
                    int permission = SecurityToken.askUser(sharedToken, decodeString(""), domain, suiteDomain, location,
                            null, 4, this.securityLevel);
                    // Answer 4 stores level 2, which later calls allow without a prompt. Answer 64
                    // stores -128, which later calls deny without a prompt. Levels 8 and 32 both
                    // lead to a new prompt on the next call.
                    switch (permission) {
                        case 4:
                            this.securityLevel = 2;
                            return true;
                        case 8:
                        case 16:
                            this.securityLevel = 8;
                            return true;
                        case 64:
                            this.securityLevel = -128;
                            return false;
                        default:
                            break;
                    }
                } catch (InterruptedException interruptedException) {
                    // An interrupted prompt denies without changing the stored level.
                    return false;
                }
                this.securityLevel = 32;
                return false;
            }
            currentLevel = 0;
        }
        return (currentLevel & 1) != 0;
    }

    public boolean isTrusted() {
        return this.trusted;
    }

    /**
     * Compares each entry's value, not its key as resolveMainClass does, and stops at the first
     * missing numbered key.
     */
    public boolean hasEntry(String className) {
        int i = 1;
        String data;
        while ((data = getProperty(decodeString("") + i)) != null) {
            SuiteEntry entry = new SuiteEntry(data);
            int mode = SuiteContext.mode;
            if (mode == 0) {
                if (entry.value.equals(className)) {
                    return true;
                }
                i++;
            }
        }

        return false;
    }

    /**
     * Protected so that subclasses can supply their own prompt text. isAllowed uses this one when
     * permissionName is not null.
     */
    protected String getDefaultDomain() {
        return decodeString("");
    }

    protected String getDefaultClassName() {
        return decodeString("");
    }

    protected String getDomain() {
        return getProperty(decodeString(""));
    }

    /**
     * The version is the first UTF string of its record. Any failure yields null, and errors from
     * disconnecting are ignored.
     */
    public String readStoredVersion() {
        String version = null;

        RandomAccessStream stream = new RandomAccessStream(sharedToken);
        try {
            stream.connect(getSuiteName() + decodeString(""), RandomAccessStream.READ);
            DataInputStream dataInput = stream.openDataInputStream();
            version = dataInput.readUTF();
        } catch (Exception ex) {
            version = null;
        } finally {
            try {
                stream.disconnect();
            } catch (IOException ioException) {
            }
        }

        return version;
    }

    /**
     * On any read failure a fixed text is returned instead of emptyText.
     */
    public String readStoredDescription() {
        String description = emptyText;
        RandomAccessStream stream = new RandomAccessStream(sharedToken);

        try {
            stream.connect(getSuiteName() + decodeString(""), RandomAccessStream.READ);
            DataInputStream dataInput = stream.openDataInputStream();
            description = dataInput.readUTF();
        } catch (Exception ex) {
            description = decodeString("");
        } finally {
            try {
                stream.disconnect();
            } catch (IOException ioException) {
            }
        }
        return description;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5 from the cycle 41, 26, 2,
     * 50, 78. For example, position 6 uses 26. Applying the method twice gives back the input.
     */
    private static String decodeString(String encodedString) {
        char[] charArray = encodedString.toCharArray();
        int length = charArray.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 78;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            i++;
        }

        return new String(charArray);
    }
}
