/*
 * Empty class whose only use is as the marker parameter type of the Line and TextLine
 * constructors.
 */
package s40.javax.microedition.lcdui;

class ChoiceGroup$1 {
}
