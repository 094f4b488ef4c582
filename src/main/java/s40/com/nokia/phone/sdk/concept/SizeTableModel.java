/*
 * Presents one table row per TimingRecord in four columns: label, an enabled marker, a size in
 * kilobytes or megabytes, and a paused marker. The constructor snapshots each record's elapsed
 * value and fills the cells from the records. Edits live only in the cells until applySettings
 * parses them back into the records, puts each record into the EntryStore and saves the store
 * once. Other getters derive icon modes and size texts directly from the records.
 */
package s40.com.nokia.phone.sdk.concept;

import javax.swing.table.DefaultTableModel;

import s40.com.nokia.phone.sdk.concept.timing.TimingRecord;
import s40.com.nokia.phone.sdk.concept.timing.storage.EntryStore;

public class SizeTableModel extends DefaultTableModel {
  EntryStore storage;
  Object[][] cells;
  TimingRecord[] entries;
  private long[] sizes;

  public SizeTableModel(TimingRecord[] entries, EntryStore storage) {
    this.storage = storage;
    this.entries = entries;
    // Holds primitive copies of getElapsed taken at construction, so later record updates from
    // applySettings do not change this array.
    sizes = new long[entries.length];
    for (int i = 0; i < entries.length; i++)
      sizes[i] = entries[i].getElapsed();

    cells = new Object[entries.length][4];
    fillRows(entries);
  }

  public long[] getSizes() {
    return sizes;
  }

  public int getColumnCount() {
    return 4;
  }

  public int getRowCount() {
    // Returns 2 only while cells is still null, before the constructor has assigned it.
    return cells == null ? 2 : cells.length;
  }

  public Object getValueAt(int row, int column) {
    return cells[row][column];
  }

  public void setValueAt(Object o, int row, int column) {
    // o must be non-null; it is stored as its string form, which applySettings later parses.
    cells[row][column] = o.toString();
    fireTableCellUpdated(row, column);
  }

  private void updateRow(int row, Object value) {
    // When column 1 holds the decoded marker, only the record's first status flag is set;
    // otherwise the record's name is also enabled or disabled in storage. In both branches the
    // flag is true exactly when value equals the decoded text, and the done flag is kept.
    String name = getValueAt(row, 1).toString();
    if (name.equals(decode(""))) {
      entries[row].getName();
      if (value.equals(decode("")))
        entries[row].setStatus(true, entries[row].isDone());
      else
        entries[row].setStatus(false, entries[row].isDone());
      return;
    }
    String regim = entries[row].getName();
    if (value.equals(decode(""))) {
      entries[row].setStatus(true, entries[row].isDone());
      applyStorage(true, regim);
    } else {
      entries[row].setStatus(false, entries[row].isDone());
      applyStorage(false, regim);
    }
  }

  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return decode("");

      case 1:
        return decode("");

      case 2:
        return decode("");

      case 3:
        return decode("");
    }
    return decode("");
  }

  private void fillRows(TimingRecord entries[]) {
    for (int j = 0; j < entries.length; j++) {
      cells[j][0] = entries[j].getLabel();
      if (entries[j].isEnabled())
        cells[j][1] = decode("");
      else
        cells[j][1] = decode("");
      cells[j][2] = formatSize(entries[j].getElapsed());
      boolean isInRegime = entries[j].isEnabled();
      // Column 3 takes one of four decoded texts, chosen by the enabled and paused flags.
      if (isInRegime) {
        if (entries[j].isPaused())
          cells[j][3] = decode("");
        else
          cells[j][3] = decode("");
      } else
      if (entries[j].isPaused())
        cells[j][3] = decode("");
      else
        cells[j][3] = decode("");
    }

  }

  public int[] getStatusIcons() {
    // Returns an empty array when entries is null; otherwise enabled records get MODE_FIRST and
    // the rest get MODE_SECOND.
    if (entries == null)
      return new int[0];
    int result[] = new int[entries.length];
    for (int j = 0; j < entries.length; j++)
      if (entries[j].isEnabled())
        result[j] = ReloadableTablePanel.MODE_FIRST;
      else
        result[j] = ReloadableTablePanel.MODE_SECOND;

    return result;
  }

  public String[] getSizeTexts() {
    String result[] = new String[entries.length];
    // A non-zero start time is shown formatted; otherwise the text depends on whether the
    // formatted elapsed size ends with the decoded suffix.
    for (int j = 0; j < entries.length; j++)
      if (entries[j].getStartTime() != 0L)
        result[j] = formatSize(entries[j].getStartTime());
      else
      if (formatSize(entries[j].getElapsed()).endsWith(decode("")))
        result[j] = new String(decode(""));
      else
        result[j] = new String(decode(""));

    return result;
  }

  public String[] getDetailTexts() {
    String result[] = new String[entries.length];
    // Falls back to the elapsed size when the end time is 0.
    for (int j = 0; j < entries.length; j++)
      if (entries[j].getEndTime() != 0L)
        result[j] = formatSize(entries[j].getEndTime());
      else
        result[j] = formatSize(entries[j].getElapsed());

    return result;
  }

  private void applyStorage(boolean isTimer, String mode) {
    if (isTimer)
      storage.enable(mode);
    else
      storage.disable(mode);
  }

  public void applySettings() {
    // A row whose text fails to parse throws mid-loop, leaving earlier rows put into storage but
    // not saved.
    for (int j = 0; j < entries.length; j++) {
      String s = getValueAt(j, 2).toString();
      // Drops the last three characters and parses the rest, so column 2 must hold an integer
      // followed by exactly three more characters; otherwise NumberFormatException is thrown.
      int size = Integer.parseInt(s.substring(0, s.length() - 3));
      boolean isMegabyte = s.endsWith(decode(""));
      entries[j].setElapsed(toBytes(size, isMegabyte));
      updateRow(j, getValueAt(j, 3));
      storage.put(entries[j]);
    }

    storage.save();
  }

  private String formatSize(long value) {
    // Integer division truncates: 1,572,864 bytes gives 1 with the megabyte suffix, and 524,288
    // gives 512 with the kilobyte suffix.
    long kbytes = value / 1024L;
    long mbytes = value / 1024L / 1024L;
    if (mbytes >= 1L)
      return new String((new StringBuffer()).append(String.valueOf(mbytes)).append(decode("")).toString());
    else
      return new String((new StringBuffer()).append(String.valueOf(kbytes)).append(decode("")).toString());
  }

  private long toBytes(int value, boolean isMegabyte) {
    // For example, 5 gives 5,242,880 when isMegabyte is set, otherwise 5,120.
    long kbytes = value * 1024;
    long mbytes = (value * 1024) * 1024;
    if (isMegabyte)
      return mbytes;
    else
      return kbytes;
  }

  // Decodes a string XOR-ed with a five-character repeating key
  private static String decode(String encodedText) {
    // The key entry is chosen by index modulo 5, and XOR makes a second pass restore the input.
    char encodedCharacters[] = encodedText.toCharArray();
    int length = encodedCharacters.length;
    int i = 0;
    while (i < length) {
      char c = encodedCharacters[i];
      int temp;
      switch (i % 5) {
        default:
          temp = 27;
          break;
        case 0:
          temp = 103;
          break;
        case 1:
          temp = 39;
          break;
        case 2:
          temp = 108;
          break;
        case 3:
          temp = 126;
          break;
      }
      encodedCharacters[i] = (char) (c ^ temp);
      i++;
    }
    return new String(encodedCharacters);
  }
}
