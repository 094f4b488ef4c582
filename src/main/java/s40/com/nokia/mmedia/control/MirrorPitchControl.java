/*
 * Forwards pitch queries and pitch changes for a player over a pooled mirror connection. Each
 * method fetches connection 1 inside its try block, reserves it, writes a request header and the
 * inherited nativeHandle, and adds the pitch value only when setting. It then reads the response
 * header and either returns the reply's int or, when the inherited LOCAL_UPDATE is nonzero, a 1/0
 * error status. Exceptions are printed with the class name and leave a result of 0, and finally
 * releases the connection.
 */
package s40.com.nokia.mmedia.control;

public class MirrorPitchControl extends s40.com.nokia.mmedia.control.BaseVideoControl implements s40.javax.microedition.media.control.PitchControl {

  public MirrorPitchControl(int nativeHandle) {
    super(nativeHandle);
  }

  /**
   * Sends the handle followed by millisemitones. When LOCAL_UPDATE is 0 the returned int comes
   * from the reply, not from the argument.
   */
  public int setPitch( int millisemitones ) {
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;
    int retval = 0;
    try {
      // The pool lookup sits inside the try here, so a failure while getting the connection is
      // caught and printed like any other exception.
      connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);
      mOut.writeInt(nativeHandle);
      mOut.writeInt(millisemitones);
      mOut.flush();

      mIn.readResponseHeader();
      boolean error = mIn.isError();
      // In this mode no payload int is consumed. For example, an error reply yields 1 and a clean
      // reply yields 0.
      if (LOCAL_UPDATE != 0) {
        retval = error ? 1 : 0;
      } else {
        if (error) {
          // This exception is caught just below, so the caller sees 0 rather than the error.
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }

        retval = mIn.readInt();
      }
    } catch (Exception e) {
      // The message wraps the runtime class name between two decoded strings, so a subclass prints
      // its own name.
      System.out.println(decrypt("") + getClass().getName() + decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      // Releasing in finally frees the pooled connection whichever way the try block ends.
      connection.release();
    }

    return retval;
  }

  /**
   * Writes only the handle, with no argument, and reads the same reply layout as setPitch.
   */
  public int getPitch() {
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;
    int retval = 0;
    try {
      connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);
      mOut.writeInt(nativeHandle);
      mOut.flush();

      mIn.readResponseHeader();
      boolean error = mIn.isError();
      if (LOCAL_UPDATE != 0) {
        retval = error ? 1 : 0;
      } else {
        if (error) {
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }

        retval = mIn.readInt();
      }
    } catch (Exception e) {
      System.out.println(decrypt("") + getClass().getName() + decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      connection.release();
    }

    return retval;
  }

  /**
   * Follows getPitch's exchange with its own request header. The remote side must answer with a
   * response header and then an int.
   */
  public int getMaxPitch() {
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;
    int retval = 0;
    try {
      connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);
      mOut.writeInt(nativeHandle);
      mOut.flush();

      mIn.readResponseHeader();
      boolean error = mIn.isError();
      if (LOCAL_UPDATE != 0) {
        retval = error ? 1 : 0;
      } else {
        if (error) {
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }

        retval = mIn.readInt();
      }
    } catch (Exception e) {
      System.out.println(decrypt("") + getClass().getName() + decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      connection.release();
    }

    return retval;
  }

  /**
   * Same exchange as getMaxPitch, and after any failure it also returns 0.
   */
  public int getMinPitch() {
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;
    int retval = 0;
    try {
      connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);
      mOut.writeInt(nativeHandle);
      mOut.flush();

      mIn.readResponseHeader();
      boolean error = mIn.isError();
      if (LOCAL_UPDATE != 0) {
        retval = error ? 1 : 0;
      } else {
        if (error) {
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }

        retval = mIn.readInt();
      }
    } catch (Exception e) {
      System.out.println(decrypt("") + getClass().getName() + decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      connection.release();
    }

    return retval;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt( String s ) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // The key index repeats every five characters, so index 9 maps to 9 % 5 = 4 and the default
      // key 124.
      switch (i % 5) {
        case 0:
          key = 68;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 124;
          break;
      }
      // Each char is XORed with its key, and applying the same method again restores the original
      // text.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}
