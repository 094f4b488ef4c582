/*
 * Swing panel type whose only addition is a public static active flag shared by all instances.
 */
package s40.com.nokia.phone.sdk.concept.panel;

import javax.swing.JPanel;

public class StatusPanel extends JPanel {
    public static boolean active;
}
