/*
 * Builds a Swing preferences panel with five checkbox-led sections whose combo boxes hold numeric
 * emulation settings, and moves those settings between the controls and the simulator's XML
 * configuration. The constructor lays out the controls and fills the combo lists. loadSettings
 * copies stored attributes into the controls. saveSettings validates the size field, then writes
 * every control back under one settings element and saves the configuration. Each checkbox reports
 * to actionPerformed, which enables or disables its section's combos through setSectionEnabled,
 * and most methods read DeviceEvent.forceFlag once and change course when it is set.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import s40.com.nokia.phone.sdk.concept.util.config.Configuration;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * Registered as the ActionListener of all five checkboxes, so toggling any of them enables or
 * disables the matching combos.
 */
public class EmulationPreferences extends JPanel implements ActionListener {
    JPanel mainPanel = new JPanel();
    JLabel firstLabel = new JLabel();
    JLabel secondLabel = new JLabel();
    /**
     * All six combos are made editable in initComponents, so a user can type a value that is not
     * one of the list items populateItems adds.
     */
    JComboBox firstCombo = new JComboBox();
    JComboBox secondCombo = new JComboBox();
    JCheckBox firstCheckBox = new JCheckBox();
    JCheckBox secondCheckBox = new JCheckBox();
    JLabel thirdLabel = new JLabel();
    JComboBox thirdCombo = new JComboBox();
    JCheckBox thirdCheckBox = new JCheckBox();
    JLabel fourthLabel = new JLabel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout gridLayout = new GridBagLayout();
    JCheckBox fourthCheckBox = new JCheckBox();
    JLabel fifthLabel = new JLabel();
    JComboBox fourthCombo = new JComboBox();
    JComboBox fifthCombo = new JComboBox();
    JButton applyButton = new JButton();
    /**
     * Given its own GridBagLayout and placed at grid row 13 of mainPanel, below the filler row.
     */
    JPanel subPanel = new JPanel();
    GridBagLayout subGridLayout = new GridBagLayout();
    JCheckBox fifthCheckBox = new JCheckBox();
    JLabel sixthLabel = new JLabel();
    JComboBox sixthCombo = new JComboBox();

