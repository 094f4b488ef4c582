/*
 * Mirrors the on-screen ticker over mirror connection 1, keeping the last shown Ticker in a static
 * field so that repeated calls send nothing. showTicker sends the header followed by the text as
 * UTF, and clearTicker sends the header alone, only for the ticker currently shown. Failures are
 * printed and swallowed, and the connection is always released in finally.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.javax.microedition.lcdui.Ticker;

public class MirrorTicker
{
	private static String target = decode("");
	private static Ticker currentTicker;
	
	
	public static void showTicker(Ticker ticker, String str)
	{
		// A repeat call with the same Ticker returns before sending, even when str differs, so
		// changed text for the current ticker is not resent.
		if (currentTicker != null && ticker == currentTicker)
			return;
		
		currentTicker = ticker;
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try
		{
			MirrorOutputStream mos = mc.getMirrorOutput();
			mos.write(MirrorOutputStream.mirrorTargetToBytes(target, decode(""), true));
			mos.writeUTF(str);
	        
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
	
	public static void clearTicker(Ticker ticker)
	{
		// Clearing a ticker that is not current does nothing, so a stale clear cannot remove a
		// newer ticker.
		if (currentTicker == null || ticker != currentTicker)
			return;
		else
			currentTicker = null;
		
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try
		{
			MirrorOutputStream mos = mc.getMirrorOutput();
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
	
	/**
	 * Uses the same cycling XOR as the drawer's routine, but with its own five keys; for example,
	 * index 3 uses key 82.
	 */
	private static String decode(String decodeString)
	{
		int ds, dss, ssk;
		char decodeStringChar[] = decodeString.toCharArray();
		int length = decodeStringChar.length;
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
					ssk = 49;
					break;
				case 1:
					ssk = 9;
					break;
				case 2:
					ssk = 122;
					break;
				case 3:
					ssk = 82;
					break;
				default:
					ssk = 13;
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
