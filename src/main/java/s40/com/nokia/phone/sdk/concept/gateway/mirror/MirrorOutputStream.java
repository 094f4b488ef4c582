/*
 * Writes mirror-protocol data on a DataOutputStream: throwable records for responses, request
 * headers and length-prefixed arrays, each matched by a reader in MirrorInputStream. Two static
 * helpers build header layouts as byte arrays in memory, which writeRequestHeader(byte[]) can
 * later send unchanged.
 */
package s40.com.nokia.phone.sdk.concept.gateway.mirror;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MirrorOutputStream
  extends DataOutputStream
{
  public static boolean debugEnabled = false;
  
  public MirrorOutputStream() {
    this(null);
  }
  
  public MirrorOutputStream(OutputStream out) {
    super(out);
  }
  
  public void setOutputStream(OutputStream out) {
    super.out = out;
  }
  
  /**
   * Writes the layout that readResponseHeader reads. When debugEnabled is unset, a null t writes
   * only false, and a null message is written as an empty string, since writeUTF throws on null.
   */
  public void writeThrowable(Throwable t)
    throws IOException
  {
    boolean toggle = debugEnabled;
    super.writeBoolean(t != null);
    if (!toggle) {
      if (t == null) {
        return;
      }
      super.writeUTF(t.getClass().getName());
    }
    
    String msg = t.getMessage();
    if (!toggle) {
      if (msg == null) {
        msg = "";
      }
    }
    super.writeUTF(msg);
  }
  

  /**
   * The leading zero byte selects the single-part branch of readRequestHeader. When the path
   * starts with the unscrambled prefix, everything up to 7 characters past that prefix's first
   * index is cut off before the path is written.
   */
  public void writeRequestHeader(String requestPath, String requestHost, boolean payloadPresent)
    throws IOException
  {
    super.writeByte(0);
    super.writeBoolean(payloadPresent);
    if (requestPath.startsWith(unscramble("")))
    {
      requestPath = requestPath.substring(requestPath.indexOf(unscramble("")) + 7);
    }
    
    super.writeUTF(requestPath);
    super.writeUTF(requestHost);
  }
  
  /**
   * Writes the bytes unchanged with no length prefix, which suits output from mirrorTargetToBytes
   * or buildHeaderBytes.
   */
  public void writeRequestHeader(byte[] header) throws IOException
  {
    super.write(header);
  }
  
  /**
   * Writes an int length and then the raw bytes, as readByteArray expects. A null array throws
   * NullPointerException.
   */
  public void writeByteArray(byte[] array) throws IOException
  {
    super.writeInt(array.length);
    super.write(array);
  }
  
  public void writeShortArray(short[] array) throws IOException
  {
    int len = array.length;
    super.writeInt(len);
    for (int i = 0; i < len;) {
      super.writeShort(array[i]);
      i++; if (debugEnabled) break;
    }
  }
  
  /**
   * Each char goes out as two bytes, high byte first, matching readChar in readCharArray.
   */
  public void writeCharArray(char[] array) throws IOException
  {
    int len = array.length;
    super.writeInt(len);
    for (int i = 0; i < len; i++) {
      super.writeChar(array[i]);
    }
  }
  
  public void writeIntArray(int[] array) throws IOException
  {
    int len = array.length;
    super.writeInt(len);
    for (int i = 0; i < len;) {
      super.writeInt(array[i]);
      i++; if (debugEnabled) break;
    }
  }
  
  public void writeLongArray(long[] array) throws IOException
  {
    int len = array.length;
    super.writeInt(len);
    for (int i = 0; i < len;) {
      super.writeLong(array[i]);
      i++; if (debugEnabled) break;
    }
  }
  
  public void writeBooleanArray(boolean[] array) throws IOException
  {
    int len = array.length;
    super.writeInt(len);
    for (int i = 0; i < len;) {
      super.writeBoolean(array[i]);
      i++; if (debugEnabled) break;
    }
  }
  
  public void writeStringArray(String[] array) throws IOException
  {
    int len = array.length;
    super.writeInt(len);
    for (int i = 0; i < len;) {
      super.writeUTF(array[i]);
      i++; if (debugEnabled) break;
    }
  }
  
  /**
   * Produces the same bytes as writeRequestHeader, in a buffer that starts at 256 bytes and grows
   * as needed. Any exception, such as a null path or an oversized string, is ignored, and the
   * bytes written up to that point are returned.
   */
  public static byte[] mirrorTargetToBytes(String requestPath, String requestHost, boolean payloadPresent)
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeByte(0);
      dos.writeBoolean(payloadPresent);
      if (requestPath.startsWith(unscramble("")))
      {
        requestPath = requestPath.substring(requestPath.indexOf(unscramble("")) + 7);
      }
      
      dos.writeUTF(requestPath);
      dos.writeUTF(requestHost);
    }
    catch (Exception ignored) {}
    return baos.toByteArray();
  }
  
  /**
   * Produces exactly three bytes. Because a positive first byte means multi-part to
   * readRequestHeader, buildHeaderBytes((byte) 3, (byte) 2, true) gives 03 02 01, which reads back
   * as payloadLength 3, payloadCount 2 and payloadPresent true.
   */
  public static byte[] buildHeaderBytes(byte status, byte op, boolean payload) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeByte(status);
      dos.writeByte(op);
      dos.writeBoolean(payload);
    }
    catch (Exception ignored) {}
    return baos.toByteArray();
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
        key = 'L';
        break;
      case 1: 
        key = '\032';
        break;
      case 2: 
        key = '?';
        break;
      case 3: 
        key = '\b';
        break;
      default: 
        key = 'g';
      }
      
      chars[i] = ((char)(c ^ key));
      i++;
    }

    return new String(chars);
  }
}
