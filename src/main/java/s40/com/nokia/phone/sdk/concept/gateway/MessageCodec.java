/*
 * Builds and parses big-endian binary messages in memory through a DataOutputStream over a
 * growable byte buffer and a DataInputStream over a supplied byte array. A sender calls
 * writeHeader, then the write methods in the agreed order, then finish, which fills in the
 * four-byte length at the front. A receiver passes the received bytes to setInput and calls the
 * matching read methods in the same order. Array reads check the leading count against the bytes
 * left unless MirrorConnectionPool.legacyMode is set. The read and write methods catch every
 * exception and return defaults or null, printing diagnostics according to legacyMode and
 * debugEnabled.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Every message has a simple structure in which each type of data must be
 * written and read in the same order. Arrays are written with their length
 * first, followed by the actual values.
 */
public class MessageCodec {

    /**
     * Static, so one switch covers every instance. Outside legacy mode it decides whether failures
     * are printed. In legacy mode the scalar readers use it as their fallback value instead.
     */
    public static boolean debugEnabled = false;
    /**
     * Null until setInput is called, so any read before that fails inside its try block and
     * returns that method's fallback.
     */
    private ByteArrayInputStream inputBuffer;
    private ByteArrayOutputStream outputBuffer;
    private DataInputStream input;
    /**
     * Wraps outputBuffer for the object's whole life, so resetting outputBuffer also empties what
     * this stream writes into.
     */
    private DataOutputStream output;
    /**
     * Set by writeHeader and cleared by finish. It tells finish that the first four bytes are a
     * length placeholder to overwrite.
     */
    private boolean headerPending = false;

    public MessageCodec() {
        
        // 512 is only the starting capacity; the buffer grows as writes need it.
        outputBuffer = new ByteArrayOutputStream(512);
        output = new DataOutputStream(outputBuffer);

    }

    /**
     * Writes a header to the buffer. The header consists of a 4 byte integer
     * placeholder for the length, followed by the declaring class taken from
     * the method string and the signature, both as UTF strings.
     * @param method string from which the declaring class is taken
     * @param signature signature written after the declaring class
     */
    public synchronized void writeHeader(String method, String signature) {
        // Drops any earlier message so the header starts at offset 0, which finish relies on when
        // it patches bytes 0 to 3.
        outputBuffer.reset();
        headerPending = true;
        // Takes everything from seven characters past the start of the located marker. If the
        // marker is absent, indexOf gives -1 and the substring starts at index 6. This line is
        // outside any try block, so a null method string throws to the caller.
        String declaringClass = method.substring(method.indexOf(decryptString("")) + 7);
        // Four zero bytes reserve the slot that finish overwrites with the real length.
        writeInt(0);
        writeString(declaringClass);
        writeString(signature);
    }

    /**
     * Each call replaces the reader, and reading restarts at offset 0 of the new array.
     */
    public synchronized void setInput(byte[] input) {
        inputBuffer = new ByteArrayInputStream(input);
        this.input = new DataInputStream(inputBuffer);
    }

    public synchronized void reset() {
        // Clears only the written bytes; headerPending keeps its value, so finish still treats the
        // first four bytes as the length slot.
        outputBuffer.reset();
    }

