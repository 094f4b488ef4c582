/*
 * Implements the video control for a player by sending display requests over a pooled mirror
 * connection and driving a UI interceptor. The constructor looks up the player by handle and asks
 * the static MMCreator, which must first be set through setMMCreator, for a frame image and an
 * interceptor. initDisplayMode must run before most other calls, because checkInitialized rejects
 * a displayMode of -1. Each remote call reserves connection 1, writes a request header and its
 * arguments, and reads the response header; the connection is released in finally unless the call
 * has marked it to stay reserved. Behaviour branches throughout on the shared
 * BaseVideoControl.state flag, where 0 selects strict argument checks and error reporting.
 */
package s40.com.nokia.mmedia.control;

import s40.com.nokia.mmedia.MMAConfigAccess;
import s40.com.nokia.mmedia.PlayerTable;
import s40.com.nokia.mmedia.SimulatorPlayer;
import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import s40.javax.microedition.lcdui.Canvas;
import s40.javax.microedition.lcdui.Image;
import s40.javax.microedition.lcdui.Item;
import s40.javax.microedition.media.MediaException;
import s40.javax.microedition.media.PlayerListener;
import s40.javax.microedition.media.control.VideoControl;

public class SVideoControl implements VideoControl {

    protected static final String EMPTY_STRING = "";
    /**
     * Handle passed to the constructor; it is used to look up the player in PlayerTable and is
     * written as the first int of every remote request.
     */
    protected int playerId;
    protected UIInterceptor interceptor;
    protected SimulatorPlayer player;
    protected Image frameImage;
    /**
     * Stays -1 until initDisplayMode stores the requested mode, which is 0 or 1 when state is 0.
     */
    protected int displayMode;
    protected boolean visible;
    /**
     * Position kept by setDisplayLocation and setDisplayFullScreen; it is only read back by the
     * getters and is never sent over the connection.
     */
    protected int displayX;
    protected int displayY;
    /**
     * Refreshed from the current configuration on each getSnapshot call, and used as the encoding
     * when imageType is null.
     */
    private String defaultPath;
    /**
     * Position saved when entering full screen and restored when leaving it.
     */
    private int savedX;
    private int savedY;

    public SVideoControl(int handle) {
        playerId = handle;
        displayMode = -1;
        player = PlayerTable.getInstance().getPlayer(playerId);

        // creator must already be set; each factory call gets its own new ControlHelper, and the
        // interceptor is built around the frame image created just before it.
        frameImage = creator.createVideoFrameImage(playerId, new ControlHelper());
        interceptor = creator.createLCDUIInterceptor(frameImage, this, new ControlHelper());
    }

    /**
     * Only the first non-null creator is kept; once one is set, later calls have no effect.
     */
    public final static void setMMCreator(MMCreator creator) {
        if (SVideoControl.creator == null) {
            SVideoControl.creator = creator;
        }
    }
    static MMCreator creator;

    public UIInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Throws IllegalStateException for any call that needs a display mode until initDisplayMode
     * has stored one.
     */
    private void checkInitialized() {
        if(displayMode == -1)
            throw new IllegalStateException(decode(""));
    }

