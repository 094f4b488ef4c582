/*
 * Provides a Swing panel for choosing a font through three exclusive radio groups for face, size
 * and style, plus an underline check box. Face and size sit side by side in a content panel above
 * the style panel. Setters map integer codes onto buttons, and getters map the selection back to
 * codes, so a known code round-trips. Unknown codes leave the selection alone, and empty
 * selections fall back to defaults.
 */
package s40.javax.microedition.lcdui.beaninfo.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Font editor with swing components.
 */
public class FontCustomEditor extends JPanel
{
   GridBagLayout layout = new GridBagLayout();
   /**
    * Each group lets only one of its buttons be selected; the underline box is in no group, so it
    * combines with any style.
    */
   ButtonGroup faceGroup = new ButtonGroup();
   ButtonGroup sizeGroup = new ButtonGroup();
   ButtonGroup styleGroup = new ButtonGroup();
   JPanel stylePanel = new JPanel();
   JRadioButton plainButton = new JRadioButton();
   JRadioButton boldButton = new JRadioButton();
   JRadioButton italicButton = new JRadioButton();
   JRadioButton boldItalicButton = new JRadioButton();
   JCheckBox underlineCheckBox = new JCheckBox();
   GridBagLayout stylePanelLayout = new GridBagLayout();
   JPanel contentPanel = new JPanel();
   JPanel facePanel = new JPanel();
   JRadioButton monospaceFaceButton = new JRadioButton();
   GridBagLayout faceLayout = new GridBagLayout();
   JRadioButton systemFaceButton = new JRadioButton();
   JRadioButton proportionalFaceButton = new JRadioButton();
   GridBagLayout sizeLayout = new GridBagLayout();
   JRadioButton largeSizeButton = new JRadioButton();
   JRadioButton smallSizeButton = new JRadioButton();
   JPanel sizePanel = new JPanel();
   JRadioButton mediumSizeButton = new JRadioButton();
   GridBagLayout contentLayout = new GridBagLayout();
   
   
   /**
    * The border fields are only created in jbInit and stay null until it runs.
    */
   Border bevelBorder;
   TitledBorder faceBorder;
   Border etchedBorder;
   TitledBorder sizeBorder;
   Border styleInnerBorder;
   TitledBorder styleBorder;

  public FontCustomEditor()
  {
    super();
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    bevelBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,
        Color.white, Color.white, new Color(93, 93, 93),
        new Color(134, 134, 134));

    // The face, size and style titled borders each wrap an etched border in white and a gray of
    // 134,134,134, with titles from decodeString.
    faceBorder = new TitledBorder(BorderFactory.createEtchedBorder(
      Color.white, new Color(134, 134, 134)), decodeString(""));
    
    etchedBorder = new EtchedBorder(EtchedBorder.RAISED,
          Color.white, new Color(134, 134, 134));
    
    sizeBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
         new Color(134, 134, 134)), decodeString(""));

    styleInnerBorder = BorderFactory.createEtchedBorder(Color.white,
          new Color(134, 134, 134));

    styleBorder = new TitledBorder(styleInnerBorder,
          decodeString(""));
    
    proportionalFaceButton.setText(decodeString(""));

    systemFaceButton.setToolTipText("");
    systemFaceButton.setText(decodeString(""));
    monospaceFaceButton.setText(decodeString(""));
    
    
    facePanel.setLayout(faceLayout);
    contentPanel.setLayout(contentLayout);
    stylePanel.setLayout(stylePanelLayout);
    // Every style control gets the same preferred size of 50 by 23 pixels.
    underlineCheckBox.setPreferredSize(new Dimension(50, 23));
    underlineCheckBox.setText(decodeString(""));

    italicButton.setPreferredSize(new Dimension(50, 23));
    italicButton.setText(decodeString(""));
    

    boldButton.setPreferredSize(new Dimension(50, 23));
    boldButton.setText(decodeString(""));

    plainButton.setPreferredSize(new Dimension(50, 23));
    plainButton.setText(decodeString(""));
    
    
    this.setLayout(layout);
    boldItalicButton.setPreferredSize(new Dimension(50, 23));
    boldItalicButton.setText(decodeString(""));
    
    // Grouping makes selecting one button clear the others in the same group, which the setters
    // below depend on.
    faceGroup.add(monospaceFaceButton);
    faceGroup.add(proportionalFaceButton);
    faceGroup.add(systemFaceButton);
    sizeGroup.add(smallSizeButton);
    sizeGroup.add(mediumSizeButton);
    sizeGroup.add(largeSizeButton);
    styleGroup.add(plainButton);
    styleGroup.add(boldButton);
    styleGroup.add(italicButton);
    styleGroup.add(boldItalicButton);
    
    largeSizeButton.setText(decodeString(""));
    smallSizeButton.setText(decodeString(""));
    sizePanel.setLayout(sizeLayout);
    mediumSizeButton.setText(decodeString(""));
    
    
    facePanel.setBorder(faceBorder);
    // Face and size panels are both pinned at 120 by 96, so the two columns of the content panel
    // come out equal.
    facePanel.setMaximumSize(new Dimension(120, 96));
    facePanel.setMinimumSize(new Dimension(120, 96));
    facePanel.setPreferredSize(new Dimension(120, 96));
    sizePanel.setBorder(sizeBorder);
    sizePanel.setMaximumSize(new Dimension(120, 96));
    sizePanel.setMinimumSize(new Dimension(120, 96));
    sizePanel.setPreferredSize(new Dimension(120, 96));
    stylePanel.setBorder(styleBorder);
    
    // The style panel sits in grid row 2, spanning two columns and filling both ways, below the
    // content panel placed in row 0.
    this.add(stylePanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
         // Plain and italic form row 0, bold and bold-italic row 1, and underline row 2. Column 0
         // weighs 1.2 against 1.0 for column 1, so spare width is split 6 to 5.
         stylePanel.add(underlineCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.2, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
         
         stylePanel.add(italicButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
         stylePanel.add(boldButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
         
         stylePanel.add(boldItalicButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
         
         stylePanel.add(plainButton, new GridBagConstraints(0, 0, 1, 1, 1.2, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
         
         
         this.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         
         contentPanel.add(facePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
         
         // Face buttons stack monospace, proportional and system from top to bottom, left-aligned
         // without stretching.
         facePanel.add(systemFaceButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         
         facePanel.add(proportionalFaceButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         
         facePanel.add(monospaceFaceButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         
         contentPanel.add(sizePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
         
         // Size buttons stack small, medium and large from top to bottom.
         sizePanel.add(smallSizeButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         
         sizePanel.add(mediumSizeButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         
         sizePanel.add(largeSizeButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Codes 0, 32 and 64 select system, monospace and proportional; any other code changes nothing,
   * so the earlier selection stays.
   */
  public void setFontFace(int fontFace)
  {
  	if (fontFace == 0)
    {
      systemFaceButton.setSelected(true);
    }
    else if (fontFace == 32)
    {
      monospaceFaceButton.setSelected(true);
    }
    else if (fontFace == 64)
    {
      proportionalFaceButton.setSelected(true);
    }
  }
  
  public int getFontFace() {
    // System is checked first, then proportional, then monospace. With nothing selected it returns
    // 32, the monospace code, so a fresh editor reports monospace.
    if (systemFaceButton.isSelected()) {
      return 0;
    }
    else if (proportionalFaceButton.isSelected()) {
      return 64;
    }
    else if (monospaceFaceButton.isSelected()) { 
      return 32;
    }
    else {
      // Default
      return 32;
    }
  }
  
  /**
   * Style is a bit set in which 1 maps to bold, 2 to italic and 4 to underline. With both 1 and 2
   * set, bold-italic wins, so 7 gives bold-italic plus underline and 4 gives plain plus underline.
   */
  public void setFontStyle(int fontStyle) {
    plainButton.setSelected(false);
    boldButton.setSelected(false);
    italicButton.setSelected(false);
    // Underline is cleared first, so it ends up checked only when bit 4 is present.
    underlineCheckBox.setSelected(false);
    
    if ((fontStyle & 2) > 0 && (fontStyle & 1) > 0) {
      boldItalicButton.setSelected(true);
    } else if ((fontStyle & 2) > 0) {
      italicButton.setSelected(true);
    } else if ((fontStyle & 1) > 0) {
      boldButton.setSelected(true);
    } else {
      plainButton.setSelected(true);
    }

    if ((fontStyle & 4) > 0) {
      underlineCheckBox.setSelected(true);
    }
  }
  
  /**
   * Rebuilds the bit set from the buttons, with bold-italic contributing both 1 and 2. Bold-italic
   * with underline returns 7, and plain or no selection returns 0 plus any underline bit.
   */
  public int getFontStyle() {
    int fontStyle = 0;
    
    if (boldButton.isSelected() || boldItalicButton.isSelected()) {
      fontStyle |= 1;
    }
    
    if (italicButton.isSelected() || boldItalicButton.isSelected()) {
      fontStyle |= 2;
    }
    
    if (underlineCheckBox.isSelected()) {
      fontStyle |= 4;
    }
    
    return fontStyle;
  }

  /**
   * Codes 16, 0 and 8 select large, medium and small; other codes leave the size selection as it
   * was.
   */
  public void setFontSize(int fontSize) {
    if (fontSize == 16) {
      largeSizeButton.setSelected(true);
    } else if (fontSize == 0) {
      mediumSizeButton.setSelected(true);
    } else if (fontSize == 8) {
      smallSizeButton.setSelected(true);
    }
  }
  
  public int getFontSize() {
    // With no size selected it returns 0, the same code as medium.
    if (smallSizeButton.isSelected()) {
      return 8;
    }
    else if (mediumSizeButton.isSelected()) {
      return 0;
    }
    else if (largeSizeButton.isSelected()) {
      return 16;
    }
    else {
      // Default
      return 0;
    }
  }
  
  private static String decodeString(String input)
	{
   // Each character is XORed with one of five keys picked by its position modulo 5, so positions 0
   // and 5 share a key. j always equals i, and the result has the same length as the input.
   char[] charArray = input.toCharArray();
   int j = 0 ;
   for (int i = j, length = charArray.length; ; )
   {
      if (i < length)
      {
         char c = charArray[i];
         int key;            
         switch (j % 5)
         {
            case 0:key = 0x19;break;
            case 1:key = 0x71;break;
            case 2:key = 0x28;break;
            case 3:key = 0x4d;break;               
            default:key = 0x0b;
         }
         charArray[i] = (char) (c ^ key);
         j ++;  
         i ++;  
      }
      else
      {
          break;
      }
   }
   String decoded = new String(charArray);
   return decoded;
	}
  

}
