/*
 * Builds a panel that draws an image, a list of text lines and a title at positions read from the
 * simulator configuration, with a close button. The constructor fills the title pieces, the
 * positions, the image and the lines from the child elements of one configuration node in
 * loadConfig, then places the button in initLayout. paintComponent reads those fields on every
 * repaint. Several methods read the shared static DeviceEvent.forceFlag, which shortens their
 * loops and branches, and paintComponent inverts that flag when SimulatorBase.menuToggled is set.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import s40.com.nokia.phone.sdk.concept.util.ArrayParser;
import s40.com.nokia.phone.sdk.concept.util.ResourceLoader;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class ImageInfoPanel extends JPanel {

	/**
	 * Initial value of the three title pieces, so painting never appends a null reference (which
	 * StringBuffer would print as the word null).
	 */
	private static final String EMPTY = "";

	private Image image = null;
    private String titleText;
    private String prefix, suffix;
    private Vector lines;
    private int imageX, imageY;
    private int textX, textY;
    private int titleX, titleY;
    /**
     * Style 1 is Font.BOLD at 16 points; the text font below uses style 0, Font.PLAIN, at 12
     * points.
     */
    private Font titleFont = new Font(decodeString(EMPTY), 1, 16);
    private Font textFont = new java.awt.Font(decodeString(EMPTY), 0, 12);
    
    /**
     * When true, readResource prints diagnostics for a failed read, but only while forceFlag is
     * clear.
     */
    public static boolean debug = false;
    
    private GridBagLayout layout = new GridBagLayout();
    private JButton closeButton = new JButton();
       
    /**
     * The two try blocks are separate, so a configuration failure still lets the close button be
     * laid out.
     */
    public ImageInfoPanel() {
    	
    	titleText = EMPTY;
    	prefix = EMPTY;
    	suffix = EMPTY;
    	lines = new Vector(10);
    	
        try {
        	loadConfig();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initLayout();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paintComponent(Graphics g) {
    	// Read once on entry, so the toggle at the end of this method affects only the next paint.
    	boolean flag = DeviceEvent.forceFlag;
        super.paintComponent(g);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.black);
        // Passing this panel as the image observer lets the image trigger repaints as it loads.
        g.drawImage(image, imageX, imageY, this);
        g.setFont(textFont);
        // Each line moves down by one font line height: with a height of 15 and textY of 40, the
        // baselines fall at 40, 55 and 70.
        int lineHeight = getFontMetrics(textFont).getHeight();
        int currentDrawingCtxX = textX;
        int currentDrawingCtxY = textY;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), currentDrawingCtxX,
                    currentDrawingCtxY);
            currentDrawingCtxY += lineHeight;
            // With the flag set, only the first line is drawn.
            if ( flag )
            	break;
        }
        // with the flag set the title is only drawn when there are no lines
        if (!flag || lines.isEmpty()){
	        g.setFont(titleFont);
	        // The title is prefix, title text and suffix joined in that order and drawn with its
	        // baseline at titleX, titleY.
	        g.drawString(new StringBuffer().append(prefix).append(titleText).append(suffix)
	                .toString(), titleX, titleY);
        }
        // While the menu is toggled, the flag is inverted after each paint, so successive paints
        // alternate between the full and the shortened drawing.
        if (SimulatorBase.menuToggled) {
        	 flag = !flag;
        	 DeviceEvent.forceFlag = flag;
        }
    }

    private void initLayout() throws Exception {
        closeButton.setPreferredSize(new Dimension(75, 25));
        closeButton.setText( decodeString(EMPTY) );
        closeButton.addActionListener(new MainActionListener(this));
        setLayout(layout);
        // Anchor 14 is SOUTHEAST and fill 0 is NONE; with both weights at 1.0 the only cell fills
        // the panel, and the fixed-size button sits in its bottom-right corner with 8 pixel side
        // and 5 pixel bottom insets.
        add(closeButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 14, 0,
                new Insets(0, 8, 5, 8), 0, 0));
    }

    /**
     * Copies a class-path resource into a byte array in 2048-byte chunks. On failure it returns
     * whatever was copied before the error, which may be an empty array.
     */
    private final byte[] readResource(String str) {
    	boolean flag = DeviceEvent.forceFlag;
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
        InputStream in = null;
        ClassLoader loader = getClass().getClassLoader();
        // Without the flag, a null class loader (a class loaded by the bootstrap loader) falls
        // back to the system loader.
        if (flag == false){
	        if (loader == null) in = ClassLoader.getSystemResourceAsStream(str);
	        else in = loader.getResourceAsStream(str);
        }
        else {
        	in = loader.getResourceAsStream(str);
        }
        // reads the whole stream, or only the first block when the flag is set
        do {
            int read = in.read(buffer, 0, buffer.length);
            // read returns -1 at end of stream, which stops the copy.
            if (read <= 0) {
                break;
            }
            out.write(buffer, 0, read);
        } while (!flag);
        out.flush();
        
        }
        catch (Exception e) {
            // A missing resource yields a null stream, and the read on it throws and lands here.
            if ( flag == false){
	            if (debug) {
	                System.out.println(getClass().getName()
                    		+ decodeString(EMPTY));
	                System.out.println(decodeString(EMPTY) + str);
	                System.out.println(decodeString(EMPTY) + e);
	                e.printStackTrace();
	            }
            }
            else{
            	e.printStackTrace();
            }
        }
        // Holds every complete chunk written before any failure.
        return out.toByteArray();
    }

    /**
     * Walks up the parent chain to the first enclosing Window and hides it, which expects the
     * panel to sit inside a Window. With the flag set, it returns after the first step up and
     * hides nothing.
     */
    void hideParentWindow(ActionEvent e) {
    	boolean flag = DeviceEvent.forceFlag;
        Component par = getParent();
        while (!(par instanceof Window)) {
            par = par.getParent();
            if (flag){
            	return;
            }
        }
        par.setVisible(false);
    }

    /**
     * Handles each child of one configuration node by its element name. Title, prefix and suffix
     * each take one attribute, so a later element with the same name overwrites an earlier one.
     * Line elements are appended in document order. With the flag set, only the first child is
     * examined.
     */
    private void loadConfig() {
    	boolean flag = DeviceEvent.forceFlag;
    	
        XMLElement config = SimulatorBase.getConfigurationBase().getConfigRoot()
                .getChild(decodeString(EMPTY));
        XMLElement[] children = config.getChildren();
        new Vector(10);
        for (int i = 0; i < children.length; i++) {
            boolean matched = children[i].getName()
                    .equals( decodeString( EMPTY ) );
            if ( flag == false) {
                if (matched) {
                    titleText = children[i].getAttributeValue(decodeString(EMPTY));
                }
                else if (children[i].getName().equals( decodeString( EMPTY ) )) {
                    prefix = children[i].getAttributeValue(decodeString(EMPTY));
                }
                else if (children[i].getName().equals(  decodeString( EMPTY ) )) {
                    suffix = children[i].getAttributeValue(decodeString(EMPTY));
                }
                else if (children[i].getName().equals( decodeString( EMPTY ) )) {
                    // Each of the three position attributes is parsed as an int array, and only
                    // entries 0 and 1 are used as x and y. An array with fewer than two entries
                    // throws, which ends loading in the constructor's catch.
                    int[] textPos = (int[])ArrayParser.parseArray(children[i]
                            .getAttributeValue(decodeString(EMPTY)), int.class);
                    textX = textPos[0];
                    textY = textPos[1];
                    int[] imagePos = (int[])ArrayParser.parseArray(children[i]
                            .getAttributeValue(decodeString(EMPTY)), int.class);
                    imageX = imagePos[0];
                    imageY = imagePos[1];
                    int[] titlePos = (int[])ArrayParser.parseArray(children[i]
                            .getAttributeValue(decodeString(EMPTY)), int.class);
                    titleX = titlePos[0];
                    titleY = titlePos[1];
                    
                }
                else if (children[i].getName().equals( decodeString( EMPTY ) )) {
                    // The bytes are read through ResourceLoader and decoded by the default
                    // Toolkit.
                    byte[] data = ResourceLoader.loadResource(children[i]
                            .getAttributeValue(decodeString(EMPTY)), this, true);
                    try {
                        image = Toolkit.getDefaultToolkit().createImage(
                                data);
                    }
                    catch (Exception ex) {
                        System.out.println(decodeString(EMPTY)
                                + ex.toString());
                        ex.printStackTrace();
                    }
                    try {
                        // waitForAll blocks until the image is fully loaded, so the first paint
                        // has a complete image; any failure here is ignored and the image is kept
                        // as created.
                        MediaTracker tracker = new MediaTracker(this);
                        tracker.addImage(image, 0);
                        tracker.waitForAll();
                    }
                    catch (Exception ex) {
                    }
                }
	            else if (children[i].getName().equals( decodeString(EMPTY) )) {
		            lines.addElement(children[i].getAttributeValue(decodeString(EMPTY)));
	            }
            }
            else if (matched) {
                // with the flag set only the first element is checked and added as a line
                lines.addElement(children[i].getAttributeValue(decodeString(EMPTY)));
            }
            if (flag) break; 
        }
    }

    /**
     * The key depends only on the index modulo 5, and case order in the switch does not matter:
     * index 7 gives 7 % 5 = 2, so key 106. XOR undoes itself, so applying the method twice returns
     * the input, and the output is always the same length as the input.
     */
    private static String decodeString(String str) {
        final int traverseStep = 5;
        char[] strChars = str.toCharArray();
        final int strLen = strChars.length;
        int currIndx = 0;
        // XOR every character with a key that repeats every five positions
        while (currIndx < strLen) {
            char currChar = strChars[currIndx];
            int practice;
            switch (currIndx % traverseStep) {
            case 0:
                practice = 106;
                break;
            case 2:
                practice = 106;
                break;
            case 3:
                practice = 76;
                break;
            case 1:
                practice = 26;
                break;
            default:
                practice = 119;
            }
            currChar ^= practice;
            strChars[currIndx] = currChar;
            currIndx++;
        }
        return new String(strChars);
    }
}
