package s40.javax.microedition.lcdui;

import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;

/**
 * This class represents a font and provides methods for querying the font and
 * its rendering characteristics. <p> The static factory method <code>getFont</code>
 * returns a font that matches the requested combination of style,
 * size, and face; fonts are cached by that combination. To get the default
 * <code>Font</code> object, call the static method <code>getDefaultFont</code>.
 * Once a <code>Font</code> object is created, it can be used to lay out and
 * render <code>String</code>s. Queries are delegated to a <code>GDIFont</code>.
 * </p> The following font properties are supported: 
 * <ol>
 * <li>Font Face: monospace, proportional, and system </li>
 * <li>Font Style: bold, italic, and underlined; these styles can be combined as
 * an integer bitmask </li>
 * <li>Font Size: small, medium, and large </li>
 * </ol>
 */
public final class Font {
    
    /**
     * Style constant for the plain style.
     * 
     */
    public static final int STYLE_PLAIN = 0;
    
    /**
     * Style constant for the bold style.
     * 
     */
    public static final int STYLE_BOLD = 1;
    
    /**
     * Style constant for the italic style.
     * 
     */
    public static final int STYLE_ITALIC = 2;
    
    /**
     * Style constant for the underlined style.
     * 
     */
    public static final int STYLE_UNDERLINED = 4;
    
    /** Font size constant: Small size font */
    public static final int SIZE_SMALL = 8;
    
    /** Font size constant: Medium size font */
    public static final int SIZE_MEDIUM = 0;
    
    /** Font size constant: Large size font */
    public static final int SIZE_LARGE = 16;
    
    /**
     * Font face constant: System font face.
     * 
     */
    public static final int FACE_SYSTEM = 0;
    
    /**
     * Font face constant: monospace font face.
     * 
     */
    public static final int FACE_MONOSPACE = 32;
    
    /**
     * Font face constant: proportional font face.
     * 
     */
    public static final int FACE_PROPORTIONAL = 64;
    
    /** Font type constant for static text */
    public static final int FONT_STATIC_TEXT = 0;
    
    /** Font type constant for input text */
    public static final int FONT_INPUT_TEXT = 1;
    
    /** Default font, backed by the GDI default font */
    private static final Font DEFAULT_FONT = new Font(GDIFont.getDefaultFont());
    
    /**
     * GDI font to which this font's implementation is delegated
     */
    private GDIFont impl = null;
    
    /* Font Cache keys are Strings in format FACE:STYLE:SIZE */
    private static Hashtable table = new Hashtable();
    
    /**
     * Returns the default font of the system.
     * 
     * @return the default font.
     */
    public static Font getDefaultFont() {
        return DEFAULT_FONT;
    }
    
    /**
     * Returns an instance of <code>Font</code> that represents the specified
     * font type.
     * 
     * @param fontSpecifier the desired font specifier. This parameter's value
     *            must be either <code>Font.FONT_STATIC_TEXT</code> or <code>
     *            Font.FONT_INPUT_TEXT</code>.
     * @return the specified font.
     * @throws IllegalArgumentException if
     *             <code>fontSpecifier != FONT_STATIC_TEXT</code> and <code>
     *             fontSpecifier != FONT_INPUT_TEXT</code>
     */
    public static Font getFont(int fontSpecifier) {
        if(fontSpecifier == FONT_INPUT_TEXT)
            return getFont(FACE_SYSTEM, STYLE_BOLD, SIZE_MEDIUM);
        if(fontSpecifier == FONT_STATIC_TEXT)
            return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
        throw new IllegalArgumentException();
    }
    
    /**
     * Returns an instance of font which will have the specified characteristics.
     * 
     * @param face the font face; must be either <code>FACE_SYSTEM</code>, <code>
     *            FACE_MONOSPACE</code> or <code>FACE_PROPORTIONAL</code>.
     * 
     * @param style the font style. This parameter may be constructed by adding
     *            together the values of any combination of
     *            <code>STYLE_XXX</code> constants.
     * 
     * @param size the font size; must be <code>SIZE_SMALL</code>, <code>
     *            SIZE_MEDIUM</code> or <code>SIZE_LARGE</code>.
     * 
     * @return requested font.
     * 
     * @throws IllegalArgumentException if <code>face</code> is not
     *             <code>FACE_SYSTEM</code>, <code>FACE_MONOSPACE</code> or
     *             <code>FACE_PROPORTIONAL</code>; if <code>size</code> is not
     *             <code>SIZE_SMALL</code>, <code>SIZE_MEDIUM</code> or <code>
     *             SIZE_LARGE</code>; if <code>style</code> has invalid bit
     *             values
     */
    public static Font getFont(int face, int style, int size) {
        Font font;
        String s = (String.valueOf(face) + ":" + String.valueOf(style) + ":") + String.valueOf(size);
        font = (Font)table.get(s);
        if(font == null) {
            font = new Font(face, style, size);
            table.put(s, font);
        }
        return font;
    }
    