    /**
     * Creates a new EmulationPreferences object.
     */
    public EmulationPreferences() {
        // Layout must run before populateItems so the combos are configured before they are
        // filled. Any exception is only printed, which can leave the panel partly built.
        try {
            initComponents();
            populateItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the list items of four of the numeric combos from loops. When forceFlag is set, each
     * loop stops after its first item.
     */
    private void populateItems() {
        final boolean continueLoop = DeviceEvent.forceFlag;

        // Both of the first two combos get nine fixed entries each, all produced through
        // decryptString.
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));
        firstCombo.addItem(decryptString(""));

        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));
        secondCombo.addItem(decryptString(""));

        int i = 0;
        // Adds "0" through "40" to thirdCombo, 41 items, because the break happens only once i
        // reaches 41.
        while (true) {
            if (i > 40) {
                break;
            }
            thirdCombo.addItem("" + i);
            i++;

            if (continueLoop)
                break;
        }

        // Sizes from 32768 up to 64 MB, doubling; below 1000000 shifted by 10, otherwise by 20
        int size = 32 * 1024;
        final String empty = "";
        int max = 64 * 1024 * 1024;
        int x = 0;
        int y = 0;
        boolean active;

        // Doubles size from 32768 while it stays within 64 MB (67108864), giving 12 entries.
        // Values under 1000000 are shown shifted right by 10, so 32768 becomes "32" and 524288
        // becomes "512". Larger values are shifted by 20, so 1048576 becomes "1" and 67108864
        // becomes "64". The list therefore reads 32, 64, 128, 256, 512, 1, 2, 4, 8, 16, 32, 64.
        while (true) {
            if (size <= max) {
                x = size;
                y = 1000000;
                // With forceFlag set, this exits with active true and x at 32768, so the next loop
                // adds "32768" once and returns.
                if (continueLoop) {
                    active = true;
                    break;
                }
                String value;

                if (x < y) {
                    value = (size >> 10) + empty;
                } else {
                    x = size;
                    y = 20;
                    value = (x >> y) + empty;
                }

                fifthCombo.addItem(value);
                size = size * 2;
                continue;
            }

            // Seeds the second loop at 10000 with active false, so that loop first loads x and y
            // before it tests anything.
            size = 10000;
            active = false;
            break;
        }

        // Values from 10000 up to 100000 in steps of 10000
        while (true) {
            // Alternates between two states. With active false, it copies size into x and fixes
            // the limit y at 100000. With active true, it adds size while x is within the limit.
            // For example, size 100000 is added, size becomes 110000, and the next pass finds
            // 110000 > 100000 and returns. The result is ten entries, 10000 through 100000, in
            // both fourthCombo and sixthCombo.
            if (active) {
                if (x <= y) {
                    String value = empty + size;
                    fourthCombo.addItem(value);
                    sixthCombo.addItem(value);
                    size = size + 10000;
                    // Clearing active forces x to be refreshed from the new size before the next
                    // comparison. Without it, the stale x would keep passing the test.
                    if (!continueLoop) {
                        active = false;
                        continue;
                    }
                }
                return;
            }
            x = size;
            y = 100000;
            active = true;
        }
    }

    //Component initialization
    private void initComponents() throws Exception {
        mainPanel.setLayout(gridLayout);

        firstLabel.setText(decryptString(""));
        secondLabel.setText(decryptString(""));
        thirdLabel.setText(decryptString(""));
        fourthLabel.setText(decryptString(""));
        fifthLabel.setText(decryptString(""));
        sixthLabel.setText(decryptString(""));

        secondCombo.setAutoscrolls(true);
        secondCombo.setEditable(true);
        firstCombo.setAutoscrolls(true);
        firstCombo.setEditable(true);
        thirdCombo.setAutoscrolls(true);
        thirdCombo.setEditable(true);
        fourthCombo.setAutoscrolls(true);
        fourthCombo.setEditable(true);
        fifthCombo.setAutoscrolls(true);
        fifthCombo.setEditable(true);
        sixthCombo.setAutoscrolls(true);
        sixthCombo.setEditable(true);

        firstCheckBox.setText(decryptString(""));
        // The action command string is what actionPerformed later passes to setSectionEnabled as
        // the section name.
        firstCheckBox.addActionListener(this);
        firstCheckBox.setActionCommand(decryptString(""));

        secondCheckBox.setText(decryptString(""));
        secondCheckBox.addActionListener(this);
        secondCheckBox.setActionCommand(decryptString(""));

        thirdCheckBox.setText(decryptString(""));
        thirdCheckBox.addActionListener(this);
        thirdCheckBox.setActionCommand(decryptString(""));

        fourthCheckBox.setText(decryptString(""));
        fourthCheckBox.addActionListener(this);
        fourthCheckBox.setActionCommand(decryptString(""));

        fifthCheckBox.setText(decryptString(""));
        fifthCheckBox.addActionListener(this);
        fifthCheckBox.setActionCommand(decryptString(""));

        okButton.setMargin(new Insets(2, 10, 2, 10));
        okButton.setText(decryptString(""));
        okButton.addActionListener(new PreferencesSaveListener(this));
        this.setLayout(new BorderLayout());

        cancelButton.setMargin(new Insets(2, 10, 2, 10));
        cancelButton.setText(decryptString(""));
        cancelButton.addActionListener(new PreferencesCancelListener(this));

        applyButton.setText(decryptString(""));
        applyButton.addActionListener(new PreferencesResetListener(this));

        subPanel.setLayout(subGridLayout);

        this.add(mainPanel, decryptString(""));

        // Set restriction for combos
        ((JTextField) firstCombo.getEditor().getEditorComponent()).setDocument(new NumericDocument());
        ((JTextField) secondCombo.getEditor().getEditorComponent()).setDocument(new NumericDocument());
        ((JTextField) thirdCombo.getEditor().getEditorComponent()).setDocument(new NumericDocument());
        ((JTextField) fourthCombo.getEditor().getEditorComponent()).setDocument(new NumericDocument());
        ((JTextField) sixthCombo.getEditor().getEditorComponent()).setDocument(new NumericDocument());

        // Each checkbox spans columns 0–2 at a left inset of 5. The labels under it use a left
        // inset of 20, so they appear indented below their checkbox. The combos sit in column 3
        // with weightx 1, so they take all extra width.
        mainPanel.add(firstCheckBox, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(firstLabel, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));

        mainPanel.add(firstCombo, new GridBagConstraints(3, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(secondLabel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));
        mainPanel.add(secondCombo, new GridBagConstraints(3, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(secondCheckBox, new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(thirdLabel, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));

        mainPanel.add(thirdCombo, new GridBagConstraints(3, 4, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(thirdCheckBox, new GridBagConstraints(0, 5, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(fourthLabel, new GridBagConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));

        // fourthCheckBox spans four columns, unlike the other checkboxes, which span three.
        mainPanel.add(fourthCheckBox, new GridBagConstraints(0, 7, 4, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        mainPanel.add(fifthLabel, new GridBagConstraints(0, 8, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));
        mainPanel.add(fourthCombo, new GridBagConstraints(3, 6, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        mainPanel.add(fifthCombo, new GridBagConstraints(3, 8, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(subPanel, new GridBagConstraints(1, 13, 3, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        mainPanel.add(fifthCheckBox, new GridBagConstraints(0, 9, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        mainPanel.add(sixthLabel, new GridBagConstraints(0, 10, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));
        mainPanel.add(sixthCombo, new GridBagConstraints(3, 10, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        // Empty label on row 11 with weights 1,1 and BOTH fill absorbs leftover space, keeping the
        // rows above packed at the top.
        mainPanel.add(new JLabel(""), new GridBagConstraints(0, 11, 3, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    }

    /**
     * Sets the controls from the values stored in the configuration.
     */
    public void loadSettings() {
        final boolean continueLoop = DeviceEvent.forceFlag;

        firstCheckBox.setSelected(false);
        secondCheckBox.setSelected(false);
        thirdCheckBox.setSelected(false);
        fourthCheckBox.setSelected(false);
        fifthCheckBox.setSelected(false);

        XMLElement root = ConceptSimulator.getInstance().getConfiguration().getConfigRoot();

        XMLElement settings = root.getChild(decryptString(""));

        // With forceFlag set, the method returns before applying anything, including
        // setSectionEnabled. Only the unchecked boxes remain.
        if (continueLoop) {
            return;
        }

        // Each group is independent: a missing child element or attribute skips just that control,
        // and the rest still load.
        if (settings != null) {
            XMLElement group = settings.getChild(decryptString(""));

            if (group != null) {
                // The first group holds one flag and two values; each later group holds one flag
                // and one value. This is the same layout saveSettings writes.
                if (group.containsAttribute(decryptString(""))) {
                    firstCheckBox.setSelected(group.getBooleanAttribute(decryptString("")));
                }

                if (group.containsAttribute(decryptString(""))) {
                    secondCombo.setSelectedItem(group.getAttributeValue(decryptString("")));
                }

                if (group.containsAttribute(decryptString(""))) {
                    firstCombo.setSelectedItem(group.getAttributeValue(decryptString("")));
                }
            }

            group = settings.getChild(decryptString(""));

            if (group != null) {
                if (group.containsAttribute(decryptString(""))) {
                    secondCheckBox.setSelected(group.getBooleanAttribute(decryptString("")));
                }

                if (group.containsAttribute(decryptString(""))) {
                    thirdCombo.setSelectedItem(group.getAttributeValue(decryptString("")));
                }
            }

            group = settings.getChild(decryptString(""));

            if (group != null) {
                if (group.containsAttribute(decryptString(""))) {
                    thirdCheckBox.setSelected(group.getBooleanAttribute(decryptString("")));
                }

                if (group.containsAttribute(decryptString(""))) {
                    fourthCombo.setSelectedItem(group.getAttributeValue(decryptString("")));
                }
            }

            group = settings.getChild(decryptString(""));

            if (group != null) {
                if (group.containsAttribute(decryptString(""))) {
                    fourthCheckBox.setSelected(group.getBooleanAttribute(decryptString("")));
                }

                if (group.containsAttribute(decryptString(""))) {
                    fifthCombo.setSelectedItem(group.getAttributeValue(decryptString("")));
                }
            }

            group = settings.getChild(decryptString(""));
            if (group != null) {
                if (group.containsAttribute(decryptString(""))) {
                    fifthCheckBox.setSelected(group.getBooleanAttribute(decryptString("")));
                }
                if (group.containsAttribute(decryptString(""))) {
                    sixthCombo.setSelectedItem(group.getAttributeValue(decryptString("")));
                }
            }
        }

        // Runs even when no settings element exists, so every section starts disabled along with
        // its unchecked box.
        setSectionEnabled(decryptString(""), firstCheckBox.isSelected());
        setSectionEnabled(decryptString(""), secondCheckBox.isSelected());
        setSectionEnabled(decryptString(""), thirdCheckBox.isSelected());
        setSectionEnabled(decryptString(""), fourthCheckBox.isSelected());
        setSectionEnabled(decryptString(""), fifthCheckBox.isSelected());
    }

    /**
     * Strips one trailing character if the text ends with the suffix, then parses the remainder as
     * an int. A null selection or unparsable text throws, and the catch turns that into an error
     * dialog and a false result. With forceFlag set, the text is only lower-cased and not
     * stripped.
     */
    private boolean isValidSizeValue() {
        final boolean continueLoop = DeviceEvent.forceFlag;

        try {
            String temp = (String) fifthCombo.getSelectedItem();
            String lower = temp.toLowerCase();
            if (continueLoop) {
                temp = lower;
            } else if (lower.endsWith("") || temp.toLowerCase().endsWith("")) {
                // strip the unit suffix
                temp = temp.substring(0, temp.length() - 1);
            }

            Integer.parseInt(temp);
            return true;
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(this, decryptString(""),
                    decryptString(""),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

    }

    /**
     * Saves the settings to the configuration.
     *
     * @return true if the settings where saved successfully otherwise false. The settings can only be saved successfully when all
     *         settings are valid. In case of invalid settings the user will also be presented with an error message.
     */
    private boolean saveSettings() {
        // Nothing is written unless the size value validates, so an invalid entry leaves the
        // stored configuration untouched.
        final boolean continueLoop = DeviceEvent.forceFlag;

        boolean valid = isValidSizeValue();
        // With forceFlag set, the method writes nothing and returns the validation result
        // unchanged.
        if (!continueLoop && valid) {
            Configuration config = ConceptSimulator.getInstance().getConfiguration();

            XMLElement configRoot = config.getConfigRoot();
            XMLElement settingsElement = configRoot.getChild(decryptString(""));

            // Each element is fetched or created and attached, so the first save builds the whole
            // tree. Later saves overwrite attributes in place instead of adding duplicate
            // children.
            if (settingsElement == null) {
                settingsElement = new XMLElement(decryptString(""));
                configRoot.addChild(settingsElement);
            }
            XMLElement firstSection = settingsElement.getChild(decryptString(""));

            if (firstSection == null) {
                firstSection = new XMLElement(decryptString(""));
                settingsElement.addChild(firstSection);
            }

            // Checkbox states are stored as one of two strings. loadSettings reads them back with
            // getBooleanAttribute.
            firstSection.setAttribute(decryptString(""),
                    firstCheckBox.isSelected() ? decryptString("") : decryptString(""));

            // Combo values are taken as the raw selected item. Typed text that is not in the list
            // is saved as entered.
            firstSection.setAttribute(decryptString(""),
                    (String) secondCombo.getSelectedItem());
            firstSection.setAttribute(decryptString(""),
                    (String) firstCombo.getSelectedItem());

            XMLElement secondSection = settingsElement.getChild(decryptString(""));
            if (secondSection == null) {
                secondSection = new XMLElement(decryptString(""));
                settingsElement.addChild(secondSection);
            }

            secondSection.setAttribute(decryptString(""),
                    secondCheckBox.isSelected() ? decryptString("")
                            : decryptString(""));

            secondSection.setAttribute(decryptString(""),
                    (String) thirdCombo.getSelectedItem());

            XMLElement thirdSection = settingsElement.getChild(decryptString(""));
            if (thirdSection == null) {
                thirdSection = new XMLElement(decryptString(""));
                settingsElement.addChild(thirdSection);
            }

            thirdSection.setAttribute(decryptString(""),
                    thirdCheckBox.isSelected() ? decryptString("")
                            : decryptString(""));

            thirdSection.setAttribute(decryptString(""),
                    (String) fourthCombo.getSelectedItem());

            XMLElement fourthSection = settingsElement.getChild(decryptString(""));
            if (fourthSection == null) {
                fourthSection = new XMLElement(decryptString(""));
                settingsElement.addChild(fourthSection);
            }

            fourthSection.setAttribute(decryptString(""),
                    fourthCheckBox.isSelected() ? decryptString("")
                            : decryptString(""));

            fourthSection.setAttribute(decryptString(""),
                    (String) fifthCombo.getSelectedItem());

            XMLElement fifthSection = settingsElement.getChild(decryptString(""));
            if (fifthSection == null) {
                fifthSection = new XMLElement(decryptString(""));
                settingsElement.addChild(fifthSection);
            }

            fifthSection.setAttribute(decryptString(""),
                    fifthCheckBox.isSelected() ? decryptString("")
                            : decryptString(""));
            fifthSection.setAttribute(decryptString(""),
                    (String) sixthCombo.getSelectedItem());

            // Persists the whole configuration tree, not just this settings element.
            config.save(); // Save the configuration

            return true;
        }
        return valid;
    }

    /**
     * Hides the enclosing window only when saving succeeds. After a failed save, the error dialog
     * has been shown and the window stays open for correction.
     */
    void onOk(ActionEvent e) {
        final boolean continueLoop = DeviceEvent.forceFlag;

        if (!continueLoop && saveSettings()) {
            Component comp = this;
            // Walks up the parent chain until it reaches the first Window ancestor, whether that
            // is a dialog or a frame.
            while (true) {
                comp = comp.getParent();
                if (comp instanceof Window) {
                    break;
                }
            }

            comp.setVisible(false);
        }
    }

    /**
     * Saves without closing. The success result is ignored because saveSettings has already
     * reported any failure to the user.
     */
    void onApply(ActionEvent e) {
        saveSettings();
    }

    /**
     * Hides the enclosing window without saving, so unsaved edits stay in the controls until
     * loadSettings runs again.
     */
    void onCancel(ActionEvent e) {
        final boolean continueLoop = DeviceEvent.forceFlag;

        Component comp = getParent();

        while (!(comp instanceof Window)) {
            comp = comp.getParent();
            // With forceFlag set, the method returns after one step up the chain and hides
            // nothing.
            if (continueLoop) {
                return;
            }
        }

        comp.setVisible(false);
    }

    /**
     * Compares the name against five strings in turn and enables or disables the combos of the
     * first match. The first section controls two combos, and each other section controls one. A
     * name that matches none changes nothing.
     */
    private void setSectionEnabled(String name, boolean enabled) {
        final boolean continueLoop = DeviceEvent.forceFlag;

        if (continueLoop) {
            return;
        }

        if (name.equals(decryptString(""))) {
            secondCombo.setEnabled(enabled);
            firstCombo.setEnabled(enabled);
            return;
        }

        if (name.equals(decryptString(""))) {
            fourthCombo.setEnabled(enabled);
            return;
        }

        if (name.equals(decryptString(""))) {
            fifthCombo.setEnabled(enabled);
            return;
        }

        if (name.equals(decryptString(""))) {
            thirdCombo.setEnabled(enabled);
            return;
        }

        if (name.equals(decryptString(""))) {
            sixthCombo.setEnabled(enabled);
        }
    }

    /**
     * Only checkbox events are handled, using the action command given to each box in
     * initComponents.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JCheckBox) {
            setSectionEnabled(e.getActionCommand(), ((JCheckBox) e.getSource()).isSelected());
        }

    }

    /**
     * XORs each character with a key chosen by its position modulo 5. For example, index 7 gives 7
     * % 5 = 2 and uses the third key. Because XOR undoes itself, applying the method twice returns
     * the input, and an empty input returns an empty string.
     */
    private static String decryptString(String str) {
        char[] ca = str.toCharArray();

        // The key repeats every five characters
        int i = 0;
        while (i < ca.length) {
            switch (i % 5) {
                case 0:
                    ca[i] ^= 10;
                    break;
                case 1:
                    ca[i] ^= 107;
                    break;
                case 2:
                    ca[i] ^= 109;
                    break;
                case 3:
                    ca[i] ^= 48;
                    break;
                default:
                    ca[i] ^= 60;
                    break;
            }
            i++;
        }

        return new String(ca);
    }
}
