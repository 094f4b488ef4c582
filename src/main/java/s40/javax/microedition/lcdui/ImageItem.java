package s40.javax.microedition.lcdui;

import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;
import s40.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;

/**
 * The <code>ImageItem</code> class is a visual <code>Item</code> which is capable of
 * containing images, everything which has to do with setting image sizes and aligning etc in containers is in this class *
 */
public class ImageItem extends Item {
    /** Fixed margins for images */
    static final int defaultVerticalMargin=2;
    static final int defaultLeftMargin=3;
    static final int defaultRightMargin=4;
    static final int floatingMargin=4;
    
    
    /***************************************************************************
     * <code>ImageItem</code>'s layout constants *
     **************************************************************************/
    /**
     * The default value for placing this <code>ImageItem</code>.
     */
    public static final int LAYOUT_DEFAULT = 0;
    
    /**
     * Constant for left horizontal alignment. If set, the image should be aligned horizontally to
     * the left of the available space.
     */
    public static final int LAYOUT_LEFT = 1;
    
    /**
     * Constant for right horizontal alignment. If set, the image should be aligned horizontally
     * to the right.
     */
    public static final int LAYOUT_RIGHT = 2;
    
    /**
     * Constant for horizontal centering. If set, the image should be centered horizontally in the
     * available space.
     */
    public static final int LAYOUT_CENTER = 3;

    /**
     * New line before and current item is placed in separate line.
     */
    public static final int LAYOUT_NEWLINE_BEFORE = 0x0100;
    
    /**
     * New line after and current item is placed in separate line.
     */
    public static final int LAYOUT_NEWLINE_AFTER = 0x0200;
    
    // The rendered image
    private Image renderedImage;
    private Image sourceImage;
    
    // Image Item Font
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    /**
     * The currently set alternate text. If <code>null</code>, then no alternate text is present.
     */
    private String altText;
    
    /**
     * The appearance mode for this item.  One of the following constants:
     * <ul>
     * <li><code>PLAIN</code></li>
     * <li><code>BUTTON</code></li>
     * <li><code>HYPERLINK</code></li>
     * </ul>
     */
    private int appearanceMode;
    private int savedAppearanceMode;
    
    private boolean needsRefresh; //=false
    
    // Margin sizes, to be set by setLayout
    int topMargin = defaultVerticalMargin;
    int bottomMargin = defaultVerticalMargin;
    int leftMargin = defaultLeftMargin;
    int rightMargin = defaultRightMargin;
    
    /**
     * Creates a new <code>ImageItem</code> object with the given label, image, layout and
     * text.
     * 
     * @param label the label string for the item
     * @param img the image to place in the item, or null
     * @param layout bitwise OR of layout directives
     * @param altText alternative text to render if the image is null or does not fit the display
     */
    public ImageItem(String label, Image img, int layout, String altText) {
        super(label);
        synchronized (Display.LCDUILock) {
            setImageImpl(img);
            setLayoutImpl(layout);
            setAltTextImpl(altText);
            updateMargins();
        }
    }
    
