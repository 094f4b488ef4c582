/*
 * Receives a Command together with the Displayable it came from; ChoiceGroupScreen implements it
 * for its back command.
 */
package s40.javax.microedition.lcdui;

public interface CommandListener {
    public void commandAction(Command c, Displayable s);
}
