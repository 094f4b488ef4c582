/*
 * Builds a Swing panel that edits security-domain settings held in an XML tree. The constructor
 * reads the tree from the SecurityConfiguration singleton, lays out the components, adds one radio
 * button per domain, and then runs onDomainChanged so the table, mode combo and description all
 * match the stored domain. Listener objects call onDomainChanged, onModeChanged and onReset. Each
 * handler swaps a lazily created XmlTableModel into the shared table and shows a description from
 * itemElement. saveSettings writes the domain choice and default flag back to the tree, and
 * persistTable copies edited table rows into it. reload drops the cached models so that they are
 * rebuilt from a fresh tree.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import s40.com.nokia.phone.sdk.concept.util.config.SecurityConfiguration;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * Security domains panel
 */
public class SecurityConfigPanel extends JPanel {

	GridBagLayout panelLayout = new GridBagLayout();

	JPanel leftPanel = new JPanel();
	JPanel detailPanel = new JPanel();
	GridBagLayout leftLayout = new GridBagLayout();
	Border etchedBorder;
	TitledBorder titledBorder;
	/**
	 * Replaced in the constructor by a table bound to modelAll before anything reads it.
	 */
	ConfigTable table = new ConfigTable();
	JPanel radioPanel = new JPanel();
	JPanel tablePanel = new JPanel();
	ButtonGroup domainGroup = new ButtonGroup();
	GridBagLayout radioLayout = new GridBagLayout();
	/**
	 * Source element for every XmlTableModel this panel builds; reload reassigns it.
	 */
	XMLElement categoryElement;
	/**
	 * Parent of the per-mode description children that showValue reads.
	 */
	XMLElement itemElement;
	String pendingText = "";
	/**
	 * One model per mode, each created on first use and kept until reload sets them all to null. A
	 * later visit to a mode reuses its model rather than reading the tree again.
	 */
	private XmlTableModel modelAll;
	private XmlTableModel modelFirst;
	private XmlTableModel modelSecond;
	private XmlTableModel modelThird;
	private XmlTableModel modelFourth;
	private XmlTableModel modelFifth;
	private XMLElement securityRoot;
	/**
	 * Mode numbers passed to ConfigTable.setMode and showValue; 0 is the read-only view used for
	 * the first domain.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	public static final int MODE_THIRD = 3;
	public static final int MODE_FOURTH = 4;
	public static final int MODE_FIFTH = 5;
	JScrollPane tableScroll;

	GridBagLayout tableLayout = new GridBagLayout();

	GridBagLayout detailLayout = new GridBagLayout();
	JLabel descriptionLabel = new JLabel();
	JPanel editorPanel = new JPanel();
	Border editorBorder;
	JTextPane descriptionText = new JTextPane();
	/**
	 * Filled by createRadioButtons in domain order; onDomainChanged relies on index 1 being the
	 * second domain.
	 */
	private JRadioButton[] domainButtons;
	boolean suppressed = false;
	/**
	 * Action command of the domain the panel treats as stored; refreshDomain(false) overwrites it
	 * with the current radio selection.
	 */
	String securityDomain = decodeString(""); //$NON-NLS-1$
	/**
	 * Its five items match the five non-default modes; onModeChanged reads the selected item in
	 * lower case.
	 */
	JComboBox modeCombo = new JComboBox(
			new Object[]{decodeString(""),  //$NON-NLS-1$
						 decodeString(""),  //$NON-NLS-1$
						 decodeString(""),  //$NON-NLS-1$
						 decodeString(""),  //$NON-NLS-1$
						 decodeString("") //$NON-NLS-1$
			});

	BorderLayout editorLayout = new BorderLayout();
	Border scrollBorder;
	JButton resetButton = new JButton();
	Border paneBorder;
	Border textPaneBorder;
	JCheckBox defaultCheck = new JCheckBox();
	/**
	 * Raw default-flag attribute from the tree; the constructor turns it into the defaultCheck
	 * state.
	 */
	String storedValue;

