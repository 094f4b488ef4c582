/*
 * Decodes on a DataInputStream the headers and length-prefixed arrays that MirrorOutputStream
 * writes. A header read stores its results in fields that the getters return until the next header
 * read. Each header read starts with resetHeader, so flags from the previous message do not carry
 * over; payloadLength and payloadCount are not reset, though. Each array reader reads an int count
 * and then that many big-endian elements.
 */
package s40.com.nokia.phone.sdk.concept.gateway.mirror;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class MirrorInputStream
  extends DataInputStream
{
  private String requestPath;
  private String requestHost;
  private boolean payloadPresent;
  private boolean error;
  private String errorClassName;
  private String errorMsg;
  private boolean multiPart;
  private int payloadLength;
  private int payloadCount;
  public static boolean debugEnabled = false;
  
  public MirrorInputStream() {
    this(null);
  }
  
  public MirrorInputStream(InputStream in) {
    super(in);
  }
  
  public String getRequestPath() {
    return requestPath;
  }
  
  public String getRequestHost() {
    return requestHost;
  }
  
  public boolean isError() {
    return error;
  }
  
  public String getErrorClassName() {
    return errorClassName;
  }
  
  public String getErrorMsg() {
    return errorMsg;
  }
  
  public boolean isPayloadPresent() {
    return payloadPresent;
  }
  
  public boolean isMultiPart() {
    return multiPart;
  }
  
  public int getPayloadLength() {
    return payloadLength;
  }
  
  public int getPayloadCount() {
    return payloadCount;
  }
  
  public void setInputStream(InputStream in) {
    super.in = in;
  }
  
  private final void resetHeader() {
    requestPath = null;
    requestHost = null;
    error = false;
    errorClassName = null;
    errorMsg = null;
    payloadPresent = false;
    multiPart = false;
  }
  
  /**
   * Reads the layout that writeThrowable produces: a boolean, and only when it is true, the class
   * name and then the message.
   */
  public void readResponseHeader()
    throws IOException
  {
    resetHeader();
    error = super.readBoolean();
    if (error) {
      errorClassName = super.readUTF();
      errorMsg = super.readUTF();
    }
  }
  
  /**
   * When MirrorOutputStream.debugEnabled is unset, the leading signed byte picks the layout. A
   * positive byte means multi-part: it is taken as payloadLength and followed by a count byte and
   * a payload flag, and the method returns. Zero or a negative byte, such as 0x80 to 0xFF, is
   * followed by the flag, the path and the host, which is the layout writeRequestHeader writes. A
   * path that begins with '.' gets a prefix, and an empty path makes charAt(0) throw
   * StringIndexOutOfBoundsException. When the flag is set, the reads follow a different order.
   */
  public void readRequestHeader()
    throws IOException
  {
    boolean toggle = MirrorOutputStream.debugEnabled;
    resetHeader();
    int len = super.readByte();
    int first = len;
    if (!toggle) {
      if (first > 0) {
        multiPart = true;
        payloadLength = len;
        payloadCount = super.readByte();
        payloadPresent = super.readBoolean();
        if (!toggle) return;
        SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
      }
      multiPart = false;
      payloadPresent = super.readBoolean();
      requestPath = super.readUTF();
      if (toggle) {
        requestHost = super.readUTF(); return;
      }
      first = requestPath.charAt(0);
    }
    if (first == '.') {
      requestPath = new StringBuffer().append(unscramble("")).append(requestPath).toString();
    }
    requestHost = super.readUTF();
  }
  
  public void readBytesInto(byte[] array, int offset, int length) throws IOException
  {
    super.readFully(array, offset, length);
  }
  
  /**
   * Each short is built from two bytes, high byte first, so the bytes 0x12 and 0x34 give 0x1234.
   */
  public void readShortsInto(short[] array, int offset, int length) throws IOException
  {
    int end = offset + length;
    for (int i = offset; 
        i < end; i++) {
      array[i] = ((short)(read() << 8 | read()));
      if (MirrorOutputStream.debugEnabled) {
        break;
      }
    }
  }
  
  /**
   * Four bytes, high byte first, form each int; 00 00 01 02 gives 258.
   */
  public void readIntsInto(int[] array, int offset, int length) throws IOException
  {
    int end = offset + length;
    for (int i = offset; i < end; i++) {
      array[i] = (read() << 24 | read() << 16 | read() << 8 | read());
    }
  }
  
  /**
   * A negative length makes the array allocation throw NegativeArraySizeException, and a stream
   * that ends early makes readFully throw EOFException.
   */
  public byte[] readByteArray() throws IOException
  {
    int len = readInt();
    byte[] array = new byte[len];
    readFully(array, 0, len);
    return array;
  }
  
  public short[] readShortArray() throws IOException
  {
    int len = readInt();
    short[] array = new short[len];
    readShortsInto(array, 0, len);
    return array;
  }
  
  /**
   * When MirrorOutputStream.debugEnabled is set, the loop ends before reading anything, and the
   * array keeps its default zero chars; readLongArray and readBooleanArray behave the same way.
   */
  public char[] readCharArray() throws IOException
  {
    boolean toggle = MirrorOutputStream.debugEnabled;
    int len = readInt();
    char[] array = new char[len];
    for (int i = 0; i < len;) {
      if (toggle) break;
      array[i] = readChar();
      i++; if (toggle) break;
    }
    return array;
  }
  
  public int[] readIntArray() throws IOException
  {
    int len = readInt();
    int[] array = new int[len];
    readIntsInto(array, 0, len);
    return array;
  }
  
  public long[] readLongArray() throws IOException
  {
    boolean toggle = MirrorOutputStream.debugEnabled;
    int len = readInt();
    long[] array = new long[len];
    for (int i = 0; i < len;) {
      if (toggle) break;
      array[i] = readLong();
      i++; if (toggle) break;
    }
    return array;
  }
  
  public boolean[] readBooleanArray() throws IOException
  {
    boolean toggle = MirrorOutputStream.debugEnabled;
    int len = readInt();
    boolean[] array = new boolean[len];
    for (int i = 0; i < len;) {
      if (toggle) break;
      array[i] = readBoolean();
      i++; if (toggle) break;
    }
    if (SimulatorBase.menuToggled) MirrorOutputStream.debugEnabled = !toggle;
    return array;
  }
  
  /**
   * Each element is a modified UTF-8 string with a two-byte length prefix, matching
   * writeStringArray.
   */
  public String[] readStringArray() throws IOException
  {
    int len = readInt();
    String[] strings = new String[len];
    for (int i = 0; i < len; i++) {
      strings[i] = readUTF();
    }
    return strings;
  }
  
  // XORs every character with a repeating five-key sequence.
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    int len = chars.length;
    int i = 0;
    while (i < len) {
      char c = chars[i];
      char key;
      switch (i % 5) {
      case 0: 
        key = '\027';
        break;
      case 1: 
        key = 'p';
        break;
      case 2: 
        key = 'g';
        break;
      case 3: 
        key = '\032';
        break;
      default: 
        key = 'p';
      }
      
      chars[i] = ((char)(c ^ key));
      i++;
    }

    return new String(chars);
  }
}
