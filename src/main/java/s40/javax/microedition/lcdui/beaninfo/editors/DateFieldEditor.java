/*
 * Adapts the date panel to the designer's property editor interface by forwarding values and text
 * to it. It also keeps the edited subcomponent so that setting a value or text can add an import
 * to its source file. setFwSubcomponent also chooses the display pattern from the component's
 * input mode.
 */
package s40.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Date;

import s40.javax.microedition.lcdui.DateField;

public class DateFieldEditor implements DesignerPropertyEditor
{
	DateFieldCustomEditor customEditor = new DateFieldCustomEditor();
	FwSubcomponent subcomponent;
	
  public void setValue(Object o)
  {
  	// The import is only added once a subcomponent has been set; before that, only the panel value
  	// changes.
  	if (subcomponent!=null)
    {
  		subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
    }
  	customEditor.setValue(o);
  }

  public Object getValue()
  {
  	return customEditor.getValue();
  }

  public boolean isPaintable()
  {
  	return false;
  }

  public void paintValue(Graphics gfx, Rectangle box)
  {
  }

  public String getJavaInitializationString()
  {
  	// Embeds the date's millisecond time between two decoded pieces. The cast holds because the
  	// panel's SpinnerDateModel returns Date values.
  	String initString = decodeString("") + ((Date)customEditor.getValue()).getTime() + decodeString("");
  	return initString; 
  }

  public String getAsText()
  {
  	return customEditor.getStringValue();
  }

  public void setAsText(String text) throws IllegalArgumentException
  {
  	// Text that does not parse leaves the value as it was, but the import below is still added.
  	customEditor.setStringValue(text);
  	if (subcomponent!=null)
    {
  		subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
    }
  }

  public String[] getTags()
  {
  	// Returning null means no fixed list of tag values is offered.
  	return null;
  }
	
	public Component getCustomEditor()
  {
		return customEditor; 
  }

  public boolean supportsCustomEditor()
  {
  	return true;
  }

  public void addPropertyChangeListener(PropertyChangeListener pl)
  {
  	// Listener registration is refused, so no caller can observe changes through this editor.
  	throw new UnsupportedOperationException(decodeString(""));
  }

  public void removePropertyChangeListener(PropertyChangeListener pl)
  {
  	throw new UnsupportedOperationException(decodeString(""));
  }
	public void setFwSubcomponent(FwSubcomponent subcomponent)
  {
		this.subcomponent= subcomponent;
		// The subcomponent must be non-null here, and its live instance is cast to DateField to
		// read the input mode that picks the pattern.
		int inputMode = ((DateField)this.subcomponent.getLiveInstance()).getInputMode();
		 customEditor.setFormat(inputMode); 
  }
	
	
	private static String decodeString(String input)
	{
	   // Applies the same five-key XOR cycle as the panel's decoder but with its own keys, so the
	   // two decoders are not interchangeable.
	   char[] charArray = input.toCharArray();
	   int j = 0 ;
	   for (int i = j, length = charArray.length; ; )
	   {
	      if (i < length)
	      {
	         char c = charArray[i];
	         int key;            
	         switch (j % 5)
	         {
	            case 0:key = 0x2f;break;
	            case 1:key = 0x14;break;
	            case 2:key = 0x1c;break;
	            case 3:key = 0x12;break;               
	            default:key = 0x26;
	         }
	         charArray[i] = (char) (c ^ key);
	         j ++;  
	         i ++;  
	      }
	      else
	      {
	          break;
	      }
	   }
	   String decoded = new String(charArray);
	   return decoded;
	}


}
