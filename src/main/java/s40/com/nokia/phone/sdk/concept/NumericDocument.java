/*
 * Keeps an insertion only when its whole text parses as an int, so "-5" is inserted while "12a",
 * an empty string or an out-of-range number is dropped silently.
 */
package s40.com.nokia.phone.sdk.concept;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class NumericDocument extends PlainDocument {

  NumericDocument() {
  }

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    try {
      Integer.parseInt(str);
      super.insertString(offs, str, a);
    }
    catch (NumberFormatException ex) {
      // non-numeric input is ignored
    }
  }
}
