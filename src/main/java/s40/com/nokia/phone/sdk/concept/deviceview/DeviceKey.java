/*
 * Models one key of a simulated device as a screen rectangle with a primary and secondary label, a
 * primary and secondary key code, a value and an index, all read from an XML element. The
 * constructor first sets every field to UNSET, empty or false. Only when DeviceDisplay.phase is 0
 * does it parse a four-int bounds array and call readAttributes. readAttributes uses parseInt,
 * parseSpecialKey and a constants class loaded by reflection and cached in a static field. The
 * label getters fall back to a one-character string built from the key code when no label was
 * read.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import java.awt.Rectangle;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.ArrayParser;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class DeviceKey extends Rectangle
{
    private String label;
    private String secondaryLabel;
    private int keyCode;
    private int secondaryKeyCode;
    private int value;
    private int index;
    private boolean visible;
    /**
     * True only when the primary key code came from the attribute checked in the phase-0 branch of
     * readAttributes; KeyRepeater reads it through isLabelSet.
     */
    private boolean labelSet;
    /**
     * Sentinel for a field that no attribute supplied or that failed to parse; parseInt,
     * parseSpecialKey and the value lookup all fall back to it.
     */
    public static final int UNSET = -10001;
    /**
     * Static and shared by every key, so the constants class is loaded by the first key that needs
     * it and reused by the rest.
     */
    static Class cachedClass;

    public DeviceKey(final XMLElement xmlElement) {
        super();
        this.label = "";
        this.secondaryLabel = "";
        this.keyCode = UNSET;
        this.secondaryKeyCode = UNSET;
        this.value = UNSET;
        this.index = UNSET;
        this.visible = false;
        this.labelSet = false;
        int phase = DeviceDisplay.phase;
        // Zeros by default, so a key without a bounds attribute becomes an empty rectangle at the
        // origin.
        int[] bounds = { 0, 0, 0, 0 };
        if (phase == 0) {
            if (xmlElement.containsAttribute(unscramble(""))) {
                // Indexes 0 to 3 are read next, so the attribute must hold at least four integers.
                bounds = (int[])ArrayParser.parseArray(xmlElement.getAttributeValue(unscramble("")), Integer.TYPE);
            }
            this.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
            this.readAttributes(xmlElement);
        }
        // The incremented copy is written back to the shared DeviceDisplay.phase, so every later
        // phase check, in this class and elsewhere, sees the new value.
        if (SimulatorBase.menuToggled) {
            ++phase;
            DeviceDisplay.phase = phase;
        }
    }
    
    protected void readAttributes(final XMLElement xmlElement) {
        int phase = DeviceDisplay.phase;
        // In phase 0 with the attribute present, the break keeps the value just read; every other
        // path falls through and sets the label to null, which makes getLabel use the key-code
        // character.
        readLabel: {
            if (xmlElement.containsAttribute(unscramble(""))) {
                this.label = xmlElement.getAttributeValue(unscramble(""));
                if (phase == 0) {
                    break readLabel;
                }
            }
            this.label = null;
        }
        readSecondaryLabel: {
            if (xmlElement.containsAttribute(unscramble(""))) {
                this.secondaryLabel = xmlElement.getAttributeValue(unscramble(""));
                if (phase == 0) {
                    break readSecondaryLabel;
                }
            }
            this.secondaryLabel = null;
        }
        String keyCodeName = "";
        if (phase == 0 && xmlElement.containsAttribute(unscramble(""))) {
            keyCodeName = xmlElement.getAttributeValue(unscramble(""));
            this.labelSet = true;
        }
        else {
            keyCodeName = xmlElement.getAttributeValue(unscramble(""));
        }
        // Examples: "53" gives 53, "A" gives 65 from its first character, and null or "" gives
        // UNSET.
        this.keyCode = this.parseInt(keyCodeName);
        // With no secondary-code attribute in phase 0, the secondary code copies the primary one.
        if (phase == 0 && !xmlElement.containsAttribute(unscramble(""))) {
            this.secondaryKeyCode = this.keyCode;
        }
        else {
            this.secondaryKeyCode = this.parseInt(xmlElement.getAttributeValue(unscramble("")));
        }
        // A missing value attribute in phase 0 likewise copies the primary key code.
        if (phase == 0 && !xmlElement.containsAttribute(unscramble(""))) {
            this.value = this.keyCode;
        }
        else {
            final String valueName = xmlElement.getAttributeValue(unscramble(""));
            try {
                this.value = new Integer(valueName);
            }
            catch (Exception ex) {
                // not a number: look the value up as a static field of a constants class
                try {
                    Class constants = cachedClass;
                    // If the class is still uncached outside phase 0, getField below throws on
                    // null and the value becomes UNSET.
                    if (phase == 0 && constants == null) {
                        constants = loadClass(unscramble(""));
                        cachedClass = constants;
                    }
                    // getInt(null) reads a static field; a missing field or an instance field
                    // throws and leads to UNSET.
                    this.value = constants.getField(valueName).getInt(null);
                }
                catch (Exception ex2) {
                    this.value = UNSET;
                }
            }
        }
        if (phase == 0 && !xmlElement.containsAttribute(unscramble(""))) {
            this.index = UNSET;
        }
        else {
            final String indexName = xmlElement.getAttributeValue(unscramble(""));
            try {
                this.index = new Integer(indexName);
            }
            catch (Exception ex) {
                // Names that are not numbers go through parseSpecialKey, which yields UNSET when
                // none matches.
                this.index = this.parseSpecialKey(indexName);
            }
        }
        // Presence of the attribute alone decides visibility; its value is never read.
        this.visible = xmlElement.containsAttribute(unscramble(""));
    }
    
    protected int parseInt(final String text) {
        try {
            return new Integer(text);
        }
        catch (Exception ex) {
            // not a number: use the code of the first character
            try {
                return new Integer(text.toCharArray()[0] & 0xFFFF);
            }
            catch (Exception ex2) {
                return UNSET;
            }
        }
    }
    
    /**
     * Compares the upper-cased name against a fixed chain of names and returns 1, 2, 5, 6, 8, 9,
     * 10, 11 or 12 for the first match, or UNSET when none match. matched holds 0 or 1 as a flag;
     * outside phase 0 every block is skipped and that flag from the first comparison is returned
     * as is.
     */
    protected int parseSpecialKey(final String keyName) {
        int phase = DeviceDisplay.phase;
        final String upperCase = keyName.toUpperCase();
        int matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        if (phase == 0) {
            if (matched != 0) {
                return 1;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 2;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 5;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 6;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 8;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 9;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 10;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 11;
            }
            matched = (upperCase.equals(unscramble("")) ? 1 : 0);
        }
        if (phase == 0) {
            if (matched != 0) {
                return 12;
            }
            matched = DeviceKey.UNSET;
        }
        return matched;
    }
    
    /**
     * In phase 0 a null label is replaced by the key code cast to a char, so key code 65 gives
     * "A"; outside phase 0 the stored label, even null, is returned.
     */
    public String getLabel() {
        final int phase = DeviceDisplay.phase;
        String labelText = this.label;
        if (phase == 0) {
            if (labelText != null) {
                return this.label;
            }
            labelText = new String(new char[] { (char)this.keyCode });
        }
        return labelText;
    }
    
    /**
     * Same fallback as getLabel, built from the secondary key code.
     */
    public String getSecondaryLabel() {
        final int phase = DeviceDisplay.phase;
        String labelText = this.secondaryLabel;
        if (phase == 0) {
            if (labelText != null) {
                return this.secondaryLabel;
            }
            labelText = new String(new char[] { (char)this.secondaryKeyCode });
        }
        return labelText;
    }
    
    public boolean isLabelSet() {
        return this.labelSet;
    }
    
    public int getKeyCode() {
        return this.keyCode;
    }
    
    public int getSecondaryKeyCode() {
        return this.secondaryKeyCode;
    }
    
    public int getValue() {
        return this.value;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    public void setIndex(final int index) {
        this.index = index;
    }
    
    public void setKeyCode(final int keyCode) {
        this.keyCode = keyCode;
    }
    
    public void setValue(final int value) {
        this.value = value;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    public void setSecondaryKeyCode(final int secondaryKeyCode) {
        this.secondaryKeyCode = secondaryKeyCode;
    }
    
    /**
     * ClassNotFoundException becomes NoClassDefFoundError, an Error, which the catch (Exception)
     * in readAttributes does not catch, so it propagates out of the constructor.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String unscramble(final String encoded) {
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 122;
                    break;
                }
                case 1: {
                    key = 10;
                    break;
                }
                case 2: {
                    key = 6;
                    break;
                }
                case 3: {
                    key = 101;
                    break;
                }
                default: {
                    key = 19;
                    break;
                }
            }
            // The output has the same length as the input, and since XOR is its own inverse,
            // running the routine twice returns the original text.
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        }
        return new String(chars);
    }
}
