/*
 * Choice type codes; TEXT_WRAP_OFF is a fit policy, though it equals MULTIPLE.
 */
package s40.javax.microedition.lcdui;

public interface Choice
{
    public static final int EXCLUSIVE = 1;
    public static final int MULTIPLE = 2;
    public static final int IMPLICIT = 3;
    public static final int TEXT_WRAP_OFF = 2;
}
