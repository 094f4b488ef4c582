/*
 * Final class with only a package-private no-argument constructor and no other members.
 */
package s40.com.nokia.mmedia.control;

public final class ControlHelper
{
    ControlHelper()
    {
    }
}
