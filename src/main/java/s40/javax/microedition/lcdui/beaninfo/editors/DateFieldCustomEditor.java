/*
 * Provides a Swing panel with a label and a date spinner. The spinner's date model holds the
 * edited value, and its editor's text field holds the shown text. The display pattern is installed
 * at construction and replaced by setFormat, and values come in either as objects through the
 * model or as text parsed by the editor's formatter.
 */
package s40.javax.microedition.lcdui.beaninfo.editors;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateFieldCustomEditor extends JPanel
{
	SpinnerDateModel dateModel = new SpinnerDateModel();
	JSpinner spinner = new JSpinner(dateModel);
	GridBagLayout layout = new GridBagLayout();
	JLabel label = new JLabel();
	public DateFieldCustomEditor()
	{
		super();
		// If jbInit throws, the exception is printed and the initial pattern step is skipped.
		try
		{
			jbInit();
			String patternName=decodeString("");
			spinner.setEditor(new JSpinner.DateEditor(spinner,patternName));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Modes 1, 2 and 3 each decode their own pattern, and any other mode uses the literal as
	 * assigned; a new DateEditor replaces the old one each time.
	 */
	public void setFormat(int inputMode)
	{
		String patternName="";
		if(inputMode==1)
			patternName=decodeString("");
		else if(inputMode==2)
			patternName=decodeString("");
		else if(inputMode==3)
			patternName=decodeString("");
		spinner.setEditor(new JSpinner.DateEditor(spinner,patternName));
	}
	public void setValue(Object o)
  {
		// A null value is skipped because SpinnerDateModel rejects null, so the current date
		// stays.
		if (o!=null) dateModel.setValue(o);
  }

  public Object getValue()
  {
  	return dateModel.getValue();
  }
	public void setStringValue(String s)
  {
		if (s!=null)
		{
			// The cast holds because the constructor and setFormat only ever install a DateEditor.
			JSpinner.DateEditor de = (JSpinner.DateEditor) spinner.getEditor();
			JFormattedTextField field = de.getTextField();
			field.setText(s);
			try {
				// commitEdit parses the text with the editor's format and pushes it into the
				// model, so getValue reflects the text afterwards.
				field.commitEdit();
			} catch (java.text.ParseException e) {
				// text that is no date leaves the value as it was
			}
		}
  }

  public String getStringValue()
  {
		JSpinner.DateEditor de = (JSpinner.DateEditor) spinner.getEditor();
		JFormattedTextField field = de.getTextField();
  	return field.getText();
  }
	private void jbInit() throws Exception
	{
		// The spinner is fixed at 125 by 24 pixels; the label takes grid column 0 and the spinner
		// column 1 of one row.
		spinner.setMaximumSize(new Dimension(125, 24));
		spinner.setMinimumSize(new Dimension(125, 24));
		spinner.setPreferredSize(new Dimension(125, 24));
		this.setLayout(layout);
		label.setText(decodeString(""));
		this.add(spinner,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 7), 0, 0));
         this.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 7, 5), 0, 0));
		
	}
	               
	private static String decodeString(String input)
	{
	   // Each char is XORed with one of five keys picked by its position modulo 5, so positions 1
	   // and 6 share a key and the length stays the same.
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
	            case 0:key = 0x7f;break;
	            case 1:key = 0x45;break;
	            case 2:key = 0x26;break;
	            case 3:key = 0x17;break;               
	            default:key = 0x4e;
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
