/*
 * Edits a Font-typed property in the designer by holding its face, style and size in a
 * FontCustomEditor and converting them to and from a Font object, a display text and a source-code
 * initializer. setValue and setAsText write the three values into the custom editor, and getValue,
 * getAsText and getJavaInitializationString read them back, so the custom editor is the only state
 * these conversions share. Both setters also add an import to the owning component's source file,
 * which is why setFwSubcomponent has to be called before setValue. Listener registration is
 * accepted but ignored, so no change events are sent.
 */
package s40.javax.microedition.lcdui.beaninfo.editors;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;
import com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import s40.javax.microedition.lcdui.Font;

public class FontEditor implements DesignerPropertyEditor {

	/**
	 * Holds the current face, style and size; every conversion method reads or writes these three
	 * values here rather than in fields of this class.
	 */
	private FontCustomEditor customEditor = new FontCustomEditor();

	/**
	 * Set by setFwSubcomponent and used to reach the source file that imports are added to.
	 * setValue dereferences it without a check, while setAsText skips the import when it is null.
	 */
	private FwSubcomponent subcomponent;

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		// Anything other than a Font, null included, leaves the editor unchanged and adds no
		// import.
		if(value != null && value instanceof Font) {
			customEditor.setFontFace(((Font)value).getFace());
			customEditor.setFontStyle(((Font)value).getStyle());
			customEditor.setFontSize(((Font)value).getSize());

			subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
		}
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getValue()
	 */
	public Object getValue() {
		// A Font is requested from the three stored values on each call.
		return Font.getFont(customEditor.getFontFace(), customEditor.getFontStyle(), customEditor.getFontSize());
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

		StringBuffer asText = new StringBuffer();

		int fontFace = customEditor.getFontFace();
		int fontStyle = customEditor.getFontStyle();
		int fontSize = customEditor.getFontSize();

		// A face outside the three cases appends nothing, so the text then starts directly with
		// the style part.
		switch(fontFace) {
		case Font.FACE_SYSTEM:
			asText.append(decodeString(""));
			break;
		case Font.FACE_MONOSPACE:
			asText.append(decodeString(""));
			break;
		case Font.FACE_PROPORTIONAL:
			asText.append(decodeString(""));
			break;
		}

		// Bold and italic together are tested first so that a style carrying both flags produces
		// one combined fragment instead of only the italic one; with neither flag the plain
		// fragment is used.
		if((fontStyle & Font.STYLE_BOLD) > 0 && (fontStyle & Font.STYLE_ITALIC) > 0) {
			asText.append(decodeString(""));
		} else if((fontStyle & Font.STYLE_ITALIC) > 0) {
			asText.append(decodeString(""));
		} else if((fontStyle & Font.STYLE_BOLD) > 0) {
			asText.append(decodeString(""));
		} else {
			asText.append(decodeString(""));
		}

		// Underline is checked apart from the branch above, so BOLD | UNDERLINED appends the bold
		// fragment and then this one.
		if((fontStyle & Font.STYLE_UNDERLINED) > 0) {
			asText.append(decodeString(""));
		}

		// As with the face, an unmatched size appends nothing.
		switch(fontSize) {
		case Font.SIZE_LARGE:
			asText.append(decodeString(""));
			break;
		case Font.SIZE_MEDIUM:
			asText.append(decodeString(""));
			break;
		case Font.SIZE_SMALL:
			asText.append(decodeString(""));
			break;
		}

		return asText.toString();
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#setAsText(java.lang.String)
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		if(text == null) {
			return;
		}
		// All three start at 0 and only gain bits from recognised tokens, so text with no
		// recognised token stores 0 for face, style and size.
		int fontFace = 0;
		int fontStyle = 0;
		int fontSize = 0;
        // String.split treats its argument as a regular expression; each piece is trimmed below,
        // so spaces around separators do not stop a match.
        String[] textSplit = text.split(decodeString(""));
		for(int i=0; i<textSplit.length; i++) {
			String s = textSplit[i].trim();
			// Tokens are ORed in, so repeating a token changes nothing, but two different face or
			// size tokens combine into a value that getAsText and getJavaInitializationString may
			// match to no case. Unknown tokens are skipped without an exception.
			if(s.equals(decodeString(""))) {
				fontFace |= Font.FACE_SYSTEM;
			} else if(s.equals(decodeString(""))) {
				fontFace |= Font.FACE_PROPORTIONAL;
			} else if(s.equals(decodeString(""))) {
				fontFace |= Font.FACE_MONOSPACE;
			} else if(s.equals(decodeString(""))) {
				fontStyle |= Font.STYLE_BOLD;
			} else if(s.equals(decodeString(""))) {
				fontStyle |= Font.STYLE_ITALIC;
			} else if(s.equals(decodeString(""))) {
				// One token can set both bold and italic, matching the single combined fragment
				// that getAsText writes for that style.
				fontStyle |= Font.STYLE_BOLD | Font.STYLE_ITALIC;
			} else if(s.equals(decodeString(""))) {
				fontStyle |= Font.STYLE_UNDERLINED;
			} else if(s.equals(decodeString(""))) {
				fontSize |= Font.SIZE_SMALL;
			} else if(s.equals(decodeString(""))) {
				fontSize |= Font.SIZE_MEDIUM;
			} else if(s.equals(decodeString(""))) {
				fontSize |= Font.SIZE_LARGE;
			}
		}

		customEditor.setFontFace(fontFace);
		customEditor.setFontStyle(fontStyle);
		customEditor.setFontSize(fontSize);
		if(subcomponent != null) {
			subcomponent.getFwComponent().getFwSourceFile().addImport(decodeString(""));
		}
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getTags()
	 */
	public String[] getTags() {
		// No fixed list of choices is offered; editing goes through the text or the custom editor.
		return null;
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
		// paintValue draws nothing, so callers are told not to paint.
		return false;
	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#getJavaInitializationString()
	 */
	public String getJavaInitializationString() {
		int fontFace = customEditor.getFontFace();
		int fontStyle = customEditor.getFontStyle();
		int fontSize = customEditor.getFontSize();

        // These defaults remain when the face, style or size matches no case below.
        String face = decodeString("");
		switch(fontFace) {
		case Font.FACE_SYSTEM:
			face = decodeString("");
			break;
		case Font.FACE_MONOSPACE:
			face = decodeString("");
			break;
		case Font.FACE_PROPORTIONAL:
			face = decodeString("");
			break;
		}

        String style = decodeString("");
		// Bold plus italic is built from two fragments joined together.
		if((fontStyle & Font.STYLE_BOLD) > 0 && (fontStyle & Font.STYLE_ITALIC) > 0) {
			style = decodeString("");
			style+= decodeString("");
		} else if((fontStyle & Font.STYLE_ITALIC) > 0) {
			style = decodeString("");
		} else if((fontStyle & Font.STYLE_BOLD) > 0) {
			style = decodeString("");
		} else {
			style = decodeString("");
		}

		if((fontStyle & Font.STYLE_UNDERLINED) > 0) {
			style += decodeString("");
		}

		String size = decodeString("");
		switch(fontSize) {
		case Font.SIZE_LARGE:
			size = decodeString("");
			break;
		case Font.SIZE_MEDIUM:
			size = decodeString("");
			break;
		case Font.SIZE_SMALL:
			size = decodeString("");
			break;
		}

		// Joins fixed fragments with the face, style and size parts in that order; the trailing
		// empty literal adds nothing.
		return decodeString("") + face + decodeString("") + style + decodeString("") + size + "";

	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {

	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {

	}

	/**
	 * @see com.nokia.phone.tools.designer.framework.gui.editors.DesignerPropertyEditor#setFwSubcomponent(com.nokia.phone.tools.designer.framework.component.FwSubcomponent)
	 */
	public void setFwSubcomponent(FwSubcomponent subcomponent) {
		// Must be called before setValue, which uses the subcomponent without a null check.
		this.subcomponent = subcomponent;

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
            charArray[index] ^= (char)((index % 5 != 0) ? ((index % 5 != 1) ? ((index % 5 != 2) ? ((index % 5 != 3) ? 43 : 47) : 112) : 26) : 11);
            ++index;
        }
        return new java.lang.String(charArray);
    }
}
