/*
 * Shows a single StatusPanel as the one tab of a JTabbedPane that fills this panel. The
 * constructor creates the pane and the layout first, then builds the StatusPanel and lays out
 * inside a try block that also catches Error, so failures there are printed rather than thrown.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import s40.com.nokia.phone.sdk.concept.panel.StatusPanel;

public class TabbedPanel extends JPanel
{
    /** working container for tab panels */
    private JTabbedPane tabs;
    
    private GridBagLayout layout;
       
    private StatusPanel contentPanel;
    
    public TabbedPanel() 
    {
        tabs = new JTabbedPane();
        layout = new GridBagLayout();
        
        try 
        {
        	contentPanel = new StatusPanel();
            initComponents();
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        catch (Error err) 
        {
            err.printStackTrace();
        }
    }
    private void initComponents() throws Exception {
        
        // In the add call below, gridwidth and gridheight of 0 mean REMAINDER, so the tabbed pane
        // takes the rest of both row and column.
        this.setLayout(layout);
        
        /* align the JTabbedPane to fit the entire area */
        this.add(tabs, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                new Insets(0, 0, 0, 0), 0, 0));
		
		// The only tab, with its title produced by decodeString.
		tabs.add(contentPanel, decodeString( "" ));
	}

    /**
     * Only constructs the panel; nothing is placed in a window or shown.
     */
    public static void main(String[] args)
    {
        new TabbedPanel();
    }
    
    /**
     * Same XOR scheme with its own keys: index 3 gives key 76.
     */
    private static String decodeString(String str) {
        final int traverseStep = 5;
        char[] strChars = str.toCharArray();
        final int strLen = strChars.length;
        int currIndx = 0;
        // XOR every character with a key that repeats every five positions
        while (currIndx < strLen) {
            char currChar = strChars[currIndx];
            int practice;
            switch (currIndx % traverseStep) {
            case 0:
                practice = 72;
                break;
            case 1:
                practice = 15;
                break;
            case 2:
                practice = 2;
                break;
            case 3:
                practice = 76;
                break;
            default:
                practice = 12;
                break;
            }
            currChar ^= practice;
            strChars[currIndx] = currChar;
            currIndx++;
        }
        return new String(strChars);
    }
}
