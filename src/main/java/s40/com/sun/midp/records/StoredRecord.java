/*
 * Represents one stored record: a name, creation and modification times, a data payload, an extra
 * payload and a label. readRecord builds it from six consecutive fields in the order name,
 * created, modified, data, extra and label, with tags 1 to 6, and checks each against the tag the
 * reader filled in. The data and extra getters return copies of their arrays, while the name and
 * label are returned as held. The class also works with two static flags: the constructor flips
 * the menu toggle when checksEnabled is set, and getExtra flips checksEnabled while that toggle is
 * on.
 */
package s40.com.sun.midp.records;

import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class StoredRecord
{
    public static final byte TAG_NAME = 1;
    public static final byte TAG_CREATED = 2;
    public static final byte TAG_MODIFIED = 3;
    public static final byte TAG_DATA = 4;
    public static final byte TAG_EXTRA = 5;
    public static final byte TAG_LABEL = 6;
    
    private String name;
    private long created;
    private long modified;
    private byte[] data;
    private byte[] extra;
    private String label;
    
    static StoredRecord readRecord(RecordReader recordReader) throws IOException
    {
        boolean enabled = RecordTypes.checksEnabled;
        // One tag buffer is reused for every field, and readField overwrites its single byte on
        // each call, so each tag check must happen before the next read.
        byte[] tag = new byte[1];
        Object nameField = recordReader.readField(tag);
        // A null here ends the list cleanly. End of input before any later field leaves the
        // previous tag in the buffer, so the tag check for that field throws.
        if(nameField == null) {
            return null;
        }
        Object nameValue = tag;
        if(!enabled) {
            // With checksEnabled clear, a field whose tag is not the expected one aborts the whole
            // read with an IOException.
            if(tag[0] != TAG_NAME) {
                throw new IOException(decodeText(""));
            }
            nameValue = nameField;
        }
        // With checksEnabled clear, the name has to be a type 2 field; a bytes field fails this
        // cast with ClassCastException rather than IOException.
        String name = (String) nameValue;
        Object createdField = recordReader.readField(tag);
        Object createdValue = tag;
        if(!enabled) {
            if(tag[0] != TAG_CREATED) {
                throw new IOException(decodeText(""));
            }
            createdValue = createdField;
        }
        // The created time has to be a type 3 field; a string or bytes field here throws
        // ClassCastException.
        long created = ((Long) createdValue).longValue();
        Object modifiedField = recordReader.readField(tag);
        Object modifiedValue = tag;
        if(!enabled) {
            if(tag[0] != TAG_MODIFIED) {
                throw new IOException(decodeText(""));
            }
            modifiedValue = modifiedField;
        }
        long modified = ((Long) modifiedValue).longValue();
        Object dataField = recordReader.readField(tag);
        byte[] data = tag;
        if(!enabled) {
            if(data[0] != TAG_DATA) {
                throw new IOException(decodeText(""));
            }
            // The data and extra fields have to be type 1, so their arrays come straight from the
            // reader; a string field would fail this cast.
            data = (byte[]) dataField;
        }
        Object extraField = recordReader.readField(tag);
        byte[] extra = tag;
        if(!enabled) {
            if(extra[0] != TAG_EXTRA) {
                throw new IOException(decodeText(""));
            }
            extra = (byte[]) extraField;
        }
        Object labelField = recordReader.readField(tag);
        Object labelValue = tag;
        if(!enabled) {
            if(tag[0] != TAG_LABEL) {
                throw new IOException(decodeText(""));
            }
            labelValue = labelField;
        }
        String label = (String) labelValue;
        return new StoredRecord(name, created, modified, data, extra, label);
    }
    
    public StoredRecord(final String name,
    final long     created,
    final long     modified,
    final byte[]   data,
    final byte[]   extra,
    final String   label
    )
    {
        final boolean enabled = RecordTypes.checksEnabled;
        this.name       = name;
        this.created    = created;
        this.modified   = modified;
        this.data       = data;
        this.extra      = extra;
        this.label      = label;
        // Each record built while checksEnabled is set flips the shared menu toggle, so an even
        // number of such constructions leaves it as it was.
        if(enabled) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public long   getCreated()
    {
        return this.created;
    }
    
    public long   getModified()
    {
        return this.modified;
    }
    
    public byte[] getData()
    {
        // Returns a fresh copy so callers cannot change the stored bytes through it; a null data
        // array throws NullPointerException here.
        byte[] data = new byte[this.data.length];
        System.arraycopy(this.data, 0, data, 0, this.data.length);
        return data;
    }
    
    public byte[] getExtra()
    {
        final boolean enabled = RecordTypes.checksEnabled;
        byte[] extra = new byte[this.extra.length];
        System.arraycopy(this.extra, 0,    extra, 0, this.extra.length);
        // While the menu toggle is on, each call inverts checksEnabled for all record classes, so
        // two calls in a row restore it.
        if(SimulatorBase.menuToggled) {
            RecordTypes.checksEnabled = !enabled;
        }
        return extra;
    }
    
    public String getLabel()
    {
        String labelCopy = this.label;
        // With checksEnabled clear, a null label is replaced by decodeText's result; with it set,
        // the held value is returned, even when it is null.
        if(!RecordTypes.checksEnabled) {
            if(labelCopy == null) {
                return decodeText("");
            }
            labelCopy = this.label;
        }
        return labelCopy;
    }
    
    public void setLabel(final String label)
    {
        // A null argument is ignored, so this method can change the label but never clear it.
        if(label == null) {
            return;
        }
        this.label = label;
    }
    
    /**
     * Each character at index i is XORed with this decoder's own key value for i % 5.
     */
    private static String decodeText(final String text)
    {
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        int index = 0;
        // XOR every character with a repeating five-value key
        while(index < length) {
            int key;
            switch(index % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