    public synchronized Object initDisplayMode(int mode, Object arg) {
        // The shared flag is read once, so every check and branch in this call sees the same value
        // even if another call changes it.
        int state = BaseVideoControl.state;

        // With state 0 the checks are strict: a second initialization fails, the mode must be 0 or
        // 1, and mode 1 needs a Canvas. Otherwise the call is rejected only when the control is
        // still uninitialized and the argument is not a Canvas.
        if (state == 0) {
            if (displayMode != -1) {
                throw new IllegalStateException(decode(""));
            }
            if (mode != 1 && mode != 0) {
                throw new IllegalArgumentException(decode(""));
            }
            if (mode == 1 && !(arg instanceof Canvas)) {
                throw new IllegalArgumentException(decode(""));
            }
        } else if (displayMode == -1 && !(arg instanceof Canvas)) {
            throw new IllegalArgumentException(decode(""));
        }

        MirrorConnection conn = null;
        // while the state flag is set, the connection is left reserved
        boolean keepReserved = false;
        try {
            // Sends the player id, the mode and four zero ints as one request; reading the
            // response header consumes the reply before the connection can go back to the pool.
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.writeInt(mode);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.flush();
            in.readResponseHeader();
            // With non-zero state the error flag is not checked. With state 0 a remote error
            // becomes a RuntimeException that the catch below only logs, so initialization
            // continues either way.
            if (state != 0) {
                keepReserved = true;
            } else if (in.isError()) {
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            if (!keepReserved) {
                conn.release();
            }
        }

        // The mode is stored, and the interceptor is registered as a player listener, even when
        // the remote call failed, because the exceptions above are swallowed.
        displayMode = mode;
        player.addPlayerListener((PlayerListener) interceptor);
        Item frameItem = null;

        // Mode 0 under state 0 wraps the frame image in a new Item, retargets the interceptor to
        // it and makes it visible; this is the only path that returns a non-null value.
        if (state == 0 && mode == 0) {
            frameItem = creator.createVideoFrameItem(frameImage, new ControlHelper());
            interceptor.notifyTargetChange(frameItem);
            setVisible(true);
        } else if (mode == 1) {
            if (state == 0) {
                if (arg == null) {
                    throw new IllegalArgumentException(decode(""));
                }
                if (!(arg instanceof Canvas)) {
                    throw new IllegalArgumentException(decode(""));
                }
            }
            if (arg == null) {
                System.out.println(decode(""));
                System.out.println(decode(""));
                throw new IllegalArgumentException(decode(""));
            }
            interceptor.notifyTargetChange(arg);

        }
        // Advances the static state when the simulator menu flag is set, which changes the
        // branching of later calls on every SVideoControl.
        if (SimulatorBase.menuToggled)
            BaseVideoControl.state = state + 1;
        return frameItem;
    }

    public synchronized void setDisplayLocation(int x, int y) {
        checkInitialized();
        // Under state 0 only mode 1 stores the location, and mode 0 returns without effect; with
        // non-zero state only y is stored.
        if (BaseVideoControl.state == 0) {
            if (displayMode != 1) {
                return;
            }
            displayX = x;
        }
        displayY = y;
    }

    public synchronized int getDisplayX() {
        return displayX;
    }

    public synchronized int getDisplayY() {
        return displayY;
    }

    public synchronized void setVisible(boolean visible) {
        checkInitialized();
        // With state 0 a missing interceptor makes this a no-op; otherwise the visibility is
        // passed straight to the interceptor.
        if (BaseVideoControl.state == 0 && interceptor == null) {
            return;
        }
        interceptor.setVisible(visible);
    }

    public synchronized void setDisplaySize(int width, int height)
            throws MediaException {
        int state = BaseVideoControl.state;
        checkInitialized();
        // A width below 1 is always rejected, a height below 1 only under state 0. Example: (0,
        // 10) always throws, while (10, 0) throws only when state is 0.
        if (width < 1 || (state == 0 && height < 1)) {
            throw new IllegalArgumentException(decode(""));
        }

        MirrorConnection conn = null;
        boolean keepReserved = false;
        try {
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            // Sends the player id, width and height. Under state 0 a remote error is turned into a
            // RuntimeException, which the catch logs instead of propagating.
            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.writeInt(width);
            out.writeInt(height);
            out.flush();
            in.readResponseHeader();
            if (state != 0) {
                keepReserved = true;
            } else if (in.isError()) {
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            if (!keepReserved) {
                conn.release();
            }
        }
    }

    public synchronized void setDisplayFullScreen(boolean fullScreen)
            throws MediaException {
        int state = BaseVideoControl.state;
        checkInitialized();
        // Under state 0, entering full screen saves the position and moves it to (0, 0), and
        // leaving restores it. Example: at (20, 30), true saves 20 and 30 and sets (0, 0); false
        // then returns to (20, 30). With non-zero state only y is restored.
        if (state == 0) {
            if (fullScreen) {
                savedX = displayX;
                savedY = displayY;
                displayX = 0;
                displayY = 0;
            } else {
                displayX = savedX;
                displayY = savedY;
            }
        } else {
            displayY = savedY;
        }
        // Without an interceptor only the stored position changes and nothing is sent.
        if (interceptor == null) {
            return;
        }
        MirrorConnection conn = null;
        boolean keepReserved = false;
        try {
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.writeBoolean(fullScreen);
            // The interceptor supplies the full-screen coordinates, written as ints after the
            // flag. With non-zero state the method returns right after the first int, before
            // flushing, and the connection stays reserved.
            int arr[] = interceptor.getFullScreenCoords();
            for (int i = 0; i < arr.length; i++) {
                out.writeInt(arr[i]);
                if (state != 0) {
                    keepReserved = true;
                    return;
                }
            }
            out.flush();
            in.readResponseHeader();
            if (state != 0) {
                keepReserved = true;
            } else if (in.isError()) {
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
        } catch (Exception e) {
            System.out.println(decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            if (!keepReserved) {
                conn.release();
            }
        }
    }

    public synchronized int getSourceWidth() {
        MirrorConnection conn = null;
        try {
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.flush();
            in.readResponseHeader();
            // Under state 0 a remote error is thrown and then logged by the catch, so the method
            // returns 0; on success it returns the int read after the header. With non-zero state
            // nothing more is read and the error flag itself, 1 or 0, is returned.
            int tmp = in.isError() ? 1 : 0;
            if (BaseVideoControl.state == 0) {
                if (tmp != 0) {
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
                tmp = in.readInt();
            }
            return tmp;
        } catch (Exception e) {
            System.out.println(decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            conn.release();
        }
        return 0;
    }

    public synchronized int getSourceHeight() {
        MirrorConnection conn = null;
        try {
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.flush();
            in.readResponseHeader();
            // Same exchange and state handling as getSourceWidth, sent with the height request
            // header.
            int tmp = in.isError() ? 1 : 0;
            if (BaseVideoControl.state == 0) {
                if (tmp != 0) {
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
                tmp = in.readInt();
            }
            return tmp;
        } catch (Exception e) {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            conn.release();
        }
        return 0;
    }

    public synchronized int getDisplayWidth() {
        // Needs an initialized display mode; the request and the way the result is chosen match
        // getSourceWidth.
        checkInitialized();
        MirrorConnection conn = null;
        try {
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.flush();
            in.readResponseHeader();
            int tmp = in.isError() ? 1 : 0;
            if (BaseVideoControl.state == 0) {
                if (tmp != 0) {
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
                tmp = in.readInt();
            }
            return tmp;
        } catch (Exception e) {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            conn.release();
        }
        return 0;
    }

    public synchronized int getDisplayHeight() {
        // Needs an initialized display mode; the request and the way the result is chosen match
        // getSourceWidth.
        checkInitialized();
        MirrorConnection conn = null;
        try {
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.flush();
            in.readResponseHeader();
            int tmp = in.isError() ? 1 : 0;
            if (BaseVideoControl.state == 0) {
                if (tmp != 0) {
                    throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
                }
                tmp = in.readInt();
            }
            return tmp;
        } catch (Exception e) {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            conn.release();
        }
        return 0;
    }

    public synchronized byte[] getSnapshot(String imageType) throws MediaException {
        int state = BaseVideoControl.state;
        checkInitialized();
        // The configured default is fetched on every call, even when imageType is given.
        defaultPath = MMAConfigAccess.getCurrentConfig().getDefaultSnapshotEncoding();
        String file = imageType;
        // Only under state 0 is a null imageType replaced by the configured default.
        if (state == 0 && file == null) {
            file = defaultPath;
        }
        // Support is decided by the suffix of the type string: under state 0 any of three suffixes
        // passes, otherwise only the first one does.
        boolean supported = file.endsWith(decode(""));
        if (state == 0) {
            supported = supported || file.endsWith(decode("")) || file.endsWith(decode(""));
        }
        if (!supported) {
            throw new MediaException(decode(""));
        }
        byte arr[] = null;
        MirrorConnection conn = null;
        try {
            conn = MEMirrorConnectionPool.getInstance().getConnection(1);
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            // Sends the player id and the type string, then reads the reply body as a byte array.
            // The array stays null if anything in the try threw, so callers can receive null.
            out.writeRequestHeader(decode(""), decode(""), false);
            out.writeInt(playerId);
            out.writeUTF(file);
            out.flush();
            in.readResponseHeader();
            if (state == 0 && in.isError()) {
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }
            arr = in.readByteArray();
        } catch (Exception e) {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            conn.release();
        }
        return arr;
    }

    private int parseSuffixInt(String str, String prefix, int def) {
        // Under state 0 this returns the number after prefix when str starts with it and the rest
        // parses, and def otherwise. Example: "w120" with prefix "w" and def 0 gives 120, and "wx"
        // gives 0. With non-zero state def is ignored and the result is 1 or 0 for whether str
        // starts with prefix.
        int result = str.startsWith(prefix) ? 1 : 0;
        if (BaseVideoControl.state == 0) {
            if (result != 0) {
                String num = str.substring(prefix.length(), str.length());
                try {
                    return Integer.parseInt(num);
                } catch (Exception e) {
                    // not a number: fall back to the default
                }
            }
            result = def;
        }
        return result;
    }

    // Strings are stored XOR-scrambled with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            // The key is chosen by index modulo 5, so positions 0 and 5 share a key. Because XOR
            // undoes itself, applying decode twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
