package s40.com.nokia.phone.sdk.concept.ui.gdi;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class GDIFont {

    private int face;

    private int style;

    private int size;

    private int height;

    private int baselinePosition;

    private static final String empty = "";

    private static MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool
            .getInstance();

    private static byte[] mirrorIntFontCommand = MirrorOutputStream
            .mirrorTargetToBytes(xorString(empty), xorString(empty), false);

    private static byte[] mirrorStringFontCommand = MirrorOutputStream
            .mirrorTargetToBytes(xorString(empty), xorString(empty), false);

    private static byte[] mirrorCharWidthCommand = MirrorOutputStream
            .mirrorTargetToBytes(xorString(empty), xorString(empty), false);

    private int handle;

    private static GDIFont defaultFont;

    /**
     * Create a new instance of GDIFont on the device side.
     * 
     * @param face
     *            The face.
     * @param style
     *            The style.
     * @param size
     *            The size.
     */
    public GDIFont(int face, int style, int size) {
        this.face = face;
        this.style = style;
        this.size = size;

        MirrorConnection connection = connectionPool.getConnection(1);
        try {
            connection.reserve();
            MirrorOutputStream out = connection.getMirrorOutput();
            MirrorInputStream in = connection.getMirrorInput();

            out.write(mirrorIntFontCommand);
            out.writeInt(face);
            out.writeInt(style);
            out.writeInt(size);
            out.flush();

            in.readResponseHeader();
            int[] results = in.readIntArray();

            handle = results[0];
            baselinePosition = results[1];
            height = results[2];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    public int getHandle() {
        return handle;
    }

    /**
     * Create a new instance of GDIFont from the given file ID.
     * 
     * @param fileID
     *            The font file ID.
     */
    public GDIFont(String fileID) {

        MirrorConnection connection = connectionPool.getConnection(1);
        try {
            connection.reserve();
            MirrorOutputStream out = connection.getMirrorOutput();
            MirrorInputStream in = connection.getMirrorInput();

            out.write(mirrorStringFontCommand);
            out.writeUTF(fileID);
            out.flush();

            in.readResponseHeader();
            if (GDIGraphics.isRecordEnabled == 0 && in.isError()) {
                handle = -1;
                baselinePosition = 0;
                height = 0;
                throw new NullPointerException(xorString(empty));
            }
            int[] results = in.readIntArray();

            handle = results[0];
            baselinePosition = results[1];
            height = results[2];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }
    }

    public static synchronized GDIFont getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new GDIFont(64, 0, 0);
        }
        return defaultFont;
    }

    // /////////////////////////////////////////
    // ///////// GETTERS ///////////////////
    // /////////////////////////////////////////

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    public int getFace() {
        return face;
    }

    /**
     * Get the height of the font.
     * 
     * @return Font height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the baseline position of the font.
     * 
     * @return Baseline position.
     */
    public int getBaselinePosition() {
        return baselinePosition;
    }

    /**
     * Get the given character's width.
     * 
     * @param ch
     *            The character.
     * @return The character width, may be zero if no font data was found.
     */
    public int charWidth(char ch) {
        return charsWidth(new char[] { ch }, 0, 1);
    }

    /**
     * Get the widths of a char array.
     * 
     * @param ch
     *            Array containing the char data.
     * @param offset
     *            Starting index.
     * @param length
     *            Number of chars.
     * 
     * @return The width of the char array, zero on error.
     * 
     * @throws ArrayIndexOutOfBoundsException
     *             Data or parameters are out of bounds.
     * @throws NullPointerException
     *             Data is null.
     */
    public int charsWidth(char[] ch, int offset, int length)
            throws ArrayIndexOutOfBoundsException, NullPointerException {
        MirrorConnection connection = connectionPool.getConnection(1);
        try {
            connection.reserve();
            MirrorOutputStream out = connection.getMirrorOutput();
            MirrorInputStream in = connection.getMirrorInput();

            out.write(mirrorCharWidthCommand);
            out.writeInt(handle);
            out.writeCharArray(ch);
            out.writeInt(offset);
            out.writeInt(length);
            out.flush();

            in.readResponseHeader();
            if (in.isError()) {
                connection.release();
                return 0;
            }
            int width = in.readInt();
            return width;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            connection.release();
        }
    }

    /**
     * Get a string's width.
     * 
     * @param str
     *            The string data.
     * 
     * @return The string's width.
     * 
     * @throws NullPointerException
     *             Data is null.
     */
    public int stringWidth(String str) throws NullPointerException {
        return charsWidth(str.toCharArray(), 0, str.length());
    }

    /**
     * Get part of a string's width.
     * 
     * @param str
     *            The string data.
     * @param offset
     *            Starting index.
     * @param len
     *            Number of chars.
     * 
     * @return The width of the given string part.
     * 
     * @throws NullPointerException
     *             Data is null.
     * @throws StringIndexOutOfBoundsException
     *             Data or parameters are out of bounds.
     */
    public int substringWidth(String str, int offset, int len)
            throws NullPointerException, StringIndexOutOfBoundsException {
        return charsWidth(str.toCharArray(), offset, len);
    }

    // Decodes an obfuscated string.
    private static String xorString(String str) {
        char[] chars = str.toCharArray();
        char[] xorChars = new char[chars.length];

        int i = 0;
        while (i < chars.length) {
            switch (i % 5) {
            case 0:
                xorChars[i] = (char) (chars[i] ^ 5);
                break;
            case 1:
                xorChars[i] = (char) (chars[i] ^ 114);
                break;
            case 2:
                xorChars[i] = (char) (chars[i] ^ 74);
                break;
            case 3:
                xorChars[i] = (char) (chars[i] ^ 54);
                break;
            default:
                xorChars[i] = (char) (chars[i] ^ 7);
                break;
            }
            i++;
        }
        return new String(xorChars);
    }

    public static int errorCount = 0;
}
