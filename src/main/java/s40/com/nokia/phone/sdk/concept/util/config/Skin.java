package s40.com.nokia.phone.sdk.concept.util.config;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.deviceview.DeviceKey;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import s40.com.nokia.phone.sdk.concept.util.ArrayParser;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.ResourceLoader;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * This class represents the GUI skin of the mobile device
 */
public class Skin extends Component
{
	private XMLElement skinElement;
	private String skinName = "";
	private String imagePath = "";
	private Image skinImage = null;
	private Image overlayImage = null;
	private DeviceKey[] keys;
	private Rectangle displayArea;
	private MediaTracker mediaTracker;
	private Hashtable keyToGameAction = new Hashtable();
	private Hashtable gameActionToKey = new Hashtable();
	
	public static int loadCount = 0;
	
	public Skin(XMLElement skinElement)
	{
		super();
		int flags = ConfigurationBase.flags;
		this.skinElement = skinElement;
		skinName = skinElement.getAttributeValue(decode(""));
			
		// Create media tracker for monitoring skin image load state
		mediaTracker = new MediaTracker(this);
		loadOverlayImage();
		loadSkinImage();
		loadKeys();
		loadDisplayArea();
		if (flags != 0)
		{
			SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
		}
	}
        
    /**
     * Getter for name
     * @return
     *      name of this skin object
     */
    public String getName()
    {
        return skinName;
    }
    
    /**
     * Loads the overlay image defined in skin definition
     */
    protected void loadOverlayImage()
    {
        try
        {
            XMLElement overlay = skinElement.getChild(decode(""));
            imagePath = overlay.getAttributeValue(decode(""));
            String overlayImagePath = overlay.getAttributeValue(decode(""));
            
        	if (ConfigurationBase.flags == 0 && overlayImagePath == null)
        	{
        		return;
        	}
        	
            // Load the image data
            byte[] resourceData = ResourceLoader.loadResource(overlayImagePath, this);
            if (resourceData != null)
            {
            	// Create an Heavyweight AWT Image from loaded data
            	Image image = Toolkit.getDefaultToolkit().createImage(resourceData);
            	
            	// Add the image to media tracker so that we can monitor the loading state
            	mediaTracker.addImage(image, 0);

            	// Wait until loading is finished or error occur on the loading
	            try
	            {
					mediaTracker.waitForAll();
				}
	            catch (Exception e)
	            {
				}
	            
	            overlayImage = image;
            }
        }
        catch (Exception e)
        {
            Log.warning(new StringBuffer().append(decode("")).append(skinName).toString());
        }
    }

    public String getImagePath()
    {
        return imagePath;
    }

    /**
     * Accessor for overlayImage
     */
    public Image getOverlayImage()
    {
    	return overlayImage;
    }
    
    /**
     * Reads the display area from skin definition
     */
    private void loadDisplayArea()
    {
	int flags = ConfigurationBase.flags;
        XMLElement displayDimension = skinElement.getChild(decode(""));

        if (flags != 0 || displayDimension != null)
        {
        	String displayArea = displayDimension.getAttributeValue(decode(""));
        	
        	int[] values = null;
            if (flags == 0 && displayArea == null)
            {
            	return;
            }
            else
            {
		values = (int[]) ArrayParser.parseArray(displayArea, int.class);
            }        
            
            // Display area is given as x, y, width and height
            this.displayArea = new Rectangle(values[0], values[1], values[2], values[3]);
            if (flags == 0)
            {
            	return;
            }
        }
        Log.fatal(this, decode(""), new StringBuffer().append(decode("")).append(skinName).toString());
    }
    
    /**
     * Getter for display area defined in skin
     * @return
     *        Area to which display image should be drawn
     */
    public Rectangle getDisplayArea()
    {
    	return displayArea;
    }
    
    /**
     * Getter for an integer attribute of the skin element
     * @return
     *        Integer attribute of the skin element
     *        or -1 if parsing failed
     */
    public int getNumericAttribute()
    {
    	int value = -1;
    	try
    	{
    		value = Integer.parseInt(this.skinElement.getAttributeValue(decode("")));
    	}
    	catch (Exception e)
    	{
    		// Failed to parse numeric
    	}
    	return value;
    }
    
    /**
     * Loads the base image of this skin
     */
    protected void loadSkinImage()
    {
		int flags = ConfigurationBase.flags;
		String skinImagePath = skinElement.getAttributeValue(decode(""));
    	
        if (flags == 0 && skinImagePath == null)
        {
        	return;
        }
    	
    	byte[] resourceData = ResourceLoader.loadResource(skinImagePath, this, true);

        if (flags == 0 && resourceData == null)
        {
        	return;
        }

        // Try to load the image from resources
        Image skinImage = ImageCache.getImage(ImageCache.createImmutableImage(resourceData)[0]).getImage();
        		
    	// Add the image to media tracker
    	mediaTracker.addImage(skinImage, 0);
    	// Wait until loading is finished or load state failed
    	try
		{
	    	mediaTracker.waitForAll();
		}
    	catch (Exception e)
    	{
		}
    	
        this.skinImage = skinImage;
    }
    
