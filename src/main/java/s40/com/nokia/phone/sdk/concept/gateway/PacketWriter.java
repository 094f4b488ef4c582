/*
 * Builds one outgoing record in memory and writes it to a DataOutputStream. A caller first calls
 * set with a name and value, which clears earlier entries, then add for each payload item, then
 * writeTo. With legacyMode false, each step keeps size equal to the number of bytes writeTo emits
 * after its leading int, so a reader can take that int as the length of what follows. Strings are
 * measured through a static buffer and stream shared by all instances, in the same form writeUTF
 * sends them. The shared MirrorConnectionPool.legacyMode flag is read on each call and picks the
 * branch taken.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class PacketWriter
{
    private byte [] nameBytes;
    private byte [] valueBytes;
    /**
     * Items in the order add received them, which is the order writeTo sends them. Arrays are held
     * by reference, so changing one after add changes what writeTo sends without updating size.
     */
    private Vector entries = new Vector (10);
    /**
     * Byte count of the name and value encodings plus every counted entry; it excludes the 4-byte
     * int that writeTo puts in front.
     */
    private int size;
    
    /**
     * encodeStream writes into encodeBuffer; the pair is shared by every instance and touched only
     * inside the class-synchronized encodeUtf.
     */
    static ByteArrayOutputStream encodeBuffer;
    static DataOutputStream encodeStream;
    
    static {
        ByteArrayOutputStream tempOut = new ByteArrayOutputStream (256);
        DataOutputStream tempData = null;
        try
        {
            tempOut = new ByteArrayOutputStream (256);
            tempData = new DataOutputStream (tempOut);
        }
        catch (Exception ignore) {}
        
        encodeBuffer = tempOut;
        encodeStream = tempData;
    }

    public PacketWriter()
    {
    }

    /**
     * Starts a new record: size and entries are cleared first so a writer can be reused, then the
     * name and value encodings are stored and counted. For name "ab" and value "xyz" size becomes
     * 4 + 5 = 9.
     */
    public void set (String name, String value)
    {
        boolean legacy = MirrorConnectionPool.legacyMode;
        this.size = 0;
        this.entries.removeAllElements ();
        this.nameBytes = encodeUtf (name);
        this.size += this.nameBytes.length;
        this.valueBytes = encodeUtf (value);
        this.size += this.valueBytes.length;
        // While SimulatorBase.menuToggled is set, every call inverts the shared legacyMode flag,
        // which changes the branch later calls here and in SocketGateway take.
        if (SimulatorBase.menuToggled) MirrorConnectionPool.legacyMode = !legacy;
    }

    /**
     * Stores one item and adds its encoded length to size. With legacyMode false, arrays go to
     * addArray, which counts and stores them itself; other objects are stored here, then Integer
     * adds 4, Short 2, Byte 1, Boolean 1 and String its writeUTF length. Any other type is stored
     * but adds nothing, matching writeTo, which prints such items instead of writing them.
     */
    public void add (Object data)
    {
        boolean legacy = MirrorConnectionPool.legacyMode;
        // A null item throws NullPointerException at getClass.
        boolean match = data.getClass ().isArray();
        if (!legacy)
        {
            if (match)
            {
                this.addArray (data);
                if (!legacy) return;
            }
            this.entries.addElement (data);
            // Each later block tests the next type only if no earlier test matched, since a match
            // returns.
            match = data instanceof Integer;
        }
        if (!legacy)
        {
            if (match)
            {
                this.size += 4;
                if (!legacy) return;
            }
            match = data instanceof Short;
        }
        if (!legacy)
        {
            if (match)
            {
                this.size += 2;
                if (!legacy) return;
            }
            match = data instanceof Byte;
        }
        if (!legacy)
        {
            if (match)
            {
                this.size += 1;
                if (!legacy) return;
            }
            match = data instanceof Boolean;
        }
        if (!legacy)
        {
            if (match)
            {
                this.size += 1;
                if (!legacy) return;
            }
            match = data instanceof String;
        }
        // Example: "hi" encodes as 2 length bytes plus 2 characters, so size grows by 4.
        if (match) this.size += encodeUtf ((String)data).length;
    }

    /**
     * Sends size, the name and value encodings, then each entry in add order, in the formats add
     * and addArray counted. Returns true once everything is written and flushed; on any exception
     * it flushes if it can, prints the trace and returns false, with part of the record possibly
     * already on the stream.
     */
    public boolean writeTo (DataOutputStream out)
    {
        boolean result = false;
        boolean match;
        Object next;
        boolean legacy = MirrorConnectionPool.legacyMode;
        try
        {
            // For set("ab", "xyz") with no entries the output is this 4-byte int plus 9 bytes, 13
            // in all.
            out.writeInt (this.size);
            out.write (this.nameBytes);
            out.write (this.valueBytes);
            
            for (int i = 0; i < this.entries.size (); i++)
            {
                next = this.entries.elementAt (i);
                match = next.getClass ().isArray ();
                if (legacy) return match;
                match: 
                {
                    // Arrays are sent as a 4-byte element count followed by the elements; new
                    // short[]{1,2,3} becomes 4 + 6 = 10 bytes, the amount addArray counted.
                    if (!legacy)
                    {
                        if (match)
                        {
                            match = next instanceof byte [];
                            if (!legacy) if (match) 
                            {
                                byte [] arr = (byte [])next;
                                out.writeInt (arr.length);
                                out.write (arr);
                                out.flush ();
                                if (!legacy) break match;
                            }
                            match = next instanceof short [];
                            if (!legacy) if (match) 
                            {
                                short [] arr = (short [])next;
                                out.writeInt (arr.length);
                                for (int j = 0; j < arr.length; j++) 
                                {
                                    out.writeShort ((int)arr [j]);
                                    if (!legacy) 
                                    {
                                        // The continue skips a flush per element; the stream is
                                        // flushed once after the loop.
                                        if (!legacy) continue;
                                        out.flush ();
                                    };
                                }
                                out.flush ();
                                if (legacy) break;
                                if (!legacy) break match;
                            }
                            match = next instanceof int[];
                            if (!legacy) if (match) {
                                int[] arr = (int[])next;
                                out.writeInt (arr.length);
                                for (int j = 0; j < arr.length; j++) 
                                {
                                    out.writeInt (arr [j]);
                                    if (!legacy) 
                                    {
                                        if (!legacy) continue;
                                        out.flush ();
                                    };
                                }
                                out.flush ();
                                if (legacy) break;
                                if (!legacy) break match;
                            }
                            match = next instanceof boolean[];
                            if (!legacy) if (match) {
                                boolean[] arr = (boolean[])next;
                                out.writeInt (arr.length);
                                for (int j = 0; j < arr.length; j++) 
                                {
                                    // One byte per boolean, matching addArray's count.
                                    out.writeBoolean (arr [j]);                                        
                                }
                                if (!legacy) break match;
                            }
                            match = next instanceof String[];
                            if (!legacy) if (match) {
                                String[] arr = (String[])next;
                                out.writeInt (arr.length);
                                for (int j = 0; j < arr.length; j++) 
                                {
                                    out.writeUTF (arr [j]);
                                }
                                if (!legacy) break match;
                            }
                            // arrays of any other element type are reported and skipped
                            System.out.println (decode ("")+next);
                            if (!legacy) break match;
                        }
                        match = next instanceof Integer;
                    }
                    if (!legacy)
                    {
                        if (match) 
                        {
                            // Unboxed values take 4 bytes for Integer, 2 for Short and 1 for Byte
                            // or Boolean, the sizes add counted.
                            out.writeInt ((Integer)next);
                            if (!legacy) break match;
                        }
                        match = next instanceof Short;
                    }
                    if (!legacy)
                    {
                        if (match) {
                            out.writeShort ((Short)next);
                            if (!legacy) break match;
                        }
                        match = next instanceof Byte;
                    }
                    if (!legacy)
                    {
                        if (match) {
                            out.writeByte ((Byte)next);
                            if (!legacy) break match;
                        }
                        match = next instanceof Boolean;
                    }
                    if (!legacy)
                    {
                        if (match)
                        {
                            out.writeBoolean ((Boolean)next);
                            if (!legacy) break match;
                        }
                        match = next instanceof String;
                    }
                    if (match) {
                        out.writeUTF ((String)next);
                        if (!legacy) break match;
                    }
                    // Reached only when no type matched: the object is printed and nothing is
                    // sent, consistent with add counting zero bytes for it.
                    System.out.println (decode ("")+next);
                }
                if (legacy) break;
            }
            out.flush ();
            result = true;
        }
        catch (Exception e )
        {
            try {out.flush ();} catch (Exception ignore) {}
            e.printStackTrace ();
        }
        return result;
    }

    /**
     * Counts an array's encoded length and stores it: 4 bytes for the element count plus 1 per
     * byte or boolean, 2 per short, 4 per int, and each String's writeUTF length. An array of any
     * other element type adds nothing but is still stored, so writeTo reaches it and prints it.
     */
    private void addArray (Object array)
    {
        boolean match;
        boolean legacy = MirrorConnectionPool.legacyMode;
        
        match = array.getClass ().isArray();
        // A non-array returns without storing anything.
        if (!legacy) if (!match) return;
        if (!legacy) match = array instanceof byte []; 
        pop:
        {
            if (!legacy)
            {
                if (match)
                {
                    this.size += 4;
                    this.size += ((byte [])array).length;
                    if (!legacy) break pop;
                }
                match = array instanceof short [];
            }
            if (!legacy)
            {
                if (match) 
                {
                    this.size += 4;
                    this.size += ((short [])array).length * 2;
                    if (!legacy) break pop;
                }
                match = array instanceof int [];
            }
            if (!legacy)
            {
                if (match) 
                {
                    this.size += 4;
                    this.size += ((int [])array).length * 4;
                    if (!legacy) break pop;
                }
                match = array instanceof boolean [];
            }
            if (!legacy)
            {
                if (match) 
                {
                    this.size += 4;
                    this.size += ((boolean [])array).length;
                    if (!legacy) break pop;
                }
                match = array instanceof String [];
            }
            if (!match) break pop;
            this.size += 4;
            String [] arr = (String [])array;
            // Example: {"a", "bc"} adds 4 + 3 + 4 = 11.
            for (int i = 0; i < arr.length; i++)
            {
                this.size += encodeUtf (arr [i]).length;
                if (legacy) return;
            }
        }
        // Reached after every matched array type and after an unmatched element type.
        this.entries.addElement (array);
    }
    
    /**
     * Returns the bytes writeUTF produces: a 2-byte big-endian length, then the modified UTF-8
     * characters, so "abc" gives 5 bytes. The class lock keeps reset, write and copy together for
     * all threads sharing the static buffer; any exception from writeUTF is swallowed and whatever
     * the buffer then holds is returned.
     */
    private static synchronized byte[] encodeUtf (String input)
    {
        // Reset first so the result holds only this call's bytes.
        encodeBuffer.reset ();
        try
        {
            encodeStream.writeUTF (input);
        }
        catch (Exception ignore) {}
        return encodeBuffer.toByteArray ();
    }
    
    // undoes the XOR masking of string literals
    private static String decode(String s)
    {
        char[] buf = s.toCharArray();
        // The flag m alternates between the bounds check and one XOR step, with the key chosen by
        // index modulo 5; only one-character input starts with the XOR step, which gives the same
        // result as checking first.
        for (int i = 0, k = buf.length, m = (k != 1 ? 1 : 0), t = 0;; ) 
        {
            if (m != 0) 
            {
                if (i >= k) return new String (buf);
                else m = 0;
            } else 
            {
                t = i % 5;
                switch (t) 
                {
                    case 0: t = 0x74; break;
                    case 1: t = 0x5b; break;
                    case 2: t = 0x4f; break;
                    case 3: t = 0x2f; break;
                    default: t = 0x74; break;
                }
                buf[i] = (char)(buf[i] ^ t);
                
                i++;
                m = 1;
            }
        }
    }
}
