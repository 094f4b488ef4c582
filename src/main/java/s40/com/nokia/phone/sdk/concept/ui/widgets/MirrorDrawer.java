/*
 * Sends a widget's bounds, paint state and refresh requests to the mirror over connection 1 of the
 * shared pool. Each sender reserves the connection, writes a header built from the static target
 * and a second decoded name, appends its fields, flushes, and releases the connection in finally.
 * Errors are printed and swallowed, so callers get no signal. The selected and focused flags are
 * fixed at construction and go out with every paint.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class MirrorDrawer
{
	/**
	 * Decoded once when the class loads and shared by all instances.
	 */
	private static String target = decode("");
	private boolean selected = false;
	private boolean focused = false;

	public MirrorDrawer(boolean selected, boolean focused)
	{
		this.selected = selected;
		this.focused = focused;
	}
	
	public void sendBounds(int x, int y, int width, int height)
	{
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try
		{
			MirrorOutputStream mos = mc.getMirrorOutput();
			mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decode(""), true));
			
			// The order x, y, width, height is the message body after the header, so reordering
			// these writes changes the message.
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
	        
			// Terminate
			mos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Release connection
			mc.release();
		}
	}
	
	
	public void paint(GDIGraphics g, int originX, int originY, int translateX, int translateY)
	{
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try
		{
			MirrorOutputStream mos = mc.getMirrorOutput();
			mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decode(""), true));
			
			mos.writeBoolean(this.selected);
			mos.writeBoolean(this.focused);
			
			mos.writeInt(originX);
			mos.writeInt(originY);
			mos.writeInt(translateX);
			mos.writeInt(translateY);
	        
			// Terminate
			mos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Release connection
			mc.release();
		}
	}
	
	
	public void refresh()
	{
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try
		{
			MirrorOutputStream mos = mc.getMirrorOutput();
			// A refresh message is the header alone, with no body.
			mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decode(""), true));
			
			// Terminate
			mos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Release connection
			mc.release();
		}
	}
	
	
	public void resetStatus()
	{
		StatusZone.paintStatusValue(0);
	}
    
	/**
	 * XORs each character with a key chosen by index modulo 5; for example, index 7 gives 7 % 5 =
	 * 2, which selects key 8. Applying it twice returns the input.
	 */
	private static String decode(String decodeString)
	{
		int ds, dss, ssk;
		char decodeStringChar[] = decodeString.toCharArray();
		int length = decodeStringChar.length;
		// dss starts at 1 unless length is 1, so an empty input exits before any work, while a
		// one-character input is transformed first and then exits.
		for (ds = 0, dss = length != 1 ? 1 : 0;;)
		{
			if (dss != 0)
			{
				if (ds >= length)
				{
					break;
				}
				dss = 0;
			}
			else
			{
				switch(ds % 5)
				{
				case 0:
					ssk = 19;
					break;
				case 1:
					ssk = 43;
					break;
				case 2:
					ssk = 8;
					break;
				case 3:
					ssk = 68;
					break;
				default:
					ssk = 16;
					break;
				}

			    decodeStringChar[ds] = (char)(decodeStringChar[ds] ^ ssk);
			    ds++;

			    if (length != 0)
			    {
			    	dss = 1;
			    }
			}
		}

		return new String(decodeStringChar);
	}
}