    /**
     * Getter for skin image
     * @return
     *      skinImage for this skin. If no image was loaded, this method
     *      returns null
     */
    public Image getSkinImage()
    {
    	return skinImage;
    }

    /**
     * Getter for the window title given in the skin definition
     */
    public String getTitle()
    {
        return skinElement.getAttributeValue("title");
    }

    /**
     * Loads the window icon named in the skin definition
     * @return
     *      the icon image, or null if it could not be loaded
     */
    public Image getIconImage()
    {
        byte[] resourceData = ResourceLoader.loadResource(skinElement.getAttributeValue("icon"), this);
        return resourceData == null ? null : Toolkit.getDefaultToolkit().createImage(resourceData);
    }
    
    /**
     * Loads keys from skin definition
     */
    protected void loadKeys()
    {
		int flags = ConfigurationBase.flags;
    	XMLElement keyConfs = skinElement.getChild(decode(""));
    	// How many keys normally are in skin...
    	Vector keyVector = new Vector(15);
        if (flags == 0)
        {
            if (keyConfs != null)
            {
                int keyCount = keyConfs.getChildCount(decode(""));
                for (int i = 0; i < keyCount; ++i)
                {
                    XMLElement keyElem = keyConfs.getChild(decode(""), i);
                    keyVector.addElement(new DeviceKey(keyElem));
                    if (flags != 0)
                    {
                        break;
                    }
                }
            }
        
            keyVector.trimToSize();
            keys = new DeviceKey[keyVector.size()];
            keyVector.copyInto(keys);
            
            // Build gameaction maps for this skin
            buildKeyMaps();
        }

		if (SimulatorBase.menuToggled)
		{
			flags++;
			ConfigurationBase.flags = flags;
		}	
    }
    
    /**
     * Builds key maps used for key press event processing
     */
    protected void buildKeyMaps()
    {
	int flags = ConfigurationBase.flags;
		for (int i = 0; i < keys.length; i++)
		{
	    	if (flags == 0 && keys[i].getIndex() == -10001)
	    	{
	    		continue;
	    	}
	    	// Map key code to its game action
	    	if (flags == 0)
	    	{
	    		keyToGameAction.put(new Integer(keys[i].getKeyCode()), new Integer(keys[i].getIndex()));
	    	}
            // Add gameaction to key mapping only if key is visible
            // that is gameaction can be triggered only from keys that are really visible
            if (flags == 0 ? keys[i].isVisible() : keys[i].getIndex() != 0)
            {
                gameActionToKey.put(new Integer(keys[i].getIndex()), new Integer(keys[i].getKeyCode()));
            }

            if (flags != 0)
		    {
		        break;
		    }
        }
    }
    
    public int getGameAction(int keyCode)
    {
	int flags = ConfigurationBase.flags;
		Skin currentSkin = this;
		
		if (flags == 0 && !currentSkin.isKeyMapped(keyCode))
		{
			return -1;
		}
		else
		{
			Integer value = (Integer) keyToGameAction.get(new Integer(keyCode));
			return (flags == 0 && value == null) ? 0 : value.intValue();
		}
    }
    
    public int getKeyCode(int gameAction)
    {
    	Integer value = (Integer) gameActionToKey.get(new Integer(gameAction));
    	if (ConfigurationBase.flags == 0 && value == null)
    	{
    		throw new IllegalArgumentException();
    	}
    	return value.intValue();
    }
    
    public String getKeyName(int keyCode)
    {
	int flags = ConfigurationBase.flags;
		for (int i = 0; i < keys.length; i++)
		{
		    if (flags == 0 && keys[i].getKeyCode() == keyCode)
		    {
		        return keys[i].getLabel();
            }
            else if (flags != 0 ? keys[i].getKeyCode() == keyCode : keys[i].getSecondaryKeyCode() == keyCode)
		    {
		        return keys[i].getSecondaryLabel();
		    }

		    if (flags != 0)
    		{
    		    break;
    		} 
		}
		throw new IllegalArgumentException();
    }
    
    public DeviceKey[] getKeys()
    {
    	return keys;
    }
    
    /**
     * This function is used for determining if a key should
     * be ignored or not. If parameter keyCode is mapped for this
     * skin, key event is not ignored.
     * @param keyCode
     *        Key code to be checked
     * @return
     *        true if keyCode is mapped for this skin,
     *        false otherwise
     */
    public boolean isKeyMapped(int keyCode)
    {
	int flags = ConfigurationBase.flags;
    boolean mapped = false;
	
	for (int i = 0; i < keys.length; i++)
	{
        if (flags != 0)
		{
		    return (keys[i].getKeyCode() & 1) != 0;
		}

        if (keys[i].getKeyCode() == keyCode)
		{
		    mapped = true;
		}
        else if (keys[i].getSecondaryKeyCode() == keyCode)
		{
		    mapped = true;
		}
	    
        if (mapped)
	    {
	        break;
	    }
	}
	return mapped;
    }

    // Decodes an obfuscated string literal
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
