package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;


public class Device 
{

	private static String decodedKey = decryptString("");
	
	
	/**
	 * The key code constant for system key 1. 
	 */
    public static final int KEY_SYSTEM_1 = -1;

    /**
	 * The key code constant for system key 2. 
	 */
    public static final int KEY_SYSTEM_2 = -2;

    /**
	 * The key code constant for system key 3. 
	 */
    public static final int KEY_SYSTEM_3 = -3;

    /**
	 * The key code constant for system key 4. 
	 */
    public static final int KEY_SYSTEM_4 = -4;

    /**
	 * The key code constant for system key 5. 
	 */
    public static final int KEY_SYSTEM_5 = -5;
    
    
	public static short displayWidth ;
	public static short displayHeight ;
	private static boolean colorSupported ;
	private static int colorCount ;
	private static int alphaLevelCount ;
	private static boolean repeatEventsSupported ;
	private static boolean pointerEventsSupported ;
	private static boolean pointerMotionSupported ;
	private static boolean doubleBuffered ;
	
    // Internal key code constants.
    static final int KEY_SYSTEM_6 = -1;

    static final int KEY_SYSTEM_7 = -2;

    static final int KEY_SYSTEM_8 = -3;
   
    static final int KEY_SYSTEM_9 = -4;

    static final int KEY_SYSTEM_10 = -5;

    static final int KEY_SYSTEM_11 = -6;
    
    static final int KEY_SYSTEM_12 = -7;

    static final int KEY_SYSTEM_13 = -8;
    
    static final int KEY_SYSTEM_14 = -10;
    
    static final int KEY_SYSTEM_15 = -11;
    
    static final int KEY_SYSTEM_16 = -12;
    
    static final int NONE_KEY = 0;
    
	public static int BG_COLOR ;
	public static int BG_H_COLOR ;
	
	public static int FG_COLOR ;
	public static int FG_H_COLOR ;
	
