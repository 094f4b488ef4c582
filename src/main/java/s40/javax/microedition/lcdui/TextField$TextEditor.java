package s40.javax.microedition.lcdui;

/**
 * The full screen TextBox editor used for editing the single line TextField.
 */

class TextField$TextEditor extends TextBox implements CommandListener {
   private final TextField textField;
   /** The TextField which invoked the editor */
   private TextField ownerField;
   /** Command to cancel the text entry. The edit should be reverted. */
   private Command cancelCommand;
   /** Command to commit the text entry. The edit should be accepted. */
   private Command commitCommand;
   /** Reference of the Screen on which editor is invoked */
   private Screen returnScreen;
   /** Text saved when the editor was invoked; restored on cancel. */
   private char[] savedChars;
   /** Length of the text saved in savedChars */
   private int savedLength;
   /** Whether a KeyTyped event has to be generated for the lcdui.Screen */
   private boolean keyTyped;
   /** The keyCode which will be used to generate a KeyCode/KeyTyped event */
   private int keyCode;

   /**
    * Creates a new instance of TextEditor
    * @param textField The TextField associated with the editor.
    * @param label The title of the editor which is the label of the TextField.
    */
   TextField$TextEditor(TextField textField, String label, int maxSize, int constraints) {
      super(label, null, maxSize, constraints);
      this.textField = textField;
      this.cancelCommand = new Command(decodeText(""), 3, 1);
      this.commitCommand = new Command(decodeText(""), 4, 1);
      super.addCommandImpl(this.cancelCommand);
      super.addCommandImpl(this.commitCommand);
      super.setCommandListener(this);
   }

   boolean isSystemScreen() {
      return true;
   }

   /**
    * Checks whether the given screen is the one the editor returns to.
    */
   boolean isEditScreen(Displayable d) {
      return d == this.returnScreen;
   }

   /**
    * Invokes the editor.
    * @param parent reference of the currently active Screen, on which
    *      this controlled invoked the editor
    */
   void invoke(Screen parent, TextField ownerField, int keyCode, boolean keyTyped, boolean longPressed) {
      TextField.setEditing(this.textField, true);
      this.keyCode = keyCode;
      this.keyTyped = keyTyped;
      this.returnScreen = parent;
      this.ownerField = ownerField;
      this.setTitle(ownerField.getLabel());
      this.savedChars = new char[this.editor.capacity()];
      this.editor.copyTo(this.savedChars);
      this.savedLength = this.editor.length();
      this.editor.setOwner(this.textField.textEditor);
      parent.currentDisplay.setCurrent(this.textField.textEditor);
      if (!longPressed) {
         if (keyTyped) {
            if (ownerField.getConstraints() == 2) {
               if (keyCode > 47 && keyCode < 58) {
                  this.callKeyTyped((char)keyCode);
               }
            } else {
               this.callKeyTyped((char)keyCode);
            }
         } else {
            this.callKeyPressed(keyCode);
         }
      }

   }

   void setCaretPosition(int position) {
      this.editor.setCaretPosition(position);
   }

   int getLineCount() {
      return this.editor.getLineCount();
   }

   int length() {
      return this.editor.length();
   }

   public void commandAction(Command c, Displayable d) {
      TextField pTextField = null;
      Form form = null;
      ItemStateListener l = null;
      synchronized(Display.LCDUILock) {
         if (c == this.commitCommand) {
            pTextField = this.ownerField;
            char[] buff = this.getString().toCharArray();
            TextField.getEditBox(this.textField).setChars(buff, 0, buff.length);
            this.editor.setChars(buff, 0, buff.length);
            form = (Form)pTextField.getOwner();
            l = form.getItemStateListener();
         } else if (c == this.cancelCommand) {
            super.setChars(this.savedChars, 0, this.savedLength);
         }

         d.currentDisplay.setCurrent(this.returnScreen);
      }

      TextField.setEditing(this.textField, false);
      if (form != null) {
         form.itemStateChanged(pTextField);
      }

      TextField.updateStatusZoneOf(this.ownerField);
   }

   Object getClientObject() {
      return this.ownerField;
   }

   private static String decodeText(String text) {
      char[] charText = text.toCharArray();
      int pos = 0;
      for (int len = charText.length; pos < len; ++pos) {
         charText[pos] = (char)(charText[pos] ^ (pos % 5 == 0 ? 'x' : pos % 5 == 1 ? '>' : pos % 5 == 2 ? 'D' : pos % 5 == 3 ? '!' : ';'));
      }

      return new String(charText);
   }
}
