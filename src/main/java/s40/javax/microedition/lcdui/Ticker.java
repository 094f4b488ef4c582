/*
 * Keeps a ticker's text and forwards display to MirrorTicker. setupText stores the original string
 * for getString and a copy with newlines turned to spaces for showing. Both setupText calls hold
 * Display.LCDUILock. When activity is above zero, each text change restarts the shown ticker
 * through cancel then start. Owners are tracked in a Vector that may hold the same displayable
 * more than once.
 */
package s40.javax.microedition.lcdui;

import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.widgets.MirrorTicker;

public class Ticker
{
    private String text;
    private String wrappedText;
    /**
     * Duplicates are allowed; removeOwner removes only the last occurrence and does nothing when
     * the owner is absent.
     */
    private Vector owners = new Vector();
    private int width;
    private int scrollPosition;
    static final int rowHeight = java.lang.Integer.parseInt("14");
    static final int step = java.lang.Integer.parseInt("2");
    /**
     * Only read here: values above zero cause a restart on text change.
     */
    int activity;

    public Ticker( String text )
    {
        activity = java.lang.Integer.parseInt("0");
        synchronized ( Display.LCDUILock )
        {
            setupText(text);
        }
    }

    public void setString(String text)
    {
        synchronized ( Display.LCDUILock )
        {
           setupText(text);
        }
    }

    public String getString()
    {
        return text;
    }

    void reset()
    {
        width = Device.getDisplayWidth();
    }

    void addOwner( Displayable owner )
    {
        owners.addElement(owner);
    }

    void removeOwner( Displayable owner )
    {
        if (owners.contains(owner))
        {
            int last = owners.lastIndexOf(owner);
            owners.removeElementAt(last);
        }
    }

    void start()
    {
        MirrorTicker.showTicker(this, wrappedText);
    }

    void cancel()
    {
        MirrorTicker.clearTicker(this);
    }

    /**
     * Null text raises NullPointerException before any state changes. For example, "a\nb" is kept
     * as text, while wrappedText becomes "a b"; text without newlines is shared unchanged.
     */
    private final void setupText( String text )
    {
        if ( text == null )
        {
            throw new NullPointerException();
        }
        StringBuffer buf = new StringBuffer( text );
        int num = java.lang.Integer.parseInt("0");
        boolean wrapped = false;

        while ( ( num = text.indexOf( '\n', num ) ) != -1 )
        {
            buf.setCharAt( num, ' ' );
            num++;
            wrapped = true;
        }

        this.text = text;
        this.wrappedText = wrapped ? buf.toString() : text;

        if (activity > java.lang.Integer.parseInt("0"))
        {
            cancel();
            start();
        }
    }
}
