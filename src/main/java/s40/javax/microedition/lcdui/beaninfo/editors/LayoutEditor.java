/*
 * Adapts LayoutCustomEditor to the designer's property-editor interface and keeps no value of its
 * own: the panel's controls are the state, so getValue() and getAsText() read back what the panel
 * shows. setValue and setAsText push a value into the panel and also add an import to the source
 * file of the subcomponent given by setFwSubcomponent, which must therefore be called first.
 * Property-change listeners are not supported.
 */
package s40.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

public class LayoutEditor implements DesignerPropertyEditor
{

	private LayoutCustomEditor customEditor;
	private FwSubcomponent subcomponent;

	public LayoutEditor()
	{
		customEditor = new LayoutCustomEditor();
	}

	public void setValue(Object value)
	{
		// Non-Integer and null values are ignored, leaving the panel and the source file
		// unchanged.
		if(value != null && value instanceof Integer)
		{
			customEditor.update((Integer)value);
			subcomponent.getFwComponent().getFwSourceFile().addImport(decrypt(""));
		}
	}

	public Object getValue()
	{
		return customEditor.parseValue();
	}

	public boolean isPaintable()
	{
		return false;
	}

	public void paintValue(Graphics graphics, Rectangle rectangle)
	{
	}

	public String getJavaInitializationString()
	{
		return getAsText();
	}

	public String getAsText()
	{
		return customEditor.getAsText();
	}

	public void setAsText(String text) throws IllegalArgumentException
	{
		customEditor.setAsText(text);
		subcomponent.getFwComponent().getFwSourceFile().addImport(decrypt(""));
	}

	public String[] getTags()
	{
		return null;
	}

	public Component getCustomEditor()
	{
		// Refreshes the panel from its own current selection before handing it out, so its enabled
		// states match its value.
		customEditor.update((Integer)getValue());
		return customEditor;
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}

	public void setFwSubcomponent(FwSubcomponent subcomponent)
	{
		this.subcomponent = subcomponent;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	    throw new UnsupportedOperationException(decrypt(""));
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	    throw new UnsupportedOperationException(decrypt(""));
	}

	
	/**
	 * Same XOR scheme as the panel's decrypt, with a different five-character key.
	 */
	private static String decrypt(String in)
	{
		char[] chars = in.toCharArray();
		int l = chars.length;
		
		for ( int i = 0; i < l; ++i ) {
			chars[i] ^= ( i % 5 == 0 ? 0x67 : i % 5 == 1 ? 0x6F : i % 5 == 2 ? 0x5A : i % 5 == 3 ? 0x4B : 0x13 );
		}
		
		return new String( chars );
	}

}
