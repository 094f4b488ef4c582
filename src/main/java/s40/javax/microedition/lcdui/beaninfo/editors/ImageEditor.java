/*
 * Edits an Image-typed property in the designer, where the value is either a reference to another
 * subcomponent of the same component whose live instance is that image, or an image file named
 * relative to the project source path. The image field holds the first case and the file name in
 * the ImageCustomEditor holds the second; setAsText keeps them apart by clearing one when it sets
 * the other. getValue loads a fresh Image from the file when a name is present and otherwise
 * returns the referenced instance, and getAsText and getJavaInitializationString likewise yield
 * the subcomponent name or the file-based text. setFwSubcomponent must run first, since it
 * supplies the source path and several methods dereference the subcomponent.
 */
package s40.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwMethodCall;
import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;
import com.nokia.phone.tools.designer.uidesigner.editors.ImageCustomEditor;
import com.nokia.phone.tools.nds.component.java.model.IExpression;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import s40.javax.microedition.lcdui.Image;

public class ImageEditor implements DesignerPropertyEditor {

	/**
	 * Holds the file name and source path for the file-based case.
	 */
	private ImageCustomEditor customEditor = new ImageCustomEditor();

	private FwSubcomponent subcomponent;

	/**
	 * Absolute project source path set in setFwSubcomponent; getValue prefixes file names with it
	 * and inserts nothing between the two.
	 */
	private String sourcePath;

