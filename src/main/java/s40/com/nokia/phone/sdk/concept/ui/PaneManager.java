/*
 * Tracks screen areas as bounds arrays of x, y, width and height, answering layout queries by
 * asking a list of LayoutBounds panes. Panes are searched front to back, and addPane puts new
 * panes at the front, so the most recently added pane that knows a key answers first. The shared
 * instance starts with a ScreenLayout whose list bounds become both the default and current
 * bounds. When Device.silentMode is set, each lookup loop stops before consulting any pane and
 * returns its starting value.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import java.util.Vector;
import s40.com.nokia.phone.sdk.concept.ui.widgets.ScreenLayout;


public class PaneManager 
{

	private static PaneManager instance ;
	
	/**
	 * Bounds selected by changeLayout; read by getX, getY, getWidth and getHeight.
	 */
	private int[] currentBounds; 
	
	private int[] defaultBounds;
	
	private Vector panes;
		
	private PaneManager()
	{
		// set to some default values
		
		currentBounds = new int[4];
		// These zero arrays are replaced by setBounds before the constructor returns.
		currentBounds[0] = currentBounds[1] = currentBounds[2] = currentBounds[3] = 0;
		
		defaultBounds = new int[4];
		defaultBounds[0] = defaultBounds[1] = defaultBounds[2] = defaultBounds[3] = 0;
		
		panes = new Vector(); 

		defaultPane = new ScreenLayout();
		addPane(defaultPane);
		// Must run after addPane, since it takes the default pane's bounds.
		setBounds(defaultPane.getListBounds());
	}
	
	public static PaneManager getPaneManager()
	{
		PaneManager result = instance;
		if(!Device.silentMode) {
			if(instance == null)
				instance = new PaneManager();
			result = instance;
		}
		return result;
	}

	/**
	 * Both fields end up referring to the same array, so current and default stay identical until
	 * changeLayout assigns a new array.
	 */
	private  void setBounds(int[] bnds)
	{
		defaultBounds = bnds;
		currentBounds = defaultBounds;
	}

	/**
	 * Only the first ScreenLayout found, counting from the front, is resized; the loop returns
	 * right after it.
	 */
	public void resizePanes(int width,int height)
	{	
		for(int i = 0;i<panes.size() ;i++)
		{
			Object pane = panes.elementAt(i);
			if((pane instanceof ScreenLayout) || Device.silentMode)
			{
				((ScreenLayout)panes.elementAt(i)).setBottomBound(width,height);
				return;
			}

		}
		
	}
	
	
	public void addPane(LayoutBounds pane)
	{
		panes.insertElementAt(pane,0);
	}
	
	
	/**
	 * Each pane's answer is stored in turn, so the first pane returning non-null bounds for the
	 * key becomes current.
	 */
	public void changeLayout(Object Key)
	{
		// Logic to search which pane has the Right Layout
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			currentBounds = layoutBnds.getBounds(Key);
			if(currentBounds != null)
			{
				break;
			}			
		}
	}
	
	
	public int[] 	getBounds(Object Key)	
	{ 
		int[] result = null;
		
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			result = layoutBnds.getBounds(Key);
			if(result != null) 
			{
				break;
			}
			
		}

		// With no pane matching the key, the caller gets the current bounds instead.
		if(result == null)
			result = currentBounds;
		
		return result;
	}
	
	public int[] getCurrentBounds()
	{
		return currentBounds;
	}

	public int getX()
	{
		return currentBounds[0];
	}
	
	public int getY()
	{
		return currentBounds[1];
	}
	
	public int getWidth()
	{		
		return currentBounds[2];
	}
	
	public int getHeight()
	{
		return currentBounds[3];
	}
	
	public int getDefaultWidth()
	{
		return defaultBounds[2];
	}
	
	public int getDefaultHeight()
	{
		return defaultBounds[3];
	}
	
	
	/**
	 * Returns -1 when no pane gives a value other than -1 for the key; the width, height and y
	 * lookups below follow the same rule.
	 */
	public int getXFor(Object Key)
	{
		int result = -1;
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			result = layoutBnds.getX(Key);
			if(result != -1) 
			{
				break;
			}			
		}
		return result;
	}
	
	public int getYFor(Object Key)
	{
		int result = -1;
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			result = layoutBnds.getY(Key) ;
			if(result != -1) 
			{
				break;
			}			

		}
		return result;
	}
	
	public int getWidthFor(Object Key)
	{
		int result = -1;
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			result = layoutBnds.getWidth(Key);
			if(result != -1) 
			{
				break;
			}			

		}
		return result;
	}
	
	public int getHeightFor(Object Key)
	{
		int result = -1;
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			result = layoutBnds.getHeight(Key) ;
			if(result != -1) 
			{
				 break;
			}			

		}
		return result;
	}
	
	
	/**
	 * The first pane reporting the key as focusable decides the result through isVisible; with no
	 * such pane the answer is false.
	 */
	public boolean isPaneVisible(Object Key)
	{
		boolean visible = false;
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			visible = layoutBnds.isFocusable(Key);
			if(visible)
			{
				visible = layoutBnds.isVisible(Key);
				break;
			}

		}
		
		return visible;
	}
	
	/**
	 * Same search as isPaneVisible, but the deciding pane is asked isEnabled.
	 */
	public boolean isPaneEnabled(Object Key)
	{
		boolean enabbled = false;
		for(int i = 0;i<panes.size();i++)
		{
			LayoutBounds  layoutBnds =  (LayoutBounds)panes.elementAt(i);
			if(Device.silentMode)
			{
				break;
			}
			enabbled = layoutBnds.isFocusable(Key);
			if(enabbled)
			{
				enabbled = layoutBnds.isEnabled(Key);
				break;
			}
		}
		
		
		return enabbled;
	}
	
	
	/**
	 * Every key is allowed; the key is ignored.
	 */
	public boolean isLayoutAllowed(Object Key)
	{		

		return true;
	}

	/**
	 * Set by the constructor, so it is only assigned once the shared instance is created.
	 */
	private static ScreenLayout defaultPane;
	
}