    Font(int face, int style, int size) {
        if(size == SIZE_SMALL || size == SIZE_MEDIUM || size == SIZE_LARGE) {
            if((style & (STYLE_BOLD | STYLE_ITALIC | STYLE_UNDERLINED)) == style) {
                if(face == FACE_MONOSPACE || face == FACE_PROPORTIONAL || face == FACE_SYSTEM) {
                } else {
                    throw new IllegalArgumentException();
                }
                impl = new GDIFont(face, style, size);
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Creates a font backed by the given GDI font.
     */
    Font(GDIFont fnt) {
        if(fnt == null) throw new NullPointerException();
        impl = fnt;
    }
    
    /**
     * Gets the style of this font.
     * 
     * @return the style of this font is a combination of the
     *         <code>STYLE_XXX</code> constants
     */
    public int getStyle() {
        return impl.getStyle();
    }
    
    /**
     * Gets the standard point size of this <code>Font</code>.
     * 
     * @return the size of this font is one of <code>SIZE_SMALL</code>, <code>
     *         SIZE_MEDIUM</code>, or <code>SIZE_LARGE</code>
     */
    public int getSize() {
        return impl.getSize();
    }
    
    /**
     * Gets the face of this font.
     * 
     * @return the face of this font is one of <code>FACE_SYSTEM</code>, <code>
     *         FACE_MONOSPACE</code>, or <code>FACE_PROPORTIONAL</code>
     */
    public int getFace() {
        return impl.getFace();
    }
    
    /**
     * Checks whether this font has the <code>STYLE_PLAIN</code> style.
     * 
     * @return <code>true</code> if this font has the <code>STYLE_PLAIN</code>
     *         style; <code>false</code> otherwise
     */
    public boolean isPlain() {
        return impl.getStyle() == STYLE_PLAIN;
    }
    
    /**
     * Checks whether this font has the <code>STYLE_BOLD</code> style.
     * 
     * @return <code>true</code> if this font has the <code>STYLE_BOLD</code>
     *         style; <code>false</code> otherwise
     */
    public boolean isBold() {
        return (impl.getStyle() & (STYLE_BOLD)) == STYLE_BOLD;
    }
    
    /**
     * Checks whether this font has the <code>STYLE_ITALIC</code> style.
     * 
     * @return <code>true</code> if this font has the <code>STYLE_ITALIC</code>
     *         style; <code>false</code> otherwise
     */
    public boolean isItalic() {
        return (impl.getStyle() & (STYLE_ITALIC)) == STYLE_ITALIC;
    }
    
    /**
     * Checks whether this font has the <code>STYLE_UNDERLINED</code> style.
     * 
     * @return <code>true</code> if this font has the <code>STYLE_UNDERLINED</code>
     *         style; <code>false</code> otherwise
     */
    public boolean isUnderlined() {
        return (impl.getStyle() & (STYLE_UNDERLINED)) == STYLE_UNDERLINED;
    }
    
    /**
     * Returns the standard height of a line of text in this font.
     * 
     * @return the standard height of a line of text in this font
     */
    public int getHeight() {
        return impl.getHeight();
    }
    
    /**
     * Returns the vertical distance from the baseline of a line of text to the
     * top of its bounding box.
     * 
     * @return the font's baseline value
     */
    public int getBaselinePosition() {
        return impl.getBaselinePosition();
    }
    
    /**
     * Returns the total advance width for showing the specified character in
     * this <code>Font</code>.
     * 
     * @param ch the specified character
     * @return the advance width of the character if it were drawn in this font
     */
    public int charWidth(char ch) {
        return impl.charWidth(ch);
    }
    
    /**
     * Returns the total advance width for showing the specified array of
     * character in this <code>Font</code>.
     * 
     * @param ch an array of characters
     * @param offset the start offset of the characters in the array
     * @param length the number of characters to be queried
     * @return the advance width of the specified array of character if they were
     *         drawn in this font
     * @throws NullPointerException if <code>ch</code> is <code>null</code>
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> and <code>
     *             length</code> fall outside the bounds of the
     *             <code>ch</code> array
     */
    public int charsWidth(char[] ch, int offset, int length) {
        if(ch == null) {
            throw new NullPointerException();
        }
        if(offset < 0 || offset > ch.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if(length < 0 || length > ch.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if(offset + length < 0 || offset + length > ch.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return impl.charsWidth(ch, offset, length);
    }
    
    /**
     * Returns the total advance width for showing the specified <code>String
     * </code> in this <code>Font</code>.
     * 
     * @param str the specified <code>String</code>
     * @return the advance width of the <code>String</code> if it were drawn in
     *         this <code>Font</code>
     * @throws NullPointerException if <code>str</code> is <code>null</code>
     */
    public int stringWidth(String str) {
        if(str == null) throw new NullPointerException();
        return impl.stringWidth(str);
    }
    
    /**
     * Returns the total advance width for showing the specified substring in
     * this <code>Font</code>.
     * 
     * @param str the specified <code>String</code>
     * @param offset the start offset of the substring in the <code>String
     *            </code>
     * @param length the number of characters to be queried
     * @return the advance width of the specified substring, had it been drawn
     *         in this <code>Font</code>
     * @throws NullPointerException if <code>str</code> is <code>null</code>
     * @throws StringIndexOutOfBoundsException if <code>offset</code> and <code>
     *             length</code> fall outside the bounds of the
     *             <code>str</code> substring
     *             
     */
    public int substringWidth(String str, int offset, int length) {
        if(str == null) {
            throw new NullPointerException();
        }
        if(offset < 0 || offset > str.length()) {
            throw new StringIndexOutOfBoundsException();
        }
        if(length < 0 || length > str.length()) {
            throw new StringIndexOutOfBoundsException();
        }
        if(offset + length < 0 || offset + length > str.length()) {
            throw new StringIndexOutOfBoundsException();
        }
        return impl.substringWidth(str, offset, length);
    }
    
    /**
     * Returns the GDI implementation of this font.
     * 
     * @return the GDI implementation of the Font
     */
    GDIFont getImpl() {
        return impl;
    }
    
}
