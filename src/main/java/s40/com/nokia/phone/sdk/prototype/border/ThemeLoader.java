/*
 * Caches theme values and icons per id in two Hashtables and fetches a missing id from the host
 * over a pooled mirror connection. Both lookups are synchronized on the single instance, so
 * concurrent callers cannot request the same id twice. A failed request caches its default too, so
 * it is not retried for that id.
 */
package s40.com.nokia.phone.sdk.prototype.border;

import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

/**
 * The theme of the host: asks the host for each metric value and icon the
 * first time its id is used and keeps the answer. A value the host does not
 * give is 0; an icon it does not give is an empty image without a handle.
 */
public class ThemeLoader implements Renderer {
    private static final String emptyText = "";
    private static MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
    private static final byte[] cmdGetValue = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, false);
    private static final byte[] cmdGetIcon = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, false);

    private static ThemeLoader instance;

    private Hashtable values = new Hashtable();
    private Hashtable icons = new Hashtable();

    public static synchronized Renderer getInstance() {
        if (instance == null) {
            instance = new ThemeLoader();
        }
        return instance;
    }

    public synchronized int getFlags(int id) {
        Integer key = new Integer(id);
        Integer value = (Integer) values.get(key);
        if (value == null) {
            int[] result = request(cmdGetValue, id);
            // Only the first element of the host's answer is used.
            value = new Integer(result == null ? 0 : result[0]);
            values.put(key, value);
        }
        return value.intValue();
    }

    public synchronized GDIImage getIcon(int id) {
        Integer key = new Integer(id);
        GDIImage icon = (GDIImage) icons.get(key);
        if (icon == null) {
            // {handle, width, height}
            int[] result = request(cmdGetIcon, id);
            icon = result == null ? new GDIImage(-1, 0, 0) : new GDIImage(result[0], result[1], result[2]);
            icons.put(key, icon);
        }
        return icon;
    }

    // the host's answer to the request for the id, null on an error
    private static int[] request(byte[] command, int id) {
        MirrorConnection connection = connectionPool.getConnection(1);
        try {
            // The connection stays held until the finally releases it, whether the request
            // succeeds, gets an error answer or throws.
            connection.reserve();
            MirrorOutputStream mos = connection.getMirrorOutput();
            MirrorInputStream mis = connection.getMirrorInput();
            // The request is the command bytes followed by the id. It is flushed before the
            // response header is read, so the host has the whole request.
            mos.write(command);
            mos.writeInt(id);
            mos.flush();

            mis.readResponseHeader();
            // An error answer returns null before any array is read.
            if (mis.isError()) {
                return null;
            }
            return mis.readIntArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            connection.release();
        }
    }
}