    /**
     * Creates a new <code>ImageItem</code> object with the given label, image, layout,
     * text, and appearanceMode.
     * 
     * @param label the label string for the item
     * @param img the image to place in the item, or null
     * @param layout bitwise OR of layout directives
     * @param altText alternative text to render if the image is null or does not fit the display
     * @param appearanceMode PLAIN, BUTTON, or HYPERLINK
     * @throws IllegalArgumentException if appearanceMode is not PLAIN, BUTTON, or HYPERLINK
     */
    public ImageItem(String label, Image img, int layout, String altText, int appearanceMode){
        this(label, img, layout, altText);
        synchronized (Display.LCDUILock) {
            switch (appearanceMode) {
                case Item.BUTTON:
                case Item.HYPERLINK:
                case Item.PLAIN:
                    this.appearanceMode = appearanceMode;
                    updateMargins();
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
    
    /**
     * Returns a reference to the image used in this <code>ImageItem</code>.  If a mutable
     * image was passed to the constructor or <code>setImage</code>, that mutable image is
     * returned.  The method returns <code>null</code> if there is no image associated with
     * this <code>ImageItem</code>.
     * 
     * @see #setImage(Image)
     */
    public Image getImage() {
        synchronized (Display.LCDUILock) {
            return sourceImage == null ? renderedImage : sourceImage;
        }
    }
    
    /**
     * Sets the image to be used by this <code>ImageItem</code>.  If the image, <code>img</code>,
     * is mutable, an immutable copy of it is rendered, so subsequent changes to <code>img</code>
     * will not influence this <code>ImageItem</code>.  <code>img</code> may be <code>null</code>,
     * indicating that this <code>ImageItem</code> is, in effect, empty.
     * 
     * @param img the image to place in the item, or null
     */
    public void setImage(Image img){
        synchronized (Display.LCDUILock) {
            setImageImpl(img);
            invalidate();
        }
    }
    
    /**
     * Returns a reference to the alternate text string.
     * A null return value indicates that no alternate text is present.
     * 
     * @return Returns this <code>ImageItem</code>'s alternate text.
     */
    public String getAltText() {
        return altText;
    }
    
    /**
     * Sets the <code>ImageItem</code>'s alternate string contents.  If a previous alternate
     * string existed, it is replaced by this new string.
     * 
     * @param text the alternate text, or null if no alternate text is desired
     */
    public void setAltText(String text) {
        setAltTextImpl(text);
    }
    
    /**
     * Gets the layout directives for this <code>ImageItem</code>. The return value is
     * an integer bit mask composed of the <code>LAYOUT_*</code> values.
     * 
     * @return an integer bit mask with the item's complete layout value.
     */
    public int getLayout() {
        return super.getLayout();
    }
    
    /**
     * Sets the layout directives for this <code>ImageItem</code> and updates its margins
     * accordingly.
     * 
     * @param layout an integer bit mask with the item's complete layout value.
     * @see #LAYOUT_DEFAULT
     * @see #LAYOUT_LEFT
     * @see #LAYOUT_RIGHT
     * @see #LAYOUT_CENTER
     * @see #LAYOUT_NEWLINE_BEFORE
     * @see #LAYOUT_NEWLINE_AFTER
     */
    public void setLayout(int layout){
        super.setLayout(layout);
        updateMargins();
    }
    
    /**
     * Gets the appearance mode for the <code>ImageItem</code> object.
     * The possible values are: <ul>
     * <li>Item.PLAIN</li>
     * <li>Item.BUTTON</li>
     * <li>Item.HYPERLINK</li>
     * </ul>
     * 
     * @return the appearanceMode of the <code>ImageItem</code> object
     */
    public int getAppearanceMode() {
        return appearanceMode;
    }
    
    /**
     * Returns minimum width of the image
     * 
     * @return minimum width used
     */
    int callMinimumWidth() {
        // At least the preferred image size, or the image width if larger
        int fixedWidths = leftMargin + rightMargin;
        int w = UIConstants.BEST_CHOICE_IMG_SIZE[0];
        if (renderedImage != null) {
            if (renderedImage.getWidth() > w) {
                w = renderedImage.getWidth();
            }
        }
        return w + fixedWidths;
        }
    
    /**
     * Returns preferred width of the image
     * 
     * @param maxWidth width available (not used)
     * @return preferred width used
     */
    int callPreferredWidth(int maxWidth) {
        // both these values ignore margins to simplify calculations
        int textW = 0;
        int imageW = 0;
        
        if ((label != null) && (label.trim().length() > 0)) {
            // measure the entire image item label on one line
            textW = font.stringWidth(label);
            }
        if (renderedImage != null) {
            imageW = renderedImage.getWidth();
        }
        
        // bigger value wins
        return Math.max(imageW, textW) + leftMargin + rightMargin;
    }
    
    /**
     * Returns minimum height of the image
     * 
     * @return minimum height used
     */
    int callMinimumHeight() {
        // At least the preferred image size, or the image height if larger
        int fixedHeights = topMargin + bottomMargin;
        int h = UIConstants.BEST_CHOICE_IMG_SIZE[1];
        if (renderedImage != null) {
            if (renderedImage.getHeight() > h) {
                h = renderedImage.getHeight();
            }
        }
        if ((label != null) && (label.length() > 0)) {
            h += 10; //TODO: Non-hard-coded way
        }
        return h + fixedHeights;
    }
    
    /**
     * Returns the sum of label and image area heights 
     * 
     * @param maxWidth width available (not used)
     * @return heights used
     */
    int callPreferredHeight(int maxWidth) {
        // both these values ignore margins to simplify calculations
        int textH = 0;
        int imageH = 0;
        if ((label != null) && (label.trim().length() > 0)) {
            // item label may have multiple lines, if it won't fit on one
            TextWrapper tw = TextWrapper.acquire();
            tw.setFont(font.getImpl());
            tw.setText(label);
            int displayW = Device.getDisplayWidth();
            if (isFocusable()) {
                displayW -= 2;
            }
            
            Vector lines = new Vector();
            for (;;) {
                if (tw.scanLine(displayW)) {
                    tw.setWordWrap(false);
                } else {
                    tw.setWordWrap(true);
                }
                String line = tw.nextLine(displayW);
                if (line == null) {
                    break;
                }
                lines.addElement(line);
            }
            tw.reset();
            labelStr = new String[lines.size()];
            lines.copyInto(labelStr);
            textH = 10*labelStr.length; //TODO: Non Hard coding for Line spaces
        }
        if (renderedImage != null) {
            imageH = renderedImage.getHeight();
        }

        // margins plus image and label stacked vertically
        return bottomMargin + topMargin + imageH + textH;
    }
    /**
     * Paints the content of the <code>ImageItem</code>
     * 
     * @param graphics object used for rendering
     * @param width the assigned width for this <code>Item</code>, in pixels
     * @param height the assigned height for this <code>Item</code>, in pixels
     */
    void callPaint(Graphics graphics, int width, int height) {
        if (renderedImage != null) {
            int availWidth = width - leftMargin - rightMargin;
            int availHeight = height - topMargin - bottomMargin - (labelStr != null ? (labelStr.length * font.getHeight()) : 0);

            // Image is centered in the area left over by the label lines
            int x = leftMargin + availWidth / 2;
            int y = topMargin + availHeight / 2;

            graphics.drawImage(renderedImage, x, y, Graphics.HCENTER | Graphics.VCENTER);

        }
        String labelStr[] = this.labelStr;
        if(labelStr!=null) {
            int dx = (renderedImage != null) ? Math.max(renderedImage.getHeight(), height - topMargin - bottomMargin - labelStr.length * font.getHeight()) : 0;
            for (int i = 0; i < labelStr.length; i++) {
                int x = (width - leftMargin - rightMargin - font.stringWidth(labelStr[i])) / 2;
                graphics.setColor(0x00);
                graphics.setFont(font);
                //TODO: Non-hardcoding of line spaces
                graphics.drawString(labelStr[i], leftMargin + x, topMargin + dx + i * font.getHeight(),Graphics.LEFT | Graphics.TOP);
            }
        }
    }
    
    void callKeyPressed(int keyCode) {
        
        switch (keyCode) {

        case -5:
            // select key
            if(getCommandCount()==0 || commandListener == null) return;  
            ItemCommandListener il = null;
            Command cmd = null;
            synchronized (Display.LCDUILock) {
                il = commandListener;
                cmd = defaultCommand;
            }
            if (il != null) {
                try {
                    synchronized (Display.calloutLock) {
                        if (cmd != null) il.commandAction(cmd, this);
                    }
                }
                catch (Throwable t) {
                    Display.handleThrowable(t);
                }
            }
        }
    }
    
    void addCommandImpl(Command command) {
        synchronized (Display.LCDUILock) {
            super.addCommandImpl(command);
            if ((numCommands >= 1) && (appearanceMode == 0)) {
                appearanceMode = savedAppearanceMode == Item.BUTTON ? Item.BUTTON : Item.HYPERLINK;
                invalidate();
            }
        }
    }
    
    void removeCommandImpl(Command cmd) {
        synchronized (Display.LCDUILock) {
            super.removeCommandImpl(cmd);
            if ((numCommands < 1) && (appearanceMode != 0)) {
                savedAppearanceMode = appearanceMode;
                appearanceMode = 0;
                invalidate();
            }
        }
    }
    /**
     * Checks whether item should be skipped when traversed
     * 
     * @return true if item shouldn't be traversed
     */
    boolean shouldSkipTraverse() {
        if ((label == null || (label != null && label.length() == 0)) && renderedImage == null) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if items layout should be changed by LAYOUT_NEWLINE_BEFORE/AFTER across several consecutive items  
     * 
     * @return always false
     */    
    boolean equateNLB(){
    	return false;
    }
    
    
    /**
     * Checks if item is floating in current layout mode/direction
     * 
     * @return true if item is floating
     */
    boolean isFloating(){
        // 0x4000 is added by callGetLayout for button and hyperlink items
        if (((callGetLayout() & 0x4000) != 0x4000)
                && (((layout & (LAYOUT_LEFT | LAYOUT_RIGHT)) == LAYOUT_LEFT)
                || ((layout & (LAYOUT_LEFT | LAYOUT_RIGHT)) == LAYOUT_RIGHT)))
            return true;
        return super.isFloating();
    }
    
    /**
     * Checks whether item internally is focusable
     * It is true when the item has commands, false otherwise
     * 
     * @return true if item is typically focusable
     */
    boolean isFocusable() {
        return numCommands > 0 ? true : false;
    }
    
    boolean wantsFocusRect() {
        return isFocusable()? true:false;
    }
    
    /**
     * Checks whether label has inline presentation (applicable to the label only)
     * 
     * @return true if item is has inline label
     */
    boolean hasInlineLabel() {
        return true;
    }
    
    /**
     * Gets appearance mode to be actually applied (can be different
     * from the given appearance mode when the item has commands)
     * 
     * @return appearance mode to be actually applied
     */
    int getActualAppereanceMode() {
        if (numCommands == 0)
            return Item.PLAIN;
        
        if (appearanceMode == Item.PLAIN)
            return Item.HYPERLINK;
        else if (appearanceMode == Item.BUTTON)
            return Item.BUTTON;
        else if (appearanceMode == Item.HYPERLINK)
            return Item.HYPERLINK;
        return Item.PLAIN;
        }
    
    /**
     * Adds 0x4000 to the layout of button and hyperlink items; plain items
     * use their own layout, or 17 when it is the default
     * 
     * @return layout mode
     */
    int callGetLayout() {
        if (getActualAppereanceMode() == Item.HYPERLINK || getActualAppereanceMode() == Item.BUTTON) {
            return super.callGetLayout() | 0x4000;
        }
        int layout = this.layout;
        if (layout == LAYOUT_DEFAULT)
            layout = 17;
        return layout;
    }
    
    /***************************************************************************
     * * * Private methods shared between constructor and methods * * *
     **************************************************************************/
    /**
     * This method sets the image for the given <code>ImageItem</code>.
     * 
     * @param img A new <code>Image</code> object
     * @see #setImage(Image)
     */
    private void setImageImpl(Image img) {
        if ((img == null) || !img.isMutable())
        {
            sourceImage = null;
            renderedImage = img;
        }
        else // it's a mutable image; need to copy it.
        {
            sourceImage = img;
            renderedImage = Image.createImage(img);
        }
    }
    
    /**
     * This method sets the alternative string for the given <code>ImageItem</code>.
     * 
     * @param str A string to be used as alternative text for images
     * @see #setAltText(String)
     */
    private void setAltTextImpl(String str) {
        altText = str;
    }
    
    /**
     * This method updates the margins of the <code>ImageItem</code> according
     * to its layout.
     */
    private void updateMargins() {   
        if ((layout & 0x4000) != 0x4000) {
            if (isFloating()) {
                leftMargin = floatingMargin;
                rightMargin = floatingMargin;
            }
            else if ((layout & LAYOUT_CENTER) ==
                LAYOUT_CENTER) {
                topMargin = defaultVerticalMargin;
                leftMargin = 0;
                bottomMargin = defaultVerticalMargin;
                rightMargin = 0;
            } else {
                topMargin = defaultVerticalMargin;
                leftMargin = defaultLeftMargin;
                bottomMargin = defaultVerticalMargin;
                rightMargin = defaultRightMargin;
            }
        }
        else {
            topMargin = 0;
            bottomMargin = 0;
            leftMargin = 0;
            rightMargin = 0;
        }       
    }
}
