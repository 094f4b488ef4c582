/*
 * Opens a 752 by 482 window with one TabbedPanel in a border layout and shows it as soon as it is
 * built; launch ignores its arguments.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class LauncherFrame extends JFrame {

    private TabbedPanel panel = new TabbedPanel();
    
    public LauncherFrame() {
        this(decryptString(""));
    }
    
    public LauncherFrame(String title) {
        super(title);
        this.setSize(752, 482);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, decryptString(""));
        this.setVisible(true);
    }

    public static void launch(String[] args) {
        new LauncherFrame();
    }
    
/**
 * XORs each character with a five-entry key chosen by index modulo five, so index 6 uses key[1];
 * the output length matches the input.
 */
private static String decryptString(String in)
{
    char[]  key = { 0x33, 0x6c, 0x1e, 0x61, 0x2c };
    char[]  out = in.toCharArray();
    int     out_size = out.length;

    for (int _idx_ = 0; _idx_ < out_size; _idx_++)
    {
        out[_idx_] = (char)(out[_idx_] ^ key[_idx_ % key.length]);
    }

    return new String(out);
}

}