    /**
     * Flushes the buffer and overwrites the length in the header with the
     * actual length
     * @return the buffer as a byte array
     */
    public synchronized byte[] finish() {
        // Read once, so the flush handling and the length patch below use the same mode.
        boolean legacy = MirrorConnectionPool.legacyMode;
        try {
            output.flush();
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        
        // toByteArray returns a new array, so later writes do not change what a caller already
        // holds.
        byte[] bytes = outputBuffer.toByteArray();
        
        if (!legacy) {
            if (headerPending) {
                // The length excludes its own four bytes. For example, class "A" (2+1 bytes) and
                // signature "()V" (2+3 bytes) give 12 bytes in all, so the length is 8 and bytes 0
                // to 3 become 0, 0, 0, 8.
                int length = bytes.length - 4;
                // Big-endian byte order, matching DataInputStream.readInt on the receiving side.
                bytes[0] = (byte) ((length >>> 24) & 0xFF);
                bytes[1] = (byte) ((length >>> 16) & 0xFF);
                bytes[2] = (byte) ((length >>> 8) & 0xFF);
                bytes[3] = (byte) ((length >>> 0) & 0xFF);
            }
        }

        // Cleared in legacy mode too, so a later message built without writeHeader is not patched.
        headerPending = false;       
        
        return bytes;
    }

    //************************************************************************* Write methods
    public synchronized void writeBoolean(boolean value) {
        try {
            // Writes one byte, 1 for true and 0 for false.
            output.writeBoolean(value);
        } catch (Exception ex) {
            // The mode is read only after a failure. In legacy mode the stack trace is always
            // printed; otherwise it is printed only when debugEnabled is set. The other scalar
            // writers handle failures the same way.
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeByte(byte value) {
        try {
            output.writeByte(value);
        } catch (Exception ex) {
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeBytes(byte[] values) {
        boolean legacy = MirrorConnectionPool.legacyMode;
        try {
            // The element count goes first, so the reader can size its array. A null array throws
            // here, the exception is caught, and nothing is written.
            output.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                output.writeByte(values[i]);
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeShort(short value) {
        try {
            // Writes two bytes, high byte first.
            output.writeShort(value);
        } catch (Exception ex) {
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeShorts(short[] values) {
        boolean legacy = MirrorConnectionPool.legacyMode;
        try {
            // The count is in elements, not bytes; each short then takes two bytes.
            output.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                output.writeShort(values[i]);
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeInt(int value) {
        try {
            output.writeInt(value);
        } catch (Exception ex) {
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeInts(int[] values) {
        boolean legacy = MirrorConnectionPool.legacyMode;
        try {
            // Count and elements are both four-byte big-endian ints.
            output.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                output.writeInt(values[i]);
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeChar(char value) {
        try {
            // Writes the char as one two-byte UTF-16 unit.
            output.writeChar(value);
        } catch (Exception ex) {
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeChars(char[] values) {
        boolean legacy = MirrorConnectionPool.legacyMode;
        try {
            // The count is in chars, and each char then takes two bytes.
            output.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                // writeChar catches its own exceptions, so a failing element never reaches the
                // outer catch and the loop carries on.
                writeChar(values[i]);
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeLong(long value) {
        try {
            output.writeLong(value);
        } catch (Exception ex) {
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeLongs(long[] values) {
        boolean legacy = MirrorConnectionPool.legacyMode;
        try {
            // Each long takes eight bytes after the four-byte count.
            output.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                output.writeLong(values[i]);
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeString(String value) {
        try {
            // writeUTF emits a two-byte length and then modified UTF-8. A null string, or one
            // whose encoding is longer than 65535 bytes, throws. The exception is caught here, so
            // that field is missing from the stream and every later read on the receiving side is
            // shifted.
            output.writeUTF(value);
        } catch (Exception ex) {
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void writeStrings(String[] values) {
        boolean legacy = MirrorConnectionPool.legacyMode;
        try {
            output.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                // writeString swallows its own failures, so one bad element is skipped while the
                // count written above still includes it.
                writeString(values[i]);
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    //************************************************************************* Read methods
    public synchronized boolean readBoolean() {
        // Outside legacy mode, a failed read returns this default of true.
        boolean value = true;
        try {
            value = input.readBoolean();
        } catch (Exception ex) {
            boolean debug = debugEnabled;
            // In legacy mode a failure returns the debug flag itself, without printing anything.
            if (MirrorConnectionPool.legacyMode) {
                return debug;
            }
            if (debug) {
                System.out.println(decryptString(""));
                ex.printStackTrace();
            }
        }
        return value;
    }

    public synchronized byte readByte() {
        byte value = 0;
        try {
            value = input.readByte();
        } catch (Exception ex) {
            boolean debug = debugEnabled;
            if (MirrorConnectionPool.legacyMode) {
                // In legacy mode a failure gives 1 when debugEnabled is set and 0 otherwise;
                // outside legacy mode it gives the 0 above.
                return (byte) (debug ? 1 : 0);
            }
            if (debug) {
                System.out.println(decryptString(""));
                ex.printStackTrace();
            }
        }
        return value;
    }

    public synchronized byte[] readBytes() {
        boolean legacy = MirrorConnectionPool.legacyMode;
        // Stays null if reading or checking the count fails. If a failure comes partway through
        // the elements, the array is still returned, with the unread slots left at zero.
        byte[] values = null;
        try {
            // One byte per element, so a count of 10 with only 6 bytes left fails the check, and
            // null is returned.
            int length = readLength(1);
            values = new byte[length];
            for (int i = 0; i < length; i++) {
                values[i] = input.readByte();
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return values;
    }

    public synchronized short readShort() {
        short value = 0;
        try {
            value = input.readShort();
        } catch (Exception ex) {
            boolean debug = debugEnabled;
            if (MirrorConnectionPool.legacyMode) {
                // Same legacy fallback as readByte: 1 when debugEnabled is set, otherwise 0.
                return (short) (debug ? 1 : 0);
            }
            if (debug) {
                System.out.println(decryptString(""));
                ex.printStackTrace();
            }
        }
        return value;
    }

    public synchronized short[] readShorts() {
        boolean legacy = MirrorConnectionPool.legacyMode;
        short[] values = null;
        try {
            // Two bytes per short, so a count of 3 needs at least 6 remaining bytes.
            int length = readLength(2);
            values = new short[length];
            for (int i = 0; i < length; i++) {
                values[i] = input.readShort();
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return values;
    }

    public synchronized int readInt() {
        int value = 0;
        try {
            value = input.readInt();
        } catch (Exception ex) {
            boolean debug = debugEnabled;
            if (MirrorConnectionPool.legacyMode) {
                // Legacy fallback is 1 or 0 depending on debugEnabled; outside legacy mode a
                // failure returns 0.
                return debug ? 1 : 0;
            }
            if (debug) {
                System.out.println(decryptString(""));
                ex.printStackTrace();
            }
        }
        return value;
    }

    public synchronized int[] readInts() {
        boolean legacy = MirrorConnectionPool.legacyMode;
        int[] values = null;
        try {
            // Four bytes per int, so a count of 5 needs 20 remaining bytes.
            int length = readLength(4);
            values = new int[length];
            for (int i = 0; i < length; i++) {
                values[i] = input.readInt();
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return values;
    }

    public synchronized long readLong() {
        long value = 0;
        try {
            value = input.readLong();
        } catch (Exception ex) {
            // Unlike the other scalar readers, this one prints the stack trace in legacy mode and
            // always falls back to 0.
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return value;
    }

    public synchronized long[] readLongs() {
        boolean legacy = MirrorConnectionPool.legacyMode;
        long[] values = null;
        try {
            // Eight bytes per long. A count of 300,000,000 needs 2,400,000,000 bytes, which is
            // beyond int range, so readLength multiplies in long to keep the comparison correct.
            int length = readLength(8);
            values = new long[length];
            for (int i = 0; i < length; i++) {
                values[i] = input.readLong();
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return values;
    }

    public synchronized char readChar() {
        char value = 0;
        try {
            value = input.readChar();
        } catch (Exception ex) {
            boolean debug = debugEnabled;
            if (MirrorConnectionPool.legacyMode) {
                // Legacy fallback is char 1 or char 0 depending on debugEnabled.
                return (char) (debug ? 1 : 0);
            }
            if (debug) {
                System.out.println(decryptString(""));
                ex.printStackTrace();
            }
        }
        return value;
    }

    public synchronized char[] readChars() {
        boolean legacy = MirrorConnectionPool.legacyMode;
        char[] values = null;
        try {
            // Chars were written as two bytes each, matching writeChars.
            int length = readLength(2);
            values = new char[length];
            for (int i = 0; i < length; i++) {
                values[i] = input.readChar();
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return values;
    }

    public synchronized String readString() {
        String value = null;
        try {
            // readUTF reads the two-byte length and then that many bytes of modified UTF-8. A
            // failure leaves the result null.
            value = input.readUTF();
        } catch (Exception ex) {
            boolean legacy = MirrorConnectionPool.legacyMode;
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return value;
    }

    public synchronized String[] readStrings() {
        boolean legacy = MirrorConnectionPool.legacyMode;
        String[] values = null;
        try {
            // Two is the smallest size of an encoded string, since each carries a two-byte length
            // prefix. The check is therefore a lower bound that rules out counts the remaining
            // bytes cannot possibly hold.
            int length = readLength(2);
            values = new String[length];
            for (int i = 0; i < length; i++) {
                values[i] = input.readUTF();
                if (legacy || legacy) {
                    break;
                }
            }
        } catch (Exception ex) {
            if (!legacy) {
                if (debugEnabled) {
                    System.out.println(decryptString(""));
                    ex.printStackTrace();
                }
            } else {
                ex.printStackTrace();
            }
        }
        return values;
    }

    // Reads an array length and checks that the remaining input can hold that many elements
    private int readLength(int elementSize) throws IOException {
        // For a ByteArrayInputStream, available() is the exact number of unread bytes.
        int length = input.readInt();
        // The cast to long stops the product from overflowing int. A negative count passes this
        // check because the product is negative. The caller's array allocation then throws
        // NegativeArraySizeException, which its catch turns into a null result.
        if (!MirrorConnectionPool.legacyMode
                && (long) length * elementSize > input.available()) {
            // The callers catch this and return null instead of allocating an oversized array.
            throw new IOException();
        }
        return length;
    }

    // Decodes an obfuscated literal by XOR with a repeating five-character key
    private static String decryptString(String enc) {
        // The characters are transformed in place, one position at a time, using the key character
        // at the same index modulo five. The method returns once the index reaches the input
        // length.
        char[] chars = enc.toCharArray();
        int original = chars.length;
        // A one-character input skips the first bounds check, transforms its single character, and
        // then returns on the next check.
        boolean checkEnd = original != 1;
        int i = 0;
        while (true) {
            if (checkEnd) {
                if (i >= original) {
                    return new String(chars);
                }
                checkEnd = false;
                continue;
            } else {
                char[] target = chars;
                int index = i;
                while (true) {
                    target[index] = (char) (target[index] ^
                            "1XAlE".charAt(i % 5));
                    i++;
                    if (original != 0) {
                        checkEnd = true;
                        break;
                    }
                    target = chars;
                    index = original;
                }
            }
        }
    }
}
