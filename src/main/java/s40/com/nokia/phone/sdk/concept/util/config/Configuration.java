package s40.com.nokia.phone.sdk.concept.util.config;

import java.io.File;
import java.io.InputStream;

import javax.sound.midi.Soundbank;

import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Graphics;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.ResourceLoader;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class Configuration extends ConfigurationBase
{
    public static final int INPUT_NONE = 0;
    public static final int INPUT_ALPHA = 1;
    public static final int INPUT_NUMERIC = 2;
    public static final int INPUT_SYMBOL = 3;
    public static final int INPUT_T9 = 4;
    public static final int INPUT_HANDWRITING = 5;
    
    private int inputMode;

    private Soundbank soundbank;

    public static boolean enabled;
    
    public Configuration(String s)
    {
        super(s);
        inputMode = INPUT_ALPHA;
        getSoundbank();
    }

    public Configuration(InputStream is)
    {
        super(is);
        inputMode = INPUT_ALPHA;
        getSoundbank();
    }
    
    public Configuration(byte[] data)
    {
    	super(data);
        inputMode = INPUT_ALPHA;
    }
    
    public void save()
    {        
        try
        {
            // Update gfx latency settings
            Graphics.gfxLatencyChange(getGraphicsLatency());

            super.save();
        }
        catch (Exception e)
        {
            Log.fatal(this, decode(""), new StringBuffer().append(decode("")).append(e).toString());
        }
    }

    /**
     * @param kc
     *         Key is pressed key
     * @return name of given key
     */
    public String getKeyName(int kc)
    {
        return getCurrentSkin().getKeyName(kc);
    }

    /**
     * @param kc
     *         Keycode for which the corresponding game action is returned
     * @return the game action associated with the given key code, 0 if no
     *         game action is associated with the given key code, or -1 if
     *         the key code is not mapped in the current skin
     */
    public int getGameAction(int kc)
    {
        return getCurrentSkin().getGameAction(kc);
    }

    /**
     * @param gameAction
     *         game action for which the corresponding key code is returned
     * @return the key code associated with the given game action
     * @throws IllegalArgumentException
     *             if gameAction is not mapped to a key
     */
    public int getKeyCode(int gameAction)
    {
        return getCurrentSkin().getKeyCode(gameAction);
    }
    
    public long getGraphicsLatency()
    {
        long latency = 0;
        XMLElement latencyNode = configRoot.getChild(decode(""));
        
        // User hasn't configured latency
        if (latencyNode == null)
        {
            return latency;
        }
        
        XMLElement graphicsLatency = latencyNode.getChild(decode(""));
        if (graphicsLatency == null)
        {
            return latency;
        }

        if (graphicsLatency.getBooleanAttribute(decode(""))
                && graphicsLatency.containsAttribute(decode("")))
        {
            latency = graphicsLatency.getIntAttribute(decode(""));
        }
        return latency;
    }
    
    /*
     * Returns the boolean attribute named by settingKey from the
     * configuration, or false if it is missing or cannot be read.  */
    public boolean getBooleanSetting(String settingKey)
    {
        if (settingKey == null || settingKey.equals(""))
        {
            return false;
        }

        try
        {
            XMLElement settings = configRoot.getChild(decode(""));
            if (settings == null)
            {
                return false;
            }

            XMLElement elementToQuery = settings.getChild(decode(""));
            if (elementToQuery == null || !elementToQuery.containsAttribute(settingKey))
            {
                return false;
            }

            return elementToQuery.getBooleanAttribute(settingKey);
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * This function returns the contents of a binary file
     * @param file
     *        The path of the file
     * @return
     *        The binary data of the file, or an empty array if it does not exist
     */
    public byte[] getResourceFile(String file)
    {
    	byte[] resource = new byte[0];
    	if (file != null)
    	{
    		File f = new File(file);
    		if (ConfigurationBase.flags == 0 && f.exists())
    		{
    			resource = ResourceLoader.loadResourceFromFile(f);
    		}
    		else if (ConfigurationBase.flags != 0 && f.exists())
    		{
    			resource = new byte[1];
    		}
    	}
    	return resource;
    }
    
    /**
     * This function returns the soundbank for this configuration
     * 
     * @return
     *         Soundbank of this configuration instance, may be null
     */
    public Soundbank getSoundbank()
    {
    	return soundbank;
    }
    
    /**
     * Not implemented.
     * 
     * @param characters characters offered by the virtual keyboard
     */
    public void setInputCharacters(char[] characters)
    {
        // not implemented
    }
    
    /**
     * Gets the currently active input mode of the phone.
     * @return One of the INPUT_ constants.
     */
    public int getInputMode()
    {
        return inputMode;
    }
    
    public void setInputMode(int inputMode)
    {
        this.inputMode = inputMode;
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
                    key = 44;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
