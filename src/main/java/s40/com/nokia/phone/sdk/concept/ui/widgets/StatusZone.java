/*
 * Sends status-zone updates over pooled mirror connection 1: title text, parent title, status
 * value width, indicator image handle, space-indicator text and input mode. Each sending method
 * reserves the connection and writes a target prefix followed by at most one string or int
 * payload. It then flushes and releases the connection in finally; exceptions are printed and
 * swallowed. Two prefixes are built once at class load; the rest are rebuilt from titleTarget on
 * every call. defaultTitle is the only state kept between calls: setDefaultTitle stores it and
 * paintParentTitle sends it.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.ui.ImageCache2;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

public class StatusZone {
    /**
     * Must stay above the two byte arrays, since static fields initialize in textual order and
     * both arrays are built from it.
     */
    private static String titleTarget = decode("");
    private static byte[] spaceIndicatorBytes = MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true);
    private static byte[] inputModeBytes = MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true);
    /**
     * paintParentTitle sends whatever setDefaultTitle last stored, or this initial value if it was
     * never called.
     */
    private static String defaultTitle = "";
    public static int statusHeight;

    /**
     * Only stores the title for paintParentTitle; no message is written here.
     */
    public static void setDefaultTitle(String title) {
        defaultTitle = title;
    }

    /**
     * A null title is sent as empty, so writeUTF receives a string; the prefix is rebuilt on every
     * call.
     */
    public static void paintTitle(String title) {
        if (title == null) {
            title = "";
        }
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.writeUTF(title);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends the width as one int after its prefix; the value is not range-checked.
     */
    public static void paintStatusValue(int width) {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.writeInt(width);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends the stored defaultTitle, with no null mapping here.
     */
    public static void paintParentTitle() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.writeUTF(defaultTitle);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Uses the first image available: cache entry 1, else cache entry 2, else a new GDIImage built
     * with -1. It sends that image's handle as an int.
     */
    public static void paintIndicator() {
        GDIImage indicatorImg1 = ImageCache2.getImage(1);
        if (indicatorImg1 == null) {
            indicatorImg1 = ImageCache2.getImage(2);
        }
        if (indicatorImg1 == null) {
            indicatorImg1 = new GDIImage(-1);
        }
        if (indicatorImg1 != null) {
            MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
            con.reserve();
            try {
                MirrorOutputStream os = con.getMirrorOutput();
                os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
                os.writeInt(indicatorImg1.getHandle());
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                con.release();
            }
        }
    }

    /**
     * Bare prefix with no payload; clearStatusIcons and clearInputMode follow the same shape with
     * their own prefixes.
     */
    public static void clearTitle() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    public static void clearStatusIcons() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Sends the given title, with null mapped to empty; it does not update defaultTitle, so
     * paintParentTitle still sends the stored default.
     */
    public static void setParentTitle(String title) {
        if (title == null) {
            title = "";
        }
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.writeUTF(title);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Unlike paintTitle and setParentTitle, it passes the title to writeUTF without mapping null.
     */
    public static void paintTitleText(String title) {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.writeUTF(title);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    public static void clearInputMode() {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(titleTarget, decode(""), true));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Uses the precomputed spaceIndicatorBytes prefix; null text is mapped to empty after the
     * connection is already reserved.
     */
    public static void paintSpaceIndicatorText(String x) {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            if (x == null) {
                x = "";
            }
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(spaceIndicatorBytes);
            os.writeUTF(x);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    /**
     * Uses the precomputed inputModeBytes prefix and sends the mode as an unchecked int.
     */
    public static void paintInputMode(int inputMode) {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        con.reserve();
        try {
            MirrorOutputStream os = con.getMirrorOutput();
            os.write(inputModeBytes);
            os.writeInt(inputMode);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.release();
        }
    }

    // Reverses the XOR encoding of string constants (five-key cycle).
    private static String decode(String s) {
        // Same XOR scheme as CommandSet.decode but with its own key cycle, so a constant only
        // decodes correctly in the class it was encoded for.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 118;
                    break;
            }
            // XOR with the positional key; positions i and i+5 share a key, and applying the cycle
            // twice returns the input.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
