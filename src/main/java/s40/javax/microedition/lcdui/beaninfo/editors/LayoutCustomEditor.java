/*
 * Swing panel that edits an int bit-mask layout value through check boxes and four radio-button
 * groups, and converts it to and from a text form. update(Integer) is the one path from a number
 * to the controls: it splits the value into bit fields, then selects and enables the matching
 * controls. parseValue() goes the other way and rebuilds the number from whatever is currently
 * selected. setAsText and getAsText map between names and the values array, and both pass through
 * update. The default check box overrides the rest: while it is checked, parseValue() yields 0 and
 * the other controls are disabled, and lastValue holds the value to show when it is unchecked.
 */
package s40.javax.microedition.lcdui.beaninfo.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class LayoutCustomEditor extends JPanel implements ItemListener
{
	
	/**
	 * Value shown again when the default box is unchecked; itemStateChanged replaces 0 with 17
	 * before using it.
	 */
	Integer lastValue = new Integer(0);

	// Bit values, index-aligned with names.
	int[] values = new int[]{
			
	};
	
	/**
	 * Looked up by index together with values: setAsText ORs values[j] for every names[j] that
	 * matches, and getAsText appends names[i] for each values[i] whose bits are all set.
	 */
	String[] names = new String[]{
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt(""),
			decrypt("")
	};
	
	GridBagLayout rootLayout = new GridBagLayout();

	JPanel layoutPanel = new JPanel();

	GridBagLayout layoutPanelLayout = new GridBagLayout();
	
	Border etchedBorder;
	
	TitledBorder layoutPanelBorder;

	JPanel flagPanel = new JPanel();

	Border flagInnerBorder;

	TitledBorder flagBorder;

	JCheckBox highFlagBox = new JCheckBox();

	JCheckBox lowFlagBox = new JCheckBox();

	GridBagLayout flagPanelLayout = new GridBagLayout();

	JPanel topPanel = new JPanel();

	Border topInnerBorder;

	TitledBorder topBorder;

	GridBagLayout topPanelLayout = new GridBagLayout();

	JCheckBox defaultBox = new JCheckBox();

	JCheckBox extendedBox = new JCheckBox();

	JPanel modePanel = new JPanel();

	GridBagLayout modePanelLayout = new GridBagLayout();

	Border modeInnerBorder;

	TitledBorder modeBorder;

	Border styleInnerBorder;

	TitledBorder styleBorder;

	JRadioButton modeNeitherRadio = new JRadioButton();

	JRadioButton modeBothRadio = new JRadioButton();

	JRadioButton modeFirstRadio = new JRadioButton();

	JRadioButton modeSecondRadio = new JRadioButton();

	JRadioButton styleSecondRadio = new JRadioButton();

	JRadioButton styleFirstRadio = new JRadioButton();

	JPanel stylePanel = new JPanel();

	JRadioButton styleNeitherRadio = new JRadioButton();

	GridBagLayout stylePanelLayout = new GridBagLayout();

	JRadioButton styleBothRadio = new JRadioButton();

	/**
	 * Each of the four groups makes its radios mutually exclusive, so parseValue adds at most one
	 * amount per group.
	 */
	ButtonGroup lowNibbleGroup = new ButtonGroup();

	ButtonGroup highNibbleGroup = new ButtonGroup();

	ButtonGroup modeGroup = new ButtonGroup();

	ButtonGroup styleGroup = new ButtonGroup();

	JLabel leftLabel = new JLabel();

	JLabel rightLabel = new JLabel();

	JRadioButton lowNoneRadio = new JRadioButton();

	JRadioButton lowOneRadio = new JRadioButton();

	JRadioButton lowThreeRadio = new JRadioButton();

	JRadioButton lowTwoRadio = new JRadioButton();

	JRadioButton highNoneRadio = new JRadioButton();

	JRadioButton highOneRadio = new JRadioButton();

	JRadioButton highThreeRadio = new JRadioButton();

	JRadioButton highTwoRadio = new JRadioButton();

	public LayoutCustomEditor()
	{
		try
		{
			// Builds and places every control; the groups and the listener are attached only after
			// it returns.
			jbInit();
			lowNibbleGroup.add(lowNoneRadio);
			lowNibbleGroup.add(lowOneRadio);
			lowNibbleGroup.add(lowThreeRadio);
			lowNibbleGroup.add(lowTwoRadio);
			highNibbleGroup.add(highNoneRadio);
			highNibbleGroup.add(highOneRadio);
			highNibbleGroup.add(highThreeRadio);
			highNibbleGroup.add(highTwoRadio);
			modeGroup.add(modeNeitherRadio);
			modeGroup.add(modeBothRadio);
			modeGroup.add(modeFirstRadio);
			modeGroup.add(modeSecondRadio);
			styleGroup.add(styleNeitherRadio);
			styleGroup.add(styleBothRadio);
			styleGroup.add(styleFirstRadio);
			styleGroup.add(styleSecondRadio);
			// Only defaultBox is listened to; the other controls change nothing until parseValue()
			// reads them.
			defaultBox.addItemListener(this);
		}
		catch(Exception e)
		{
			// A failure in jbInit is only printed, so the panel may be left partly built.
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// Titled borders wrap an etched border drawn white on one side and mid-grey on the other.
		etchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
		layoutPanelBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),decrypt(""));
		flagInnerBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		flagBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),decrypt(""));
		topInnerBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		topBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),decrypt(""));
		modeInnerBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		modeBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),decrypt(""));
		styleInnerBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		styleBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),decrypt(""));

		// main panel
		this.setLayout(rootLayout);
		
		// layout panel
		layoutPanel.setLayout(layoutPanelLayout);
		layoutPanel.setBorder(layoutPanelBorder);
		
		// flags panel
		flagPanel.setBorder(flagBorder);
		flagPanel.setLayout(flagPanelLayout);
		highFlagBox.setPreferredSize(new Dimension(150, 23));
		highFlagBox.setText(decrypt(""));
		lowFlagBox.setPreferredSize(new Dimension(150, 23));
		lowFlagBox.setText(decrypt(""));
		
		// "top" panel        
		topPanel.setBorder(topBorder);
		topPanel.setLayout(topPanelLayout);
		defaultBox.setPreferredSize(new Dimension(150, 23));
		defaultBox.setText(decrypt(""));
		extendedBox.setPreferredSize(new Dimension(150, 23));
		extendedBox.setText(decrypt(""));

		// mode panel
		modePanel.setLayout(modePanelLayout);
		modePanel.setBorder(modeBorder);
		modeNeitherRadio.setPreferredSize(new Dimension(150, 23));
		modeNeitherRadio.setText(decrypt(""));
		modeBothRadio.setPreferredSize(new Dimension(150, 23));
		modeBothRadio.setText(decrypt(""));
		modeFirstRadio.setPreferredSize(new Dimension(150, 23));
		modeFirstRadio.setText(decrypt(""));
		modeSecondRadio.setPreferredSize(new Dimension(150, 23));
		modeSecondRadio.setText(decrypt(""));
		
		// style panel
		styleSecondRadio.setText(decrypt(""));
		styleSecondRadio.setPreferredSize(new Dimension(150, 23));
		styleFirstRadio.setText(decrypt(""));
		styleFirstRadio.setPreferredSize(new Dimension(150, 23));
		stylePanel.setBorder(styleBorder);
		stylePanel.setLayout(stylePanelLayout);
		styleNeitherRadio.setPreferredSize(new Dimension(150, 23));
		styleNeitherRadio.setText(decrypt(""));
		styleBothRadio.setPreferredSize(new Dimension(150, 23));
		styleBothRadio.setText(decrypt(""));
		
		// Font style 0 is Font.PLAIN at size 11, used for the two column headings above the radio
		// columns.
		leftLabel.setFont(new Font(decrypt(""), 0, 11));
		leftLabel.setText(decrypt(""));
		rightLabel.setFont(new Font(decrypt(""), 0, 11));
		rightLabel.setText(decrypt(""));
		lowNoneRadio.setPreferredSize(new Dimension(150, 23));
		lowNoneRadio.setText(decrypt(""));
		lowOneRadio.setPreferredSize(new Dimension(150, 23));
		lowOneRadio.setText(decrypt(""));
		lowThreeRadio.setPreferredSize(new Dimension(150, 23));
		lowThreeRadio.setText(decrypt(""));
		lowTwoRadio.setPreferredSize(new Dimension(150, 23));
		lowTwoRadio.setText(decrypt(""));
		highNoneRadio.setPreferredSize(new Dimension(150, 23));
		highNoneRadio.setText(decrypt(""));
		highOneRadio.setPreferredSize(new Dimension(150, 23));
		highOneRadio.setText(decrypt(""));
		highThreeRadio.setPreferredSize(new Dimension(150, 23));
		highThreeRadio.setText(decrypt(""));
		highTwoRadio.setPreferredSize(new Dimension(150, 23));
		highTwoRadio.setText(decrypt(""));

		// layout panel
		this.add(layoutPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// layoutPanel holds two columns: low-nibble radios in column 0 and high-nibble radios in
		// column 1, each under its label in row 0.
		layoutPanel.add(leftLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 3, 0), 0, 0));
		layoutPanel.add(rightLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 3, 0), 0, 0));
		
		// flags panel
		this.add(flagPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		flagPanel.add(lowFlagBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		flagPanel.add(highFlagBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// "top" panel
		this.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(defaultBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(extendedBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// mode panel
		this.add(modePanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		modePanel.add(modeNeitherRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		modePanel.add(modeBothRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		modePanel.add(modeFirstRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		modePanel.add(modeSecondRadio, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// style panel
		this.add(stylePanel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		stylePanel.add(styleNeitherRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		stylePanel.add(styleBothRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		stylePanel.add(styleFirstRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		stylePanel.add(styleSecondRadio, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// left
		layoutPanel.add(lowNoneRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		layoutPanel.add(lowOneRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		layoutPanel.add(lowThreeRadio, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		layoutPanel.add(lowTwoRadio, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// right
		layoutPanel.add(highNoneRadio, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		layoutPanel.add(highOneRadio, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		layoutPanel.add(highThreeRadio, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		layoutPanel.add(highTwoRadio, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	}    

	/**
	 * A null value is treated as 0, which selects the default box and disables every other
	 * control.
	 */
	public void update(Integer value)
	{
		int i = 0;

		if(value != null)
		{
			i = value.intValue();
		}

		// defaultBox has this panel as item listener, so changing its selection here can re-enter
		// itemStateChanged; the lines below then run afterwards and set the final state from i.
		defaultBox.setSelected(i == 0);
		// Controls are enabled only for positive values; a negative value disables them all but
		// leaves the default box unchecked.
		extendedBox.setEnabled(i > 0);
		lowNoneRadio.setEnabled(i > 0);
		lowOneRadio.setEnabled(i > 0);
		lowThreeRadio.setEnabled(i > 0);
		lowTwoRadio.setEnabled(i > 0);
		highNoneRadio.setEnabled(i > 0);
		highOneRadio.setEnabled(i > 0);
		highThreeRadio.setEnabled(i > 0);
		highTwoRadio.setEnabled(i > 0);
		lowFlagBox.setEnabled(i > 0);
		highFlagBox.setEnabled(i > 0);
		modeNeitherRadio.setEnabled(i > 0);
		modeBothRadio.setEnabled(i > 0);
		modeFirstRadio.setEnabled(i > 0);
		modeSecondRadio.setEnabled(i > 0);
		styleNeitherRadio.setEnabled(i > 0);
		styleBothRadio.setEnabled(i > 0);
		styleFirstRadio.setEnabled(i > 0);
		styleSecondRadio.setEnabled(i > 0);

		extendedBox.setSelected((i&16384) == 16384);

		// The low nibble (bits 0-3) and the high nibble (bits 4-7) each pick one of four radios;
		// for 17, lowNibble is 1 and highNibble is 16, so lowOne and highOne are selected.
		int lowNibble = i&15;
		int highNibble = i&240;
		// The none radios test <= 0 rather than == 0; nibble values other than the listed ones
		// match none of the four tests.
		lowNoneRadio.setSelected(lowNibble <= 0);
		lowOneRadio.setSelected(lowNibble == 1);
		lowThreeRadio.setSelected(lowNibble == 3);
		lowTwoRadio.setSelected(lowNibble == 2);
		highNoneRadio.setSelected(highNibble <= 0);
		highOneRadio.setSelected(highNibble == 16);
		highThreeRadio.setSelected(highNibble == 48);
		highTwoRadio.setSelected(highNibble == 32);

		// Bit 256 drives the low flag box and bit 512 the high flag box.
		lowFlagBox.setSelected((i&256) == 256);
		highFlagBox.setSelected((i&512) == 512);
		
		// Bits 1024 and 4096 together choose one of four mode radios; for example 5120 has both
		// set and selects modeBoth.
		int modeA = i&1024;
		int modeB = i&4096;
		modeNeitherRadio.setSelected(modeA != 1024 && modeB != 4096);
		modeBothRadio.setSelected(modeA  == 1024 && modeB == 4096);
		modeFirstRadio.setSelected(modeA == 1024 && modeB != 4096);
		modeSecondRadio.setSelected(modeA != 1024 && modeB == 4096);

		// Style follows the same scheme with bits 2048 and 8192; 10240 sets both and selects
		// styleBoth.
		int styleA = i&2048;
		int styleB = i&8192;
		styleNeitherRadio.setSelected(styleA != 2048 && styleB != 8192);
		styleBothRadio.setSelected(styleA  == 2048 && styleB == 8192);
		styleFirstRadio.setSelected(styleA == 2048 && styleB != 8192);
		styleSecondRadio.setSelected(styleA != 2048 && styleB == 8192);
	}

	/**
	 * Splits the text, trims each piece, and ORs the values of every name that equals a piece;
	 * unknown pieces add nothing, so null or unmatched text gives 0.
	 */
	public void setAsText(String string)
	{
		int value = 0;

		if(string != null)
		{
			String[] split = string.split(decrypt(""));
			for(int i = 0; i < split.length; i++)
			{
				String name = split[i].trim();
				for(int j = 0; j < names.length; j++)
				{
					if(names[j].equals(name))
					{
						value = value | values[j];
					}
				}
			}
		}

		Integer integerValue = new Integer(value);
		update(integerValue);
	}

	/**
	 * Builds the number from the controls, then refreshes the controls from that number before
	 * naming its parts.
	 */
	public String getAsText()
	{
		int intValue = parseValue().intValue();
		update(new Integer(intValue));

		String string = "";

		// Zero is written as the single name names[0] rather than as a list of parts.
		if(intValue == 0)
		{
			string = names[0];
		}
		else
		{
			// Each nibble is named as a whole by getName, so 3 is looked up as one entry rather
			// than as 1 and 2.
			if((intValue & 15) > 0)
			{
				string += getName(intValue & 15) + "";
			}

			if((intValue & 240) > 0)
			{
				string += getName(intValue & 240) + "";
			}

			// Entries from index 7 onward are tested as bit masks; an entry is included only if
			// all of its bits are set in intValue.
			for(int i = 7; i < values.length; i++)
			{
				if((intValue & values[i]) == values[i])
				{
					string = string + names[i] + "";
				}
			}
			
			if(string.length() > 0)
			{
				string = string.substring(0, string.length() - 1);
			}
		}

		return string;
	}

	/**
	 * Returns the name of the first entry whose value equals value exactly, or null when no entry
	 * of values equals value.
	 */
	private String getName(int value)
	{
		for(int i = 0; i < values.length; i++)
		{
			if(values[i] == value)
			{
				return names[i];
			}
		}

		return null;
	}

	/**
	 * Bits are summed from the selected controls; the default box being checked forces 0 whatever
	 * else is selected.
	 */
	public Integer parseValue()
	{
		int i = 0;

		// Worked example: extended, lowTwo, highThree and modeBoth give 16384 + 2 + 48 + 5120 =
		// 21554, and update(21554) selects those same controls again, with styleNeither.
		if(!defaultBox.isSelected())
		{
			// Flag.
			if(extendedBox.isSelected())
			{
				i += 16384;
			}

			// Layout, first nibble.
			if(lowOneRadio.isSelected())
			{
				i += 1;
			}
			else if(lowThreeRadio.isSelected())
			{
				i += 3;
			}
			else if(lowTwoRadio.isSelected())
			{
				i += 2;
			}

			// Layout, second nibble.
			if(highOneRadio.isSelected())
			{
				i += 16;
			}
			else if(highThreeRadio.isSelected())
			{
				i += 48;
			}
			else if(highTwoRadio.isSelected())
			{
				i += 32;
			}

			// Flags.
			if(lowFlagBox.isSelected())
			{
				i += 256;
			}
			if(highFlagBox.isSelected())
			{
				i += 512;
			}

			// mode.
			if(modeBothRadio.isSelected())
			{
				// 5120 is 1024 + 4096, the same two bits update tests for the both-mode case.
				i += 5120;
			}
			if(modeFirstRadio.isSelected())
			{
				i += 1024;
			}
			if(modeSecondRadio.isSelected())
			{
				i += 4096;
			}
			// style.
			if(styleBothRadio.isSelected())
			{
				// 10240 is 2048 + 8192, the two style bits set together.
				i += 10240;
			}
			if(styleFirstRadio.isSelected())
			{
				i += 2048;
			}
			if(styleSecondRadio.isSelected())
			{
				i += 8192;
			}
		}

		return new Integer(i);
	}

	/**
	 * Checking the default box stores parseValue() in lastValue and shows 0; unchecking shows
	 * lastValue again, or 17 (lowOne and highOne) when lastValue is 0.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if(e.getItem() == defaultBox)
		{
			if(!defaultBox.isSelected())
			{
				if(lastValue.intValue() == 0)
				{
					lastValue = new Integer(17);
				}

				update(lastValue);
			}
			else
			{
				lastValue = parseValue();
				update(new Integer(0));
			}
		}
	}
	/**
	 * XORs each character with a key that repeats every five positions; because XOR undoes itself,
	 * applying it twice gives back the input.
	 */
	private static String decrypt(String in)
	{
		char[] chars = in.toCharArray();
		int l = chars.length;
		
		for ( int i = 0; i < l; ++i ) {
			chars[i] ^= ( i % 5 == 0 ? 0x47 : i % 5 == 1 ? 0x62 : i % 5 == 2 ? 0x56 : i % 5 == 3 ? 0x2A : 0x20 );
		}
		
		return new String( chars );
	}
}
