/*
 * Bean info that returns no icon for any requested type.
 */
package s40.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class ScreenBeanInfo extends DesignerBeanInfo
{
    public java.awt.Image getIcon(int type)
    {
        return null;
    }
}
