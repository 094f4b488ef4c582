/*
 * Backs an eight-row, two-column Swing table. The first column holds fixed row numbers 1 to 8, and
 * the second holds editable values seeded from the given labels. Edits to the second column are
 * kept only when they parse to an integer from 1000 to 65535, and getValues reads that column back
 * as strings in row order.
 */
package s40.com.nokia.phone.sdk.concept;

import javax.swing.table.DefaultTableModel;

public class ItemTableModel extends DefaultTableModel {
  private String[] labels;
  private Object[][] cells;

  public ItemTableModel(String[] labels) {
    this.labels = labels;
    // labels must be assigned before initRows runs, because initRows reads them to seed column 1.
    initRows();
  }

  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return decode("");

      case 1:
        return decode("");
    }
    return decode("");
  }

  public int getColumnCount() {
    return 2;
  }

  public int getRowCount() {
    return 8;
  }

  public Object getValueAt(int row, int column) {
    return cells[row][column];
  }

  public void setValueAt(Object o, int row, int column) {
    // Column 0 is never written. A column 1 edit that isOdd rejects is dropped without firing an
    // event, so the old value stays; "800" is ignored, while "8080" is stored as text.
    if (column != 0) {
      if (column != 1 || isOdd(o)) {
        cells[row][column] = o.toString();
        fireTableCellUpdated(row, column);
      }
    }
  }

  public String[] getValues() {
    String result[] = new String[getRowCount()];
    for (int i = 0; i < result.length; i++)
      result[i] = cells[i][1].toString();

    return result;
  }

  /**
   * Labels past the eighth are ignored, and missing ones get the decoded default, so no cell is
   * left null.
   */
  private void initRows() {
    cells = new Object[8][2];
    for (int i = 0; i < 8; i++)
      cells[i][0] = Integer.toString(i + 1);

    for (int i = 0; i < 8; i++)
      if (labels.length > i)
        cells[i][1] = stripQuotes(labels[i]);
      else
        cells[i][1] = decode("");
  }

  /**
   * Drops the first and last characters, so "\"abc\"" becomes abc; a label shorter than two
   * characters throws StringIndexOutOfBoundsException.
   */
  private String stripQuotes(String s) {
    return s.substring(1, s.length() - 1);
  }

  // Accepts only numbers from 1000 to 65535
  private boolean isOdd(Object o) {
    String sValue = o.toString();
    int value;
    try {
      value = Integer.parseInt(sValue);
    }
    catch (Exception e) {
      // Text that is not an int, such as "12.5" or "abc", is rejected.
      return false;
    }
    if (value > 999 && value < 65536)
      return true;
    return false;
  }

  // Decodes a string XOR-ed with a five-character repeating key
  private static String decode(String encodedText) {
    // The key entry is chosen by index modulo 5, so index 7 uses the case 2 key; XOR means running
    // the output through again returns the input.
    char encodedCharacters[] = encodedText.toCharArray();
    int length = encodedCharacters.length;
    int i = 0;
    while (i < length) {
      char c = encodedCharacters[i];
      int temp;
      switch (i % 5) {
        default:
          temp = 123;
          break;
        case 0:
          temp = 47;
          break;
        case 1:
          temp = 9;
          break;
        case 2:
          temp = 111;
          break;
        case 3:
          temp = 40;
          break;
      }
      encodedCharacters[i] = (char) (c ^ temp);
      i++;
    }
    return new String(encodedCharacters);
  }
}
