/*
 * Holds one placed piece of a form's layout: a rectangle in form coordinates, the item it belongs
 * to, its kind, and for text pieces the line of text with its label padding.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.widgets.Rectangle2;

class Form$Element extends Rectangle2
{
    private final Form owner;
    Item item;
    int labelOffsetX;
    int labelOffsetY;
    int kind;
    boolean wrapsLine;
    boolean paintsContent;
    String text;
    static final int KIND_ITEM          = 0;
    static final int KIND_TEXT          = 1;
    static final int KIND_LABEL         = 2;
    static final int KIND_FLOATING      = 3;
    static final int KIND_INLINE_TEXT   = 4;

    Form$Element(Form form)
    {
        owner = form;
        labelOffsetX = 0;
        labelOffsetY = 0;
        wrapsLine = true;
        paintsContent = true;
        kind = KIND_ITEM;
    }
}
