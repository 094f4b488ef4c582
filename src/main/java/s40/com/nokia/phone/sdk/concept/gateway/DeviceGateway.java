/*
 * Turns user input and control requests into small binary messages and places them on the shared
 * event queue. Key, text and pointer input is first offered to the window manager while windows
 * are visible, and is queued only if the windows do not take it. Each message is a run of
 * big-endian ints, sometimes followed by length-prefixed UTF strings. Two invokers are bound to
 * ports in init and started there, and close stops them. The methods that build messages are
 * synchronized, so one message is built at a time per gateway.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.EventQueue;
import s40.com.nokia.phone.sdk.concept.util.Log;

public class DeviceGateway {

    /**
     * Bound in init to the command port and to the pool's command slot (index 0).
     */
    private MirrorInvoker commandServer = new MirrorInvoker();
    /**
     * Bound in init to the mirror port and to the pool's mirror slot (index 1).
     */
    private MirrorInvoker mirrorServer = new MirrorInvoker();
    private EventQueue eventQueue;
    private static DeviceGateway instance;
    public static int eventCount;

    private DeviceGateway() {
        this.eventQueue = EventQueue.getInstance();
    }

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls share one
     * gateway.
     */
    public synchronized static DeviceGateway getInstance() {
        if (!MirrorConnectionPool.legacyMode && (instance == null))
            instance = new DeviceGateway();
        return instance;
    }

    public void reset() {
    }

    /**
     * Each invoker's port and pool index are set before it is started; GatewayService passes ports
     * read from configuration.
     */
    public void init(int commandPort, int mirrorPort) {
        commandServer.setConnectionId(commandPort, MirrorConnectionPool.COMMAND_INDEX);
        mirrorServer.setConnectionId(mirrorPort, MirrorConnectionPool.MIRROR_INDEX);

        /* Start the services */
        commandServer.start();
        mirrorServer.start();
    }

    /**
     * Stops the invokers in the reverse of the order init started them.
     */
    public void close() {
        mirrorServer.stop();
        commandServer.stop();
    }

    /**
     * The window manager's return value replaces the visibility flag, so a key that a window
     * handles is not queued. Otherwise the message is four ints, 16 bytes: 0, 1, key, type; key 50
     * with type 1 gives 00000000 00000001 00000032 00000001.
     */
    public synchronized void sendKeyEvent(int key, int type) {
        boolean hasVisibleWindows = WindowManager.getInstance().hasVisibleWindows();
        if (!MirrorConnectionPool.legacyMode && hasVisibleWindows) {
            // visible windows get the event first
            hasVisibleWindows = WindowManager.getInstance().handleKeyEvent(type, key);
        }
        if (hasVisibleWindows)
            return;
        try {
            // DataOutputStream writes each int as four big-endian bytes into the in-memory buffer,
            // which toByteArray then copies out whole.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(0);
            dos.writeInt(1);
            dos.writeInt(key);
            dos.writeInt(type);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            // On failure the message is only logged, not queued, and the caller gets no error.
            Log.warning(decode("") + e);
        }
    }

    /**
     * Unlike key and pointer input, text goes either entirely to visible windows or entirely to
     * the queue, never both.
     */
    public synchronized void sendText(String text) {
        final boolean hasVisibleWindows = WindowManager.getInstance().hasVisibleWindows();

        if (MirrorConnectionPool.legacyMode)
            return;

        // visible windows take the text instead of the event queue
        if (hasVisibleWindows) {
            WindowManager.getInstance().handleText(text);
            return;
        }

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(0);
            dos.writeInt(1);
            dos.writeInt(5);
            // writeUTF adds a two-byte length before the modified UTF-8 bytes, so "hi" makes a
            // 16-byte message: 12 header bytes, 2 length bytes and 2 data bytes. Text longer than
            // 65535 encoded bytes throws and ends in the log.
            dos.writeUTF(text); // data as text
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    /**
     * Same rule as keys: a pointer event a window handles is dropped here. Otherwise it is queued
     * as 20 bytes: 0, 2, type, x, y.
     */
    public synchronized void sendPointerEvent(int type, int x, int y) {
        boolean hasVisibleWindows = WindowManager.getInstance().hasVisibleWindows();
        if (!MirrorConnectionPool.legacyMode && hasVisibleWindows) {
            // visible windows get the event first
            hasVisibleWindows = WindowManager.getInstance().handlePointerEvent(type, x, y);
        }
        if (hasVisibleWindows)
            return;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(0);
            dos.writeInt(2);
            dos.writeInt(type);
            dos.writeInt(x);
            dos.writeInt(y);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    public synchronized void onFocusChanged(int focused) {
    }

    public synchronized void onDisplayChanged(int size) {
    }

    /**
     * Queued without asking the window manager. GatewayService sends it just before closing the
     * gateway.
     */
    public synchronized void sendVMStop() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(0);
            dos.writeInt(4);
            dos.writeInt(3);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    /**
     * Writes the given ints as they are, so the caller picks the header values that the other send
     * methods fix.
     */
    public synchronized void sendEvent(int target, int kind, int type, int x, int y) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(target);
            dos.writeInt(kind);
            dos.writeInt(type);
            dos.writeInt(x);
            dos.writeInt(y);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    public synchronized void sendEvent(int target, int kind) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(target);
            dos.writeInt(kind);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    /**
     * In normal mode, windows see the code only when target is not -2 and kind is 3. In legacy
     * mode they see it only when target is -2. If handleEvent returns true nothing is queued.
     * Otherwise three ints, 12 bytes, are queued.
     */
    public synchronized void sendEventChecked(int target, int kind, int code) {
        if (!MirrorConnectionPool.legacyMode) {
            if (target != -2) {
                if (kind == 3) {
                    if (WindowManager.getInstance().handleEvent(code)) {
                        return;
                    }
                }
            }
        } else if (target == -2) {
            if (WindowManager.getInstance().handleEvent(code)) {
                return;
            }
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(target);
            dos.writeInt(kind);
            dos.writeInt(code);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    public synchronized void sendEvent(int target, int kind, int type, int code) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(target);
            dos.writeInt(kind);
            dos.writeInt(type);
            dos.writeInt(code);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    /**
     * Both strings get the writeUTF length prefix. A null string makes writeUTF throw, and the
     * catch below logs it, so nothing is queued.
     */
    public synchronized void sendEvent(int target, int kind, int type, String param4, String param5) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(target);
            dos.writeInt(kind);
            dos.writeInt(type);
            dos.writeUTF(param4);
            dos.writeUTF(param5);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + e);
        }
    }

    public synchronized void sendTextEvent(int target, int kind, int type, String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(target);
            dos.writeInt(kind);
            dos.writeInt(type);
            dos.writeUTF(text);
            eventQueue.enqueue(bos.toByteArray());
        } catch (Exception e) {
            Log.warning(decode("") + target + decode("") + e);
        }
    }

    /**
     * XORs each character with one of five fixed keys picked by its index modulo 5. Because XOR
     * undoes itself, running the result through again gives back the input.
     */
    private static String decode(String sIn) {
        char[] chars = sIn.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int magic;
            switch (i % 5) {
            case 0:
                magic = 27;
                break;
            case 1:
                magic = 'o';
                break;
            case 2:
                magic = 'Z';
                break;
            case 3:
                magic = '3';
                break;
            default:
                magic = 'b';
            }
            chars[i] ^= magic;
        }
        return new String(chars);
    }
}