	/**
	 * Non-null only when the value is the live instance of a sibling subcomponent; lookups against
	 * those instances compare with ==, not equals.
	 */
	private Image image;

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		if(value instanceof Image) {

			boolean found = false;
			// This local shadows the field, so the setName call further down renames the passed
			// instance, not this.image.
			Image image = (Image)value;
			FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
			// Identity search over the component's subcomponents; an equal but distinct Image does
			// not count as found.
			for(int i=0; i<subcomponents.length; i++) {
				Object o = subcomponents[i].getLiveInstance();
				if(o == image) {
					found = true;
					break;
				}
			}

			if(found) {
				this.image = (Image)value;
				customEditor.setFileName(this.image.getName());
			} else {
				// Otherwise the name is recovered from the source: each method call on this
				// subcomponent with the expected name and a first argument starting with the
				// expected prefix yields a file name, and a later match overwrites an earlier one.
				FwMethodCall[] methodCalls = subcomponent.getMethodCalls();
				for(int i=0; i<methodCalls.length; i++) {
					if(methodCalls[i].getIMethodInvocationExpression().getMethodName().equals(decodeString(""))) {
						IExpression[] expressions = methodCalls[i].getIMethodInvocationExpression().getArguments();
						if(expressions != null && expressions.length > 0 && expressions[0] != null && expressions[0].getText().startsWith(decodeString(""))) {
							String s = expressions[0].getText();
							// Drops the prefix plus one more character from the front and two
							// characters from the end; for a 3-character prefix and a 12-character
							// argument text this is substring(4, 10), six characters.
							s = s.substring(decodeString("").length() + 1, s.length() - 2);
							customEditor.setFileName(s);
							image.setName(s);
						}
					}
				}
				// Cleared so that the file name, not a reference, drives getValue and the text
				// methods.
				this.image = null;
			}

			subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
		}
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getValue()
	 */
	public Object getValue() {
		// Each call with a non-empty name reads the file again and returns a new Image named after
		// the file.
		String s = customEditor.getFileName();
		if(s != null && s.length() > 0) {
			try {
				Image i = Image.createImage(new FileInputStream(new File(sourcePath + s)));
				i.setName(s);
				return i;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#paintValue(java.awt.Graphics, java.awt.Rectangle)
	 */
	public void paintValue(Graphics g, Rectangle rect) {

	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getAsText()
	 */
	public String getAsText() {
		// When a reference is held, the name of the sibling that owns it is returned; if none owns
		// it any more, the file name is returned instead.
		if(this.image != null) {
			FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
			for(int i=0; i<subcomponents.length; i++) {
				Object o = subcomponents[i].getLiveInstance();
				if(o == image) {
					return subcomponents[i].getName();
				}
			}
		}
		return customEditor.getFileName();
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#setAsText(java.lang.String)
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		if(text != null) {
			// Text containing '/' or the second marker is taken as a file path: the name is
			// stored, any exception from the custom editor is dropped, and the reference is
			// cleared.
			if(text.indexOf('/') != -1 || text.indexOf(decodeString("")) != -1) {
				try {
					customEditor.setFileName(text);
				} catch (Exception e) {
				}
				image = null;
			} else {
				// Otherwise the text is a subcomponent name; the first exact match's live instance
				// is cast to Image, so a match of another type throws ClassCastException, and with
				// no match the previous reference stays.
				FwSubcomponent[] fwSubcomponents = subcomponent.getFwComponent().getFwSubcomponents();
				for(int i=0; i<fwSubcomponents.length; i++) {
					if(fwSubcomponents[i].getName().equals(text)) {
						image = (Image)fwSubcomponents[i].getLiveInstance();
						image.setName(text);
						break;
					}
				}
				// The file name is cleared even when no subcomponent matched.
				customEditor.setFileName("");
			}
		} else {
			// Null text clears only the file name; the reference is left as it was.
			customEditor.setFileName("");
		}

		// Runs for every input, null included, and needs the subcomponent to be set.
		subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getTags()
	 */
	public String[] getTags() {
		// Lists the names of subcomponents whose live instance is assignable to a class loaded
		// through the project's class manager; the result is empty when no subcomponent is set,
		// the class cannot be loaded, or nothing matches.
		ArrayList al = new ArrayList();
		if(subcomponent != null) {
			FwSubcomponent[] fwSubcomponents = subcomponent.getFwComponent().getFwSubcomponents();
			Class imageClass = subcomponent.getFwComponent().getFwSourceFile().getPackageManager().getClassManager().loadClass(decodeString(""));
			if(imageClass != null) {
				for(int i=0; i<fwSubcomponents.length; i++) {
					Object o = fwSubcomponents[i].getLiveInstance();
					if(o != null) {
						Class subComponentClass = o.getClass();
						if(subComponentClass != null && imageClass.isAssignableFrom(subComponentClass)) {
							al.add(fwSubcomponents[i].getName());
						}
					}
				}
			}
		}
		return (String[])al.toArray(new String[al.size()]);
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getCustomEditor()
	 */
	public Component getCustomEditor() {
		return customEditor;
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#supportsCustomEditor()
	 */
	public boolean supportsCustomEditor() {
		return true;
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#isPaintable()
	 */
	public boolean isPaintable() {
		return false;
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getJavaInitializationString()
	 */
	public String getJavaInitializationString() {
		if(this.image == null) {
			// File case: the file name is wrapped between two fixed fragments.
			return decodeString("") + customEditor.getFileName() + decodeString("");
		} else {
			FwSubcomponent[] subcomponents = subcomponent.getFwComponent().getFwSubcomponents();
			for(int i=0; i<subcomponents.length; i++) {
				Object o = subcomponents[i].getLiveInstance();
				if(o == image) {
					return subcomponents[i].getName();
				}
			}
		}
		// Reached only when a reference is held but no sibling owns it any more.
		return null;
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Unlike FontEditor, which ignores listeners, registration here throws, so callers must
		// not add or remove listeners.
		throw new UnsupportedOperationException(decodeString(""));
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException(decodeString(""));
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#setFwSubcomponent(com.nokia.phone.tools.designer.framework.component.FwSubcomponent)
	 */
	public void setFwSubcomponent(FwSubcomponent subcomponent) {
		this.subcomponent = subcomponent;
		// The source path is read once here and handed to the custom editor; a later change of the
		// project path is not picked up until this is called again.
		sourcePath = subcomponent.getFwComponent().getFwSourceFile().getProjectManager().getSourcePath().getAbsolutePath();
		customEditor.setSourcePath(sourcePath);
	}

    // XORs every character with a repeating five-value key.
    private static String decodeString(final java.lang.String str) {
        final char[] charArray = str.toCharArray();
        final int length = charArray.length;
        int index = 0;
        while (index < length) {
            // The key entry is chosen by index % 5, so the sixth character reuses the first entry;
            // XOR with the same key is its own inverse, so applying the method twice returns the
            // input.
            charArray[index] ^= (char)((index % 5 != 0) ? ((index % 5 != 1) ? ((index % 5 != 2) ? ((index % 5 != 3) ? 94 : 36) : 29) : 114) : 6);
            ++index;
        }
        return new java.lang.String(charArray);
    }
}
