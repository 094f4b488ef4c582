/*
 * Builds a settings panel with two tabs, an EmulationPreferences page and a SecurityConfigPanel,
 * above a row holding a status label and save and cancel buttons. The constructor loads the
 * preferences before the layout is built, so the tab shows the loaded settings. Clicks go through
 * SaveActionListener and CancelActionListener back to save and cancel. save writes the security
 * panel, refreshes its domain with false, saves the SettingsPanel and confirms the preferences.
 * cancel refreshes the domain with true and cancels the preferences, and it saves nothing.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TabPanel extends JPanel {
    GridBagLayout mainLayout = new GridBagLayout();
    EmulationPreferences preferences;
    SecurityConfigPanel emulationPanel = new SecurityConfigPanel();
    
    
    JTabbedPane tabbedPane = new JTabbedPane();
    JPanel contentPanel = new JPanel();
    SettingsPanel controller = new SettingsPanel();
    GridBagLayout contentLayout = new GridBagLayout(); 
    GridBagLayout auxLayoutH = new GridBagLayout();
    GridBagLayout auxLayoutI = new GridBagLayout();
    GridBagLayout auxLayoutJ = new GridBagLayout();
    Border contentBorder;
    Border etchedBorder;
    TitledBorder etchedTitledBorder;
    Border secondBorder;
    TitledBorder secondTitledBorder;
    Border thirdBorder;
    TitledBorder thirdTitledBorder;
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton saveButton = new JButton();
    JButton cancelButton = new JButton();
    JLabel statusLabel = new JLabel();
    

    
    /**
     * Any exception is printed and swallowed. If loadSettings throws, preferences exists but
     * buildLayout never runs, so the panel stays empty.
     */
    public TabPanel() {
        try {
            preferences = new EmulationPreferences();
            preferences.loadSettings();
            buildLayout();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
   
    /**
     * Every etched border uses a white highlight and a gray shadow of (134, 134, 134), and only
     * contentBorder is applied here, to contentPanel.
     */
    private void buildLayout() throws Exception {
        contentBorder = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(134, 134, 134)), decryptString(""));
        etchedBorder = BorderFactory.createEtchedBorder(Color.white, 
            new Color(134, 134, 134));
        etchedTitledBorder = new TitledBorder(etchedBorder, decryptString(""));
        secondBorder = BorderFactory.createEtchedBorder(Color.white, 
            new Color(134, 134, 134));
        secondTitledBorder = new TitledBorder(secondBorder, decryptString(""));
        thirdBorder = BorderFactory.createEtchedBorder(Color.white, 
            new Color(134, 134, 134));
        thirdTitledBorder = new TitledBorder(thirdBorder, decryptString(""));

        this.setLayout(mainLayout);

        contentPanel.setLayout(contentLayout);
        contentPanel.setBorder(contentBorder);

        buttonPanel.setLayout(buttonLayout);
        // Setting the minimum, maximum and preferred size all to 79 by 21 keeps the button that
        // size whatever its text or the space the layout offers.
        saveButton.setMaximumSize(new Dimension(79, 21));
        saveButton.setMinimumSize(new Dimension(79, 21));
        saveButton.setPreferredSize(new Dimension(79, 21));
        saveButton.setText(decryptString(""));
        
        saveButton.addActionListener(new SaveActionListener(this));
             
        cancelButton.setMaximumSize(new Dimension(79, 21));
        cancelButton.setMinimumSize(new Dimension(79, 21));
        cancelButton.setPreferredSize(new Dimension(79, 21));
        cancelButton.setText(decryptString(""));
        
        cancelButton.addActionListener(new CancelActionListener(this));
        
        // The tabbed pane fills row 0 across three columns with weight 1.0 both ways, so it takes
        // all extra space, inset 11 pixels at top and sides.
        this.add(this.tabbedPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(11, 11, 0, 11), 0, 0));
        tabbedPane.add(preferences, decryptString(""));
        tabbedPane.add(emulationPanel, decryptString(""));
        // The button row sits in row 1, stretched only horizontally with weighty 0, so it keeps
        // its height when the panel is resized.
        this.add(buttonPanel, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Grid x positions order the label (0), cancel (1) and save (2). The label's weightx of
        // 1.0 takes spare width and pushes both buttons to the right.
        buttonPanel.add(this.saveButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 6, 11, 11), 0, 0));
        buttonPanel.add(this.cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  
        buttonPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
           
        // Opens on the security tab, although the preferences tab was added first.
        this.tabbedPane.setSelectedComponent(emulationPanel);
        
    }
    
    /**
     * The incoming event is ignored. The preferences get a new ActionEvent with this panel as
     * source and id 0, sent only after the security and controller saves.
     */
    void save(ActionEvent e) {
        this.emulationPanel.saveSettings();
    	this.emulationPanel.refreshDomain(false);
        this.controller.saveSettings();
        this.preferences.onOk(new ActionEvent(this, 0, decryptString("")));
       
    }

    /**
     * Reloads the security panel and ignores the event.
     */
    void stop(ActionEvent e) {
        this.emulationPanel.reload();
    }
    
    /**
     * Unlike save, this passes true to refreshDomain and calls onCancel, and it stores no
     * settings.
     */
    void cancel(ActionEvent e) {
    	this.emulationPanel.refreshDomain(true);
        this.preferences.onCancel(new ActionEvent(this, 0, decryptString("")));
        
    }
    
/**
 * XORs character i with key[i % 5], so index 6 uses key[1], 0x32; the result has the input's
 * length.
 */
private static String decryptString(String in)
{
    char[]  key = { 0x47, 0x32, 0x3b, 0x52, 0x25 };
    char[]  out = in.toCharArray();
    int     out_size = out.length;

    for (int _idx_ = 0; _idx_ < out_size; _idx_++)
    {
        out[_idx_] = (char)(out[_idx_] ^ key[_idx_ % key.length]);
    }

    return new String(out);
}

}
