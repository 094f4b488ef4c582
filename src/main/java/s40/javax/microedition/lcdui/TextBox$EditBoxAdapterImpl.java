/*
 * Connects the text buffer's host callbacks to the owning TextBox: repaints, display lookup and
 * command refreshes go to the box. The input mode reported last is kept in currInpMode, which the
 * box paints in the status zone.
 */
package s40.javax.microedition.lcdui;

class TextBox$EditBoxAdapterImpl extends s40.com.nokia.phone.sdk.concept.ui.widgets.WidgetHost {

	private TextBox textBox;
	public int currInpMode;

	TextBox$EditBoxAdapterImpl(TextBox textBox)
	{
		this.textBox = textBox;
	}

	public s40.javax.microedition.lcdui.Display getDisplay()
	{
		return textBox.currentDisplay;
	}

	public void callRepaint()
	{
		textBox.callRepaint();
	}

	public void notifyContentChanged()
	{
		callRepaint();
	}

	public int getSystemKey(int gameAction)
	{
		return Display.getSystemKey(gameAction);
	}

	public void showInputMode(int mode)
	{
		currInpMode = mode;

		if (textBox.currentDisplay != null)
		{
			TextBox.refreshStatusZone(textBox);
		}
	}

	public void setCurrent(Displayable d, Display D)
	{
		// The command set is refreshed even when no screen switch follows; a null displayable or
		// display only skips the switch.
		if (textBox != null)
		{
			textBox.updateCommandSet();
		}

		if (d == null)
		{
			return;
		}
		if (D == null)
		{
			return;
		}

		D.setCurrent(d);
	}

	public boolean hasIndicators()
	{
		// True only while the title is null; any non-null title, even an empty one, gives false.
		boolean indicatorsMayBeAdded = true;
		String t = textBox.getTitle();
		if (t != null)
		{
			indicatorsMayBeAdded = false;
		}
		return indicatorsMayBeAdded;
	}

}