	public static int BORDER_COLOR ;
	public static int BORDER_H_COLOR ;
	
    
    static 	{
    	
    	BG_COLOR = 0 ;
    	BG_H_COLOR = 0 ;
    	
    	FG_COLOR = 0 ;
    	FG_H_COLOR = 0 ;
    	
    	BORDER_COLOR = 0 ;
    	BORDER_H_COLOR = 0 ;
    	
    	MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorOutputStream os= conn.getMirrorOutput();
            MirrorInputStream is= conn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decryptString(""),decryptString(""),false));
            os.flush();
            is.readResponseHeader();

            int[] props = is.readIntArray();
            displayWidth = (short)props[0];
            displayHeight = (short)props[1];
            BG_COLOR = props[2];
            colorCount = 1 << props[3];
            colorSupported = props[4] == 1;
            pointerEventsSupported = props[5] == 1;
            pointerMotionSupported = props[6] == 1;
            repeatEventsSupported = props[7] == 1;
            doubleBuffered = props[8] == 1;
            
            FG_COLOR = props[9];
        	BG_H_COLOR = props[10];
        	FG_H_COLOR = props[11];
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            conn.release();
        }
    
    }
    
       
    Device() 
    {
    }
    
    /**
	 * Creates and return a new Graphics object with the current display's Width & Height.
	 * <p>Equivalent To</p> 
	<code><blockquote><pre>
	 int width = s40.com.nokia.phone.sdk.concept.ui.Device.getDisplayWidth();
	 int height = s40.com.nokia.phone.sdk.concept.ui.Device.getDisplayHeight();
	 Graphics g = new s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics(width,height);
	</pre></blockquote></code>
	 * @return GDIGraphics object.
	 */
    public static GDIGraphics getGraphics()
    {
    	
    	GDIGraphics g = new GDIGraphics(displayWidth, displayHeight);
    	
    	return g;
    	
    }
    
	/**
	 * Returns the width of the Display in pixels.
	 * <p>When the same application is running on different platforms,
	 * the dynamics of the user interface could differ somewhat.  This is
	 * visible to application developers, for example, in the fact that
	 * different devices may have different values for parameters like
	 * <code>getDisplayWidth</code>.</p>
	 *     
	 * @return The display width in pixels.
	 */
	public static int getDisplayWidth()
	{
		return displayWidth;
	}
	
	/**
	 * Returns the height of the Display in pixels.
	 * <p>When the same application is running on different platforms,
	 * the dynamics of the user interface could differ somewhat.  This is
	 * visible to application developers, for example, in the fact that
	 * different devices may have different values for parameters like
	 * <code>getDisplayHeight</code></p>.
	 *     
	 * @return The display height in pixels.
	 */
	public static int getDisplayHeight()
	{
		return displayHeight;
	}
    
    /**
     * Returns whether Current Device supports Colors or not
     * 
     * @return <code>true</code> returns true if Full Color supported
     * else this value returns <code>false</code>
     */
	public static boolean isColor()
	{
		return colorSupported;
	}
	
	  /**
     * This is the number of Colors supported by the device.
     * @see #isColor()
     *     
     * @return The number of colors, a power of 2.
     */
	public static int	numColors()
	{
		return colorCount;
	}
	
	   /**
     * This is the number of Alpha levels supported by the device.
     * 
     * @return The number of alpha levels.
     */
	public static int	numAlphaLevels()
	{
		return alphaLevelCount;
	}
	
	/**
	 * This determines whether Key Events will be received repeatedly when a key is pressed.
	 * 
	 * @return <code>true</code> returns true if the device generates and delivers Key Events repeatedly when a key is held down,
	 * else false.
	 */
	 public static boolean hasRepeatEvents()
	 {
		 return repeatEventsSupported;
	 }
	 
	 /**
	  * This checks if the device supports pointer-based input.
	  * 
	  * @return <code>true</code> returns true if  device supports pointer devices such as
	  * a touch screen or a mouse else false.

	  */
	 public static boolean hasPointerEvents()
		{
			return pointerEventsSupported;
		}
	 
	 /**
	  * This determines whether Pointer Motion event will be received when Pointer is dragged.
	  * 
	  * @return <code>true</code> returns true if Pointer Motion event  can be received when a Pointer is dragged, else false
	  * @see #hasPointerEvents()
	  * @see #hasRepeatEvents()
	  */
	 public static boolean hasPointerMotionEvents()
		{
			return pointerMotionSupported;
		}
	 
	 /**
	  * Determines whether Double Buffering is supported or not
	  * 
	  * @return <code>true</code> if Double Buffered painting supported else false
	  */
	 public static boolean isDoubleBuffered()
		{
			return doubleBuffered;
		}
	 
	 
	/**
	 * Retrieves the integer key code associated with the special system KEY(s).
	 * These constants match system specific logical keys for which no simple
	 * numerical encoding is possible.
	 * 
	 * @param identifier
	 *            system KEY identifier.
	 * @return the mapped key code for the supplied system KEY identifier. A
	 *         value of -1 will be returned if an error occurs.
	 */
	public static int getSystemKey(int identifier)
	{
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorOutputStream os= conn.getMirrorOutput();
            MirrorInputStream is= conn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decryptString(""),decryptString(""),false));
            os.writeInt(identifier);
            os.flush();
            is.readResponseHeader();
            return (is.readInt());
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            conn.release();
        }
	}
	
	 /**
     * Retrieves the Key Code for the Game Action passed as a parameter.
     * @param gameAction Game Action passed by application.
     * @return Key Code for the corresponding Game Action, or -1 if the request fails.
     * @throws IllegalArgumentException if <code>gameAction</code> is not a Game Action.
     */
	public static int getKeyCode(int gameAction)
	{
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorOutputStream os= conn.getMirrorOutput();
            MirrorInputStream is= conn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decryptString(""),decryptString(""),false));
            os.writeInt(gameAction);
            os.flush();
    		is.readResponseHeader();
    		int result = is.isError() ? 1 : 0;
    		if(!silentMode)
			{
				if(result != 0)
				{
					throw new IllegalArgumentException(is.getErrorMsg());	
				}
			}
			result = (result != 0) ? -1 : is.readInt();
            return result;
        }
        catch(IllegalArgumentException iae)
		{
    		throw iae;
		}
        catch(Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            conn.release();
        }
	}
	
	 /**
     * Retrieves the Game Action Code for the Key mapped to Code specified by the caller.
     * @param keyCode Key Code for the key for which user want to know Game Action mapped.
     * @return Game Action that matches the Key Code, or -1 if the request fails.
     */
	public static int getGameAction(int keyCode)
	{
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorOutputStream os= conn.getMirrorOutput();
            MirrorInputStream is= conn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decryptString(""),decryptString(""),false));
            os.writeInt(keyCode);
            os.flush();
    		is.readResponseHeader();
    		int result = is.isError() ? 1 : 0;
    		if(!silentMode)
			{
				if(result != 0)
				{
					throw new IllegalArgumentException(is.getErrorMsg());	
				}
			}
			result = (result != 0) ? -1 : is.readInt();
            return result;
        }
        catch(IllegalArgumentException iae)
		{
    		throw iae;
		}
        catch(Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            conn.release();
        }
	}
	
	 /**
     * Returns the key specific name of the non-alphanumeric key pressed.
     * Generally useful for those keys whose key codes, cannot be directly
     * found out such as Menu keys, send keys or soft keys where names are predefined.
     * 
     * @param keyCode Key Code which's name the caller wants.
     * @return String representing name of the specified key.
     */
    public static String getKeyName(int keyCode)
    {
    	MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorOutputStream os= conn.getMirrorOutput();
            MirrorInputStream is= conn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decryptString(""),decryptString(""),false));
            os.writeInt(keyCode);
            os.flush();
    		is.readResponseHeader();
    		if(!silentMode && is.isError())
			{
				throw new IllegalArgumentException(is.getErrorMsg());	
			}
            return (is.readUTF());
        }
        catch(IllegalArgumentException iae)
		{
    		throw iae;
		}
        catch(Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            conn.release();
        }
    }
    
	/**
	 * Returns the current width based on the Layout Setting
	 * 
	 * @return The Current Layout Width
	 * @see #getCurrLayoutHeight()
	 */
	public static int getCurrLayoutWidth()
	{
		return PaneManager.getPaneManager().getWidth();	
	}
	
	/**
	 * Returns the current height based on the Layout Setting
	 * <p><b>Note:</b> This is the usable Height for the Application Window </p>
	 * <p> and not the Physical height of the Screen.</p>
	 * 
	 * @return The Current Layout Height
	 * @see #getCurrLayoutWidth()
	 */
	public static int getCurrLayoutHeight()
	{
		return PaneManager.getPaneManager().getHeight();
	}
	
	/**
	 * Returns the default width based on the Layout Setting
	 * 
	 * 
	 * @return The Default Layout Width
	 * @see #getDefaultLayoutHeight()
	 */
	public static int getDefaultLayoutWidth()		
	{
		return PaneManager.getPaneManager().getDefaultWidth();
	}
	
	/**
	 * Returns the default height based on the Layout Setting
	 * <p><b>Note:</b> This is the usable Height for the Application Window </p>
	 * <p> and not the Physical height of the Screen.</p>
	 * 
	 * @return The Default Layout Height
	 * @see #getDefaultLayoutWidth()
	 */
	public static int getDefaultLayoutHeight()		
	{
		return PaneManager.getPaneManager().getDefaultHeight();
	}
	
	/**
	 * Returns the width corresponding to the screen layout based on the Layout Setting and the Layout Key.
	 * 
	 * @param LayoutKey Use The Layout Key passed to the ScreenLayout object while it is created.
	 * @return The Current Layout Width
	 * @see #getLayoutHeightFor(Object)
	 */
	public static int getLayoutWidthFor(Object LayoutKey)		
	{
		return PaneManager.getPaneManager().getWidthFor(LayoutKey);
	}
	
	/**
	 * Returns the height corresponding to the screen layout based on the Layout Setting and the Layout Key.
	 * 
	 * @param LayoutKey Use The Layout Key passed to the ScreenLayout object while it is created.
	 * @return The Layout Height
	 * @see #getLayoutWidthFor(Object)
	 */
	public static int getLayoutHeightFor(Object LayoutKey)		
	{
		return PaneManager.getPaneManager().getHeightFor(LayoutKey);
	}
	    
	
	/**
	 * Flashes the backlight.
	 * @param time Time for which the Backlight will be Turned ON in milliseconds
	 * @return <code>true</code>
	 */
	public static boolean flashBacklight(int time)
	{
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorOutputStream os= conn.getMirrorOutput();
            conn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decryptString(""),decryptString(""),true));
            os.writeInt(time);
            os.flush();
            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            conn.release();
        }
	}
	
	
public static boolean silentMode = false;
	
	/**
	 * Vibrates the device for specific duration.
	 * 
	 * @param duration duration of the vibration in milliseconds greater than 0.
	 * @return <code>true</code>
	 */
	public static boolean vibrate(int duration)
	{
		MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorOutputStream os= conn.getMirrorOutput();
            conn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decryptString(""),decryptString(""),true));
            os.writeInt(duration);
            os.flush();
            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            conn.release();
        }
	}

	// XORs every character with a rotating five-value key.
	private static String decryptString(String strIn) {
		  char[] out = strIn.toCharArray();
		  int length = out.length;
		  int m = 0;
  	  while (m < length) { switch (m%5) {
  	    	case 0: out[m] = (char)(out[m] ^ 0x4A); break;
  	    	case 1: out[m] = (char)(out[m] ^ 0x4D); break;
  	    	case 2: out[m] = (char)(out[m] ^ 0x78); break;
  	    	case 3: out[m] = (char)(out[m] ^ 0x69); break;
  	    	default: out[m] = (char)(out[m] ^ 0x12); break;
  	    } m++;
  	  }
  	  return new String(out);
	}
	
	
}