	public SecurityConfigPanel() {
		super();
		// These lookups run outside the try block below, so a missing child element makes the
		// constructor throw instead of printing a trace.
		securityRoot = SecurityConfiguration.getInstance().getSecurityRoot();
		categoryElement = securityRoot.getChild(decodeString("")); //$NON-NLS-1$
		itemElement = categoryElement.getChild(decodeString("")); //$NON-NLS-1$
		securityDomain = SecurityConfiguration.getInstance().getSecurityDomain();
		XMLElement defaultElement = securityRoot.getChild(decodeString("")) //$NON-NLS-1$
						.getChild(decodeString("")); //$NON-NLS-1$
		storedValue = defaultElement.getAttributeValue(decodeString(""));  //$NON-NLS-1$
		modelAll = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
		table = new ConfigTable(modelAll);
		tableScroll = new JScrollPane(table);
		// Any exception after this point is only printed, which can leave the panel partly built.
		try {
			buildComponents();
			createRadioButtons();
			showValue(MODE_DEFAULT);
			// Needs the table above to have a second column, because the editor is installed on
			// column 1.
			setupColumnEditor(false);
			// Fakes a radio event carrying the stored domain so that the same code path as a user
			// click sets the table model, combo state and description.
			onDomainChanged(new ActionEvent(this, MODE_DEFAULT,
					securityDomain));
			if (storedValue != null && storedValue.equals(decodeString(""))) //$NON-NLS-1$
			{
				defaultCheck.setSelected(true);
			} else {
				defaultCheck.setSelected(false);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void createRadioButtons() {
		// The labels and the commands are parallel arrays: button i shows domainItems[i] and
		// reports domainCommands[i].
		String domainItems[] = {decodeString(""), decodeString("")}; //$NON-NLS-1$ //$NON-NLS-2$
		String domainCommands[] = {decodeString(""), decodeString("")}; //$NON-NLS-1$ //$NON-NLS-2$
		domainButtons = new JRadioButton[domainItems.length];
		for (int i = 0;i < domainItems.length;i++) {
			JRadioButton radioButton = new JRadioButton(domainItems[i]);
			// The command is set on the button model because saveSettings and refreshDomain read
			// it back through domainGroup.getSelection(), which returns the model.
			radioButton.getModel().setActionCommand(domainCommands[i]);
			// Only a button whose command equals securityDomain starts selected; if neither
			// matches, the group begins with no selection.
			boolean isSelected = domainCommands[i].equals(securityDomain);
			if (isSelected) {
				radioButton.setSelected(true);
			}
			// The last button gets vertical weight 1.0 so it takes the spare height and keeps the
			// buttons packed at the top.
			if (i + 1 == domainItems.length) {
				radioPanel.add(radioButton, new GridBagConstraints(0, i, 1, 1,
						0.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
			} else {
				radioPanel.add(radioButton, new GridBagConstraints(0, i, 1, 1,
						0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
			}

			radioButton.addActionListener(new DomainChangeListener(this));
			domainButtons[i] = radioButton;
			domainGroup.add(radioButton);
		}
		// The combo sits in column 1, row 1, beside the second radio button.
		radioPanel.add(modeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 6, 11), 0, 0));

	}

	void onDomainChanged(ActionEvent e) {
		String command = e.getActionCommand();
		// Selection is switched off first; the editable modes in onModeChanged turn row selection
		// back on.
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		// The first domain shows modelAll read-only with the combo disabled, and returns without
		// consulting the combo.
		if (command.equals(decodeString(""))) //$NON-NLS-1$
		{
			if (modelAll == null) {
				modelAll = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
			}

			table.setModel(modelAll);
			table.setMode(MODE_DEFAULT);
			applyTableTheme(false);
			table.setEnabled(false);
			modeCombo.setEnabled(false);
			showValue(MODE_DEFAULT);
			return;
		} else {
			table.setEnabled(true);
			// Any other command forces the second button on, so a programmatic call also updates
			// the radio group.
			domainButtons[1].setSelected(true);
			modeCombo.setEnabled(true);
		}
		// The same command is passed on, so onModeChanged can pick a mode from it before it falls
		// back to the combo selection.
		onModeChanged(new ActionEvent(this, MODE_DEFAULT, e.getActionCommand()));
	}

	/**
	 * Each mode reads an attribute from a different child of itemElement; a number outside 0 to 5
	 * falls to the default text.
	 */
	private void showValue(int mode) {
		String value = ""; //$NON-NLS-1$
		switch (mode) {
			case MODE_DEFAULT :
				value = itemElement.getChild(decodeString("")) //$NON-NLS-1$
						.getAttributeValue(decodeString("")); //$NON-NLS-1$
				break;

			case MODE_FIRST :
				value = itemElement.getChild(decodeString("")) //$NON-NLS-1$
						.getAttributeValue(decodeString("")); //$NON-NLS-1$
				break;

			case MODE_SECOND :
				value = itemElement.getChild(decodeString("")) //$NON-NLS-1$
						.getAttributeValue(decodeString("")); //$NON-NLS-1$
				break;

			case MODE_THIRD :
				value = itemElement.getChild(decodeString("")) //$NON-NLS-1$
						.getAttributeValue(decodeString("")); //$NON-NLS-1$
				break;

			case MODE_FOURTH :
				value = itemElement.getChild(decodeString("")) //$NON-NLS-1$
						.getAttributeValue(decodeString("")); //$NON-NLS-1$
				break;

			case MODE_FIFTH :
				value = itemElement.getChild(decodeString("")) //$NON-NLS-1$
						.getAttributeValue(decodeString("")); //$NON-NLS-1$
				break;

			default :
				value = decodeString(""); //$NON-NLS-1$

		}
		// Replaces the whole description; the pane is not editable, so only this method changes
		// it.
		descriptionText.setText(value);
		descriptionText.repaint();

	}

	private void buildComponents() throws Exception {
		etchedBorder = BorderFactory
				.createEtchedBorder(Color.white, new Color(134, 134, 134));
		// The titled etched border becomes the border of the whole panel.
		titledBorder = new TitledBorder(etchedBorder, decodeString("")); //$NON-NLS-1$
		editorBorder = BorderFactory
				.createEtchedBorder(Color.white, new Color(134, 134, 134));
		scrollBorder = BorderFactory.createEmptyBorder();
		paneBorder = BorderFactory.createLineBorder(Color.gray, 1);
		textPaneBorder = BorderFactory.createEmptyBorder();
		this.setLayout(panelLayout);
		leftPanel.setLayout(leftLayout);
		this.setBorder(titledBorder);
		radioPanel.setLayout(radioLayout);
		tablePanel.setLayout(tableLayout);
		detailPanel.setLayout(detailLayout);
		descriptionLabel.setText(decodeString("")); //$NON-NLS-1$
		editorPanel.setLayout(editorLayout);
		editorPanel.setBorder(editorBorder);

		descriptionText.setText(""); //$NON-NLS-1$
		descriptionText.setBackground(SystemColor.activeCaptionBorder);
		descriptionText.setDisabledTextColor(Color.white);
		descriptionText.setBorder(textPaneBorder);
		descriptionText.setEditable(false);
		tableScroll.getViewport().setBackground(SystemColor.activeCaptionBorder);
		tableScroll.setBorder(scrollBorder);
		modeCombo.addActionListener(new ModeChangeListener(this));

		// Setting the minimum, maximum and preferred size together fixes the reset button at 79 by
		// 21 under GridBagLayout.
		resetButton.setMaximumSize(new Dimension(79, 21));
		resetButton.setMinimumSize(new Dimension(79, 21));
		resetButton.setPreferredSize(new Dimension(79, 21));
		resetButton.setText(decodeString("")); //$NON-NLS-1$
		resetButton.addActionListener(new ResetListener(this));

		JScrollPane descriptionScroll = new JScrollPane(descriptionText);
		descriptionScroll.setBorder(paneBorder);
		defaultCheck.setBorder(BorderFactory.createLineBorder(Color.black));
		defaultCheck.setText(decodeString("")); //$NON-NLS-1$
		defaultCheck.setActionCommand(decodeString("")); //$NON-NLS-1$

		// detailPanel fills row 1 across both columns and takes the extra height, while leftPanel
		// stays on row 0.
		this.add(detailPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// The ipady of 80 makes leftPanel 80 pixels taller than its preferred height, which leaves
		// room for the table.
		this.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 80));
		detailPanel.add(descriptionLabel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(11, 11, 0, 0), 0, 0));
		detailPanel.add(descriptionScroll, new GridBagConstraints(0, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 11, 0, 11), 0, 0));
		detailPanel.add(defaultCheck, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 11, 5, 0), 0, 0));
		leftPanel.add(radioPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		leftPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		tablePanel
				.add(tableScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(0, 11, 0, 11), 0, 0));

		// The reset button goes under the table, aligned to the east edge.
		tablePanel.add(resetButton, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(6, 6, 0, 11), 0, 0));
	}

	/**
	 * Each call installs a new four-choice combo editor on column 1; with false the combo is
	 * disabled, so cells in that column cannot be changed through it.
	 */
	private void setupColumnEditor(boolean isEnabled) {
		TableColumn column;
		column = table.getColumnModel().getColumn(1);
		JComboBox combo = new JComboBox();
		combo.addItem(decodeString("")); //$NON-NLS-1$
		combo.addItem(decodeString("")); //$NON-NLS-1$
		combo.addItem(decodeString("")); //$NON-NLS-1$
		combo.addItem(decodeString("")); //$NON-NLS-1$
		if (!isEnabled) {
			combo.setEditable(false);
			combo.setEnabled(false);
		}
		column.setCellEditor(new DefaultCellEditor(combo));
	}

	public void saveSettings() {
		String domainCommand;

		// Reads the command from the selected button model; one domain command is replaced by the
		// key of the current combo mode.
		domainCommand = domainGroup.getSelection().getActionCommand();
		if (domainCommand.equals(decodeString(""))) //$NON-NLS-1$
		{
			domainCommand = currentModeKey();
		}

		XMLElement superRoot = SecurityConfiguration.getInstance()
				.getSecurityRoot();
		XMLElement domainElement = superRoot
				.getChild(decodeString("")); //$NON-NLS-1$
		// Missing elements are created and attached, so the attribute writes below always have a
		// target.
		if (domainElement == null) {
			domainElement = new XMLElement(decodeString("")); //$NON-NLS-1$
			superRoot.addChild(domainElement);
		}
		XMLElement currentElement = domainElement
				.getChild(decodeString("")); //$NON-NLS-1$
		if (currentElement == null) {
			currentElement = new XMLElement(decodeString("")); //$NON-NLS-1$
			domainElement.addChild(currentElement);
		}
		currentElement.setAttribute(decodeString(""), domainCommand); //$NON-NLS-1$

		XMLElement defaultElement = domainElement
				.getChild(decodeString("")); //$NON-NLS-1$
		if (defaultElement == null) {
			defaultElement = new XMLElement(decodeString("")); //$NON-NLS-1$
			domainElement.addChild(defaultElement);
		}
		// Stores one of two flag values depending on whether defaultCheck is ticked.
		defaultElement.setAttribute(decodeString(""), defaultCheck.isSelected()?decodeString(""):decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The tree is saved here, and persistTable saves again after it writes the table rows.
		SecurityConfiguration.getInstance().saveConfiguration();
		// Only three keys have table values that are copied into the tree; other domain commands
		// stop after the save above.
		if (domainCommand.equals(decodeString(""))) //$NON-NLS-1$
		{
			persistTable(domainCommand);
		} else if (domainCommand.equals(decodeString(""))) //$NON-NLS-1$
		{
			persistTable(domainCommand);
		} else if (domainCommand.equals(decodeString(""))) //$NON-NLS-1$
		{
			persistTable(domainCommand);
		}
	}

	/**
	 * Store the table values in the security configuration
	 * @param dest key name of destination tree node
	 */
	private void persistTable(String dest) {
		// Walks every child of one category element and matches rows against children of a single
		// element name.
		XMLElement[] children = SecurityConfiguration.getInstance().
				getSecurityRoot().getChild(decodeString("")). //$NON-NLS-1$
		        getChildren();
		Object data[][] = ((XmlTableModel) table.getModel()).getData();
		for (int i = 0; i < children.length; i++) {
			boolean isSource = children[i].getName().equals(decodeString("")); //$NON-NLS-1$
			if (!isSource) {
				continue;
			}
			// Each data row is matched by its column 0 text against the child's attribute; every
			// match writes column 1, so with n children and m rows this makes n times m
			// comparisons.
			for (int j = 0; j < data.length; j++) {
				boolean hasRightDomain = children[i].
						getAttributeValue(decodeString("")). //$NON-NLS-1$
				        equals(data[j][0].toString());
				if (!hasRightDomain) {
					continue;
				}
				// The child named dest must already exist under each matched element, because its
				// result is used without a null check.
				children[i].getChild(dest).
				setAttribute(decodeString(""), normalizeValue(data[j][1].toString())); //$NON-NLS-1$
			}
		}
		SecurityConfiguration.getInstance().saveConfiguration();
	}

	/**
	 * Normalize given string from panel value
	 * @param data value to convert
	 * @return normalized value to store in the configuration
	 */
	private String normalizeValue (final String data) {
		// The comparisons ignore case; input that matches none of the four labels falls through to
		// the last return.
		if (data.equalsIgnoreCase(decodeString("")))
			return ("");
		if (data.equalsIgnoreCase(decodeString("")))
			return (decodeString(""));
		if (data.equalsIgnoreCase(decodeString("")))
			return ("");
		if (data.equalsIgnoreCase(decodeString("")))
			return ("");
		return ("");
	}

	/**
	 * Refresh domain settings
	 * @param resetMode true to restore the stored domain, false to remember the selected one
	 */
	public void refreshDomain(boolean resetMode) {
		// With false, the panel only records the current radio choice as the domain to restore
		// later.
		if (!resetMode) {
			securityDomain = domainGroup.getSelection().getActionCommand();
			return;
		} else {
			// With true, the stored domain is applied again through onDomainChanged, then the
			// matching button is reselected below.
			onDomainChanged(new ActionEvent(this, MODE_DEFAULT, securityDomain));
		}
		for (int i = 0; i < domainButtons.length; i++) {
			ButtonModel model;
			if (domainButtons[i].getModel().getActionCommand().equals(
					securityDomain)) {
				model = domainButtons[i].getModel();
				model.setSelected(true);
				domainButtons[i].setSelected(true);
			}

		}
		// Rebuilds this one model from categoryElement, so the fourth mode shows the tree's values
		// the next time it is chosen.
		modelFourth = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
	}

	void onModeChanged(ActionEvent e) {
		// The combo selection is the default; the event command replaces it unless it equals one
		// of the two keys checked here, and a third key then forces a fixed action.
		String action = modeCombo.getSelectedItem().toString().toLowerCase();
		if ( !e.getActionCommand().equals(decodeString(""))) //$NON-NLS-1$
		{
			if (!e.getActionCommand().equals(decodeString(""))) //$NON-NLS-1$
			{
				action = e.getActionCommand().toString();
			}
		}
		if (e.getActionCommand().equals(decodeString(""))) //$NON-NLS-1$
		{
			action = decodeString(""); //$NON-NLS-1$
		}
		if (action.equals(decodeString(""))) //$NON-NLS-1$
		{
			if (modelFirst == null) {
				modelFirst = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
			}

			// The first and fifth modes are read-only: the table is disabled and removeEditor,
			// called through applyTableTheme(false), stops any open edit.
			table.setMode(MODE_FIRST);
			table.setModel(modelFirst);
			table.setEnabled(false);
			applyTableTheme(false);
			showValue(MODE_FIRST);
			// Combo indices do not follow mode numbers: the first mode selects 1, the second
			// selects 0, and the third to fifth select 2 to 4.
			modeCombo.setSelectedIndex(1);
		} else if ( action.equals(decodeString("")) ) //$NON-NLS-1$
		{
			if (modelSecond == null) {
				modelSecond = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
			}

			table.setEnabled(true);
			table.setMode(MODE_SECOND);
			table.setModel(modelSecond);
			table.setRowSelectionAllowed(true);
			applyTableTheme(true);
			showValue(MODE_SECOND);
			modeCombo.setSelectedIndex(0);
			// The enabled editor is installed after setModel, in each editable branch.
			setupColumnEditor(true);
		} else if ( action.equals(decodeString("")) ) //$NON-NLS-1$
		{
			if (modelThird == null) {
				modelThird = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
			}
			table.setEnabled(true);
			table.setMode(MODE_THIRD);
			table.setModel(modelThird);
			table.setRowSelectionAllowed(true);
			applyTableTheme(true);
			showValue(MODE_THIRD);
			modeCombo.setSelectedIndex(2);
			setupColumnEditor(true);
		} else if ( action.equals(decodeString("")) ) //$NON-NLS-1$
		{
			if (modelFourth == null) {
				modelFourth = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
			}

			table.setMode(MODE_FOURTH);
			table.setModel(modelFourth);
			table.setEnabled(true);
			applyTableTheme(true);
			table.setRowSelectionAllowed(true);
			showValue(MODE_FOURTH);
			modeCombo.setSelectedIndex(3);
			setupColumnEditor(true);
		} else if ( action.equals(decodeString("")) ) //$NON-NLS-1$
		{
			if (modelFifth == null) {
				modelFifth = new XmlTableModel(decodeString(""), categoryElement); //$NON-NLS-1$
			}

			table.setMode(MODE_FIFTH);
			table.setModel(modelFifth);
			modeCombo.setSelectedIndex(4);
			applyTableTheme(false);
			table.setEnabled(false);
			showValue(MODE_FIFTH);
		}

	}

	/**
	 * Get current domain key
	 * @return domain key
	 */
	private String currentModeKey() {
		String key ="";
		// Lower-cases the combo item; one item maps to a fixed key and every other item is
		// returned as its lower-case text.
		String action = modeCombo.getSelectedItem().toString().toLowerCase();
		if (action.equals(decodeString(""))) //$NON-NLS-1$
		{
			key = decodeString(""); //$NON-NLS-1$
		} else
		{
			key = action;
		}
		return key;
	}

	public void reload() {
		// Clearing every cached model makes onDomainChanged and onModeChanged rebuild them from
		// the tree read below.
		modelAll = null;
		modelFirst = null;
		modelSecond = null;
		modelThird = null;
		modelFourth = null;
		modelFifth = null;
		// Unlike the constructor, this reads the root from the simulator's configuration rather
		// than from the SecurityConfiguration singleton.
		XMLElement superRoot = ConceptSimulator.getInstance()
						.getConfiguration().getConfigRoot();
		categoryElement = superRoot.getChild(decodeString("")); //$NON-NLS-1$
		itemElement = categoryElement.getChild(decodeString("")); //$NON-NLS-1$
		securityDomain = superRoot.getChild(decodeString("")).getChild(decodeString("")).getAttributeValue(decodeString("")); //$NON-NLS-1$
		storedValue = superRoot.getChild(decodeString("")).getChild(decodeString("")).getAttributeValue(decodeString(""));  //$NON-NLS-1$
		showValue(0);
		setupColumnEditor(false);
		onDomainChanged(new ActionEvent(this, MODE_DEFAULT, securityDomain));

	}

	/**
	 * Apply theme colors for table
	 * @param editable if true table data is shown as editable
	 */
	private void applyTableTheme(boolean editable) {
		// Editable mode uses a white background with black text and a dark blue selection.
		if (editable) {
			table.setSelectionBackground(new Color(10, 36, 106));
			table.setForeground(Color.white);

			table.setBackground(Color.white);
			table.setForeground(Color.black);
		} else {
			// JTable.removeEditor drops the active cell editor without committing it, then
			// inactive system colours mark the table as read-only.
			table.removeEditor();
			table.setSelectionBackground(SystemColor.inactiveCaptionBorder);
			table.setSelectionForeground(SystemColor.textInactiveText);
			table.setBackground(SystemColor.inactiveCaptionBorder);
			table.setForeground(SystemColor.textInactiveText);
		}
	}

	/**
	 * Reset discards the panel state and reloads everything from the configuration tree.
	 */
	void onReset(ActionEvent e) {
		reload();
	}
	 /**
     * Decodes an obfuscated string literal.
     *
     * @param encoded string to decode
     * @return string
     */
    private static String decodeString(String encoded) {
        // XORs each character with one of five fixed keys chosen by its index modulo 5, so the
        // output has the same length and applying the method twice returns the input.
        char[] buffer = encoded.toCharArray();
        int i = 0;
        int key;
        while (i < buffer.length) {
            switch (i % 5) {
                case 0:
                    key = 0x2d;
                    break;
                case 1:
                    key = 0x68;
                    break;
                case 2:
                    key = 0x04;
                    break;
                case 3:
                    key = 0x79;
                    break;
                default:
                    key = 0x2b;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
            i++;
        }

        return new String(buffer);
    }
}
