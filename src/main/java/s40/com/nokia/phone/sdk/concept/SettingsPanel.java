/*
 * Lets the user edit a configuration name, pick one of two radio buttons and view a table of data
 * lines from ConfigStore. The constructor groups the radio buttons, builds an ItemTableModel from
 * ConfigStore.readDataLines, lays out the panel and then calls loadSettings to copy the store's
 * state into the controls. saveSettings copies that state back. enableTable and disableTable
 * switch the table between normal and greyed colours. DeviceEvent.forceFlag changes which branches
 * both loadSettings and saveSettings take.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import s40.com.nokia.phone.sdk.concept.util.config.ConfigStore;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class SettingsPanel extends JPanel {
    private XMLElement configRoot, configItem;

    GridBagLayout layout = new GridBagLayout();

    JPanel tablePanel = new JPanel();

    JPanel radioPanel = new JPanel();

    Border etchedBorder;
    TitledBorder radioTitledBorder;

    Border tableEtchedBorder;
    TitledBorder tableTitledBorder;

    GridBagLayout tableLayout = new GridBagLayout();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();

    JRadioButton enableRadio = new JRadioButton();
    GridBagLayout radioLayout = new GridBagLayout();
    JRadioButton disableRadio = new JRadioButton(); 

    JLabel tableLabel = new JLabel();
    JTable table;
    JScrollPane scrollPane;
    Border scrollBorder;
    /**
     * Adding both radio buttons to this group means selecting one clears the other.
     */
    ButtonGroup radioGroup = new ButtonGroup();
    
    ItemTableModel tableModel;
    
    public SettingsPanel() {
        try {
            // create the button group to make the radio buttons work as a group
            radioGroup.add(enableRadio);
            radioGroup.add(disableRadio);

            // create the table
            ConfigStore.getInstance();
            tableModel = new ItemTableModel(ConfigStore.readDataLines());
            table = new JTable(tableModel);
            // prevent column headers from getting dragged
            table.getTableHeader().setReorderingAllowed(false);
            scrollPane = new JScrollPane(table);

            // initialize GUI and load settings
            initComponents();
            // Must follow initComponents, because it changes controls that are already set up.
            loadSettings();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without the flag: if the default is set, the disable radio is selected and the table is left
     * enabled; otherwise the table is greyed out and the enable radio is selected. With the flag,
     * only the name is loaded and the enable radio is selected.
     */
    private void loadSettings() {
    	boolean flag = DeviceEvent.forceFlag;
    	
        nameField.setText(ConfigStore.getInstance().getCurrentName());
        if (!flag){
	        if (ConfigStore.getInstance().isDefaultSet()) {
	            disableRadio.setSelected(true);
	            // Inside this branch the flag is false, so the method returns here.
	            if (!flag) return;
	        }
	        
	        table.setEnabled(false);        // first disable the table
	        table.setBackground(SystemColor.inactiveCaptionBorder);
	        table.setForeground(SystemColor.textInactiveText);
        }
        
        enableRadio.setSelected(true);
    }

    
    /**
     * The name is always written. Without the flag, choosing the disable radio sets the default
     * and writes the table's values, while choosing the enable radio clears the default. With the
     * flag, selected still holds the disable radio's state, so choosing it clears the default and
     * writes no data lines.
     */
    public void saveSettings() {
    	boolean flag = DeviceEvent.forceFlag;
    	
        ConfigStore.getInstance().setCurrentName(nameField.getText());

        boolean selected = disableRadio.isSelected();
        if (!flag){
	        if (selected) {
	        ConfigStore.getInstance().setDefault(true);
	        ConfigStore.getInstance().writeDataLines(tableModel.getValues());
	        // The flag is false inside this branch, so the method returns before the enable check.
	        if (!flag) return;
       	 }
	        selected = enableRadio.isSelected();
        }
        if( selected){
            ConfigStore.getInstance().setDefault(false);
        }
    }

    private void initComponents() throws Exception {
        // Etched border with a white highlight and a grey shadow; an identical but separate border
        // is built for the table panel.
        etchedBorder = BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140));
        radioTitledBorder = new TitledBorder(etchedBorder, decodeString(""));
        tableEtchedBorder = BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140));
        tableTitledBorder = new TitledBorder(tableEtchedBorder, decodeString(""));
        // An empty border removes the scroll pane's default frame.
        scrollBorder = BorderFactory.createEmptyBorder();

        this.setLayout(layout);

        radioPanel.setBorder(radioTitledBorder);
        radioPanel.setLayout(radioLayout);

        tablePanel.setBorder(tableTitledBorder);
        tablePanel.setLayout(tableLayout);

        nameLabel.setText(decodeString(""));

        enableRadio.setText(decodeString(""));
        enableRadio.addActionListener(new DialogActionListener(this));

        disableRadio.setText(decodeString(""));
        disableRadio.addActionListener(new DialogCancelListener(this));

        scrollPane.getViewport().setBackground(SystemColor.activeCaptionBorder);
        scrollPane.setBorder(scrollBorder);
        table.setBorder(BorderFactory.createEtchedBorder());

        // Row 0 has a weighty of 0, so the name panel keeps its preferred height and the radio
        // panel below takes the remaining height.
        this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        
        tablePanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 11, 0, 0), 0, 0));
        // Spans two grid columns with weightx 1.0, so the text field stretches across the panel's
        // width.
        tablePanel.add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 6, 0, 11), 0,
                0));
        tablePanel.add(tableLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0,
                0));
        
        this.add(radioPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0,
                0));
        radioPanel.add(enableRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 11, 0, 11), 0, 0));
        radioPanel.add(disableRadio, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 11, 0, 11), 0, 0));
        // The table's scroll pane sits in the radio panel below the two buttons; weighty 1.0 lets
        // it grow vertically.
        radioPanel.add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 11, 0, 11), 0, 0));
    }

    
    void disableTable(ActionEvent e) {
        // removeEditor discards any cell edit in progress without committing its value, so that
        // value is lost.
        table.removeEditor();
        /* change the color to disabled colors set */
        table.setSelectionBackground(SystemColor.inactiveCaptionBorder);
        table.setSelectionForeground(SystemColor.textInactiveText);
        table.setEnabled(false);   // first disable the table
        table.setBackground(SystemColor.inactiveCaptionBorder);
        table.setForeground(SystemColor.textInactiveText);    }
    
    void enableTable(ActionEvent e) {
        // Restores a dark blue selection background with white text, the normal colours undone by
        // disableTable.
        table.setSelectionBackground(new Color(10, 36, 106));
        table.setSelectionForeground(Color.white);
        table.setEnabled(true);
        /* back to normal color set */
        table.setBackground(Color.white);
        table.setForeground(Color.black);
    }
    /**
     * Same XOR scheme with its own keys: index 4 falls to the default case, key 8.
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
                practice = 91;
                break;
            case 1:
                practice = 56;
                break;
            case 2:
                practice = 85;
                break;
            case 3:
                practice = 81;
                break;
            default:
                practice = 8;
                break;
            }
            currChar ^= practice;
            strChars[currIndx] = currChar;
            currIndx++;
        }
        return new String(strChars);
    }
}
