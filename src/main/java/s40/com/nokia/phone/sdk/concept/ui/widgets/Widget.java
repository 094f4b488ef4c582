package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class Widget extends Rectangle2
{
	public boolean visible;
	public boolean focusable;
	public boolean dirty;
	public Widget parent;

	private Rectangle2 oldBounds;

	public Widget()
	{
		this.oldBounds = new Rectangle2();
		this.visible = true;
		this.focusable = false;
	}

	public Widget(Widget parent)
	{
		this.oldBounds = new Rectangle2();
		this.parent = parent;
	}

	public boolean getFocusable()
	{
	    return this.focusable;
	}

	public void setFocusable(boolean focusable)
	{
		this.focusable = focusable;
	}

	public boolean getVisible()
	{
	    return this.visible;
	}

	public void setVisible(boolean visible)
	{
	    WindowManager wm;
		this.visible = visible;
		wm = WindowManager.getInstance();
		if (wm.getCurrentWidget() == this)
		{
		    wm = WindowManager.getInstance();
		    wm.repaint();
		}
	}

	public void setParent(Widget parent)
	{
		this.parent = parent;
	}

	public Widget getParent()
	{
		return this.parent;
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.oldBounds.set(this.x, this.y, this.width, this.height);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.oldBounds.union(this);
		WindowManager.getInstance().invalidate(this.oldBounds, true);
	}

	public void show()
	{
		WindowManager.getInstance().showWidget(this, 0);
	}

	public boolean onEvent(Object widgetEvent)
	{
		return false;
	}

	public void paint(GDIGraphics g)
	{
	}

	public boolean getDirty()
	{
	    return this.dirty;
	}

	public void setDirty(boolean dirty)
	{
	    boolean dirtyChanged = this.dirty != dirty;
	    this.dirty = dirty;
	    if (dirtyChanged)
	    {
		    WindowManager.getInstance().onDirtyChanged(this);
	    }
	}

	public void onShow()
	{
		// No implementation
	}

	public void onHide()
	{
		// No implementation
	}

	public void hide(Object widgetEvent)
	{
		WindowManager.getInstance().invalidate(this, false);
	}

	public void invalidateArea(int x, int y, int width, int height, Object widgetEvent)
	{
		WindowManager.getInstance().invalidate(new Rectangle2(x, y, width, height), false);
	}

	public boolean onCommand(int command)
	{
		return false;
	}

	/**
	 * @param keyCode
	 * @param event 1 key down, 2 key up, 3 key repeat, 4 character
	 */
	public void dispatchKeyEvent(int keyCode, int event)
	{
		switch (event)
		{
			case 1:
				this.onKeyDown(keyCode);
				break;
			case 2:
				this.onKeyUp(keyCode);
				break;
			case 3:
				this.onKeyRepeat(keyCode);
				break;
			case 4:
				this.onChar((char)keyCode);
				break;
		}
	}

	/**
	 * @param keyCode
	 * @return true if the keypress has been consumed
	 */
	public boolean onKeyDown(int keyCode)
	{
		return false;
	}

	/**
	 * @param keyCode
	 * @return true if the keypress has been consumed
	 */
	public boolean onKeyUp(int keyCode)
	{
		return false;
	}

	/**
	 * @param keyCode
	 * @return true if the keypress has been consumed
	 */
	public boolean onKeyRepeat(int keyCode)
	{
		return false;
	}

	/**
	 * @param c
	 * @return true if the keypress has been consumed
	 */
	public boolean onChar(char c)
	{
		return false;
	}

	/**
	 * @param x
	 * @param y
	 * @return true if the pointer event has been consumed
	 */
	public boolean onPointerPressed(int x, int y)
	{
		return false;
	}
	
	/**
	 * @param x
	 * @param y
	 * @return true if the pointer event has been consumed
	 */
	public boolean onPointerDragged(int x, int y)
	{
		return false;
	}
	/**
	 * @param x
	 * @param y
	 * @return true if the pointer event has been consumed
	 */
	public boolean onPointerReleased(int x, int y)
	{
		return false;
	}
	
	/**
	 * @param eventType 1 pressed, 2 dragged, 3 released
	 * @param x
	 * @param y
	 * @return true if the pointer event has been consumed
	 */
	public boolean dispatchPointerEvent(int eventType, int x, int y)
	{
		switch (eventType)
		{
			case 1:
				return this.onPointerPressed(x, y);
			case 2:
				return this.onPointerDragged(x, y);
			case 3:
				return this.onPointerReleased(x, y);
		}

		return false;
	}

	/**
	 * @param string
	 * @return true if the string has been consumed
	 */
	public boolean onString(String string)
	{
		return false;
	}
}
