package s40.javax.microedition.lcdui;

/** form showing a text message */
class ChoiceGroupScreen extends Form implements CommandListener {
   /** screen to return to */
    private Screen previousScreen;
	private String text = "";
	private StringItem textItem;
    /** command */
    private Command backCommand = new Command(decodeString5(""), 2, 0);

   /** creates the screen
    * @param title screen title
    */
    public ChoiceGroupScreen(final String title) {
        super(title);
        addCommandImpl(backCommand);
        setCommandListener(this);
    }

   /** shows the given text; the target screen is shown again on the command
    * @param returnto screen to show upon completion
    */
    void invokeMe(final Screen returnto, String message) {
        previousScreen = returnto;
		text = message;
		append(new StringItem("", text));
    }

    /** Command events */
    public void commandAction(final Command c, final Displayable s) {
        synchronized(Display.LCDUILock) {
            if(c==backCommand)
                s.currentDisplay.setCurrent(previousScreen);
        }
    }
	
    /** Decodes an obfuscated string constant with a repeating five-value XOR key. */
    private static String decodeString5(final String s) {
        final char[] cc = s.toCharArray();
        int index = 0;
        while (index < cc.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 41;
                    break;
            }
            cc[index] = (char) (cc[index] ^ key);
            index++;
        }
        return new String(cc);
    }

}
