/*
 * Forwards frame-positioning calls for a video player as requests over a shared mirror connection
 * and reads back each reply. Every public method runs the same exchange: take connection 1 from
 * the pool, reserve it, write a request header, the inherited nativeHandle and the argument,
 * flush, then read the response header before any payload. The inherited LOCAL_UPDATE flag decides
 * whether a reported error becomes a 0/1 status or a thrown exception. Exceptions are caught,
 * printed and leave the default result of 0, and the finally block releases the connection for the
 * next caller.
 */
package s40.com.nokia.mmedia.control;

public class MirrorFramePositioningControl extends s40.com.nokia.mmedia.control.BaseVideoControl implements s40.javax.microedition.media.control.FramePositioningControl {

  public MirrorFramePositioningControl(int nativeHandle) {
    super(nativeHandle);
  }

  /**
   * The result is the reply's int when LOCAL_UPDATE is 0, or a 1/0 error status otherwise. After
   * any exception it is 0, the same value as a real frame 0.
   */
  public int seek( int frameNumber ) {
    int frame = 0;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;

    try {
      // The connection is reserved before its streams are used, and the finally block below
      // releases it.
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      // The header goes out before the int fields. On the reply side, readResponseHeader must run
      // before isError or any payload read.
      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);

      mOut.writeInt(nativeHandle);
      mOut.writeInt(frameNumber);
      mOut.flush();

      mIn.readResponseHeader();
      boolean error = mIn.isError();
      // In this mode no payload is read. For example, a reply flagged as an error gives 1, and a
      // clean reply gives 0.
      if (LOCAL_UPDATE != 0) {
        frame = error ? 1 : 0;
      } else {
        if (error) {
          // This throw lands in the catch below, so it is only logged and frame stays 0.
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }

        frame = mIn.readInt();
      }
    } catch (Exception e) {
      System.out.println(decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      // This runs on both the success and the failure path, so the pooled connection is not left
      // reserved.
      connection.release();
    }
    return frame;
  }

  /**
   * Sends frameCount in place of a frame number and otherwise follows seek step for step, so with
   * LOCAL_UPDATE nonzero and no error it returns 0.
   */
  public int skip( int frameCount ) {
    int frame = 0;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;

    try {
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);

      mOut.writeInt(nativeHandle);
      mOut.writeInt(frameCount);
      mOut.flush();

      mIn.readResponseHeader();
      boolean error = mIn.isError();
      if (LOCAL_UPDATE != 0) {
        frame = error ? 1 : 0;
      } else {
        if (error) {
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }

        frame = mIn.readInt();
      }
    } catch (Exception e) {
      System.out.println(decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      connection.release();
    }
    return frame;
  }

  /**
   * Unlike the other methods, this one reads a long payload in both modes. The error check applies
   * only when LOCAL_UPDATE is 0.
   */
  public long mapFrameToTime( int frameNumber ) {
    long time = 0;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;

    try {
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);

      mOut.writeInt(nativeHandle);
      mOut.writeInt(frameNumber);
      mOut.flush();

      mIn.readResponseHeader();
      if (LOCAL_UPDATE == 0) {
        if (mIn.isError()) {
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }
      }

      // When LOCAL_UPDATE is nonzero this read also runs after an error reply, because the check
      // above is skipped.
      time = mIn.readLong();
    } catch (Exception e) {
      System.out.println(decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      connection.release();
    }

    return time;
  }

  /**
   * The position goes out as a long after the int handle, so the remote side must read the fields
   * in that order and with those widths.
   */
  public int mapTimeToFrame( long pos ) {
    int frameNumber = 0;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection connection = s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool.getInstance().getConnection(1);
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream mIn = null;
    s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream mOut = null;

    try {
      connection.reserve();
      mIn = connection.getMirrorInput();
      mOut = connection.getMirrorOutput();

      mOut.writeRequestHeader(decrypt(""), decrypt(""), false);

      mOut.writeInt(nativeHandle);
      mOut.writeLong(pos);
      mOut.flush();

      mIn.readResponseHeader();

      boolean error = mIn.isError();
      if (LOCAL_UPDATE != 0) {
        frameNumber = error ? 1 : 0;
      } else {
        if (error) {
          throw new RuntimeException(mIn.getErrorClassName() + "" + mIn.getErrorMsg());
        }

        frameNumber = mIn.readInt();
      }
    } catch (Exception e) {
      System.out.println(decrypt(""));
      System.out.flush();
      e.printStackTrace();
    } finally {
      connection.release();
    }
    return frameNumber;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt( String s ) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // The key cycles through five values by index, so index 7 gives 7 % 5 = 2 and key 52.
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 107;
          break;
        default:
          key = 102;
          break;
      }
      // XOR with the same key undoes itself, so running this method twice on a string returns the
      // input.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}
