/*
 * A JTable that blocks editing of column 2 for rows whose entry in the mode array is not
 * MODE_FIRST. For column 2 it gives a drop-down editor holding that row's two texts. The three
 * arrays are indexed by the row number Swing passes in, so each must have at least as many entries
 * as the table has rows.
 */
package s40.com.nokia.phone.sdk.concept;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * The table of ReloadableTablePanel. Per row it gets the mode from
 * SizeTableModel.getStatusIcons() and two size texts (getSizeTexts(),
 * getDetailTexts()): the size column (2) of a row in MODE_FIRST is edited by
 * choosing one of that row's two texts; in other rows it cannot be edited.
 */
public class EntryTable extends JTable {

	/**
	 * The arrays are the ones the caller passed in, not copies, so changes the caller makes later
	 * show up at the next edit.
	 */
	private int[] modes;
	private String[] sizeTexts;
	private String[] detailTexts;

	public EntryTable(TableModel model, int[] modes, String[] sizeTexts, String[] detailTexts) {
		super(model);
		this.modes = modes;
		this.sizeTexts = sizeTexts;
		this.detailTexts = detailTexts;
	}

	/**
	 * Both tests must pass. For example, a cell in column 2 of a MODE_FIRST row is editable only
	 * if JTable's own check, which asks the model, also allows it, while other columns depend on
	 * that check alone.
	 */
	public boolean isCellEditable(int row, int column) {
		return (column != 2 || modes[row] == ReloadableTablePanel.MODE_FIRST)
				&& super.isCellEditable(row, column);
	}

	public TableCellEditor getCellEditor(int row, int column) {
		if (column == 2) {
			// A new combo box is built on each call, offering {sizeTexts[row], detailTexts[row]},
			// so the choice always follows the row being edited.
			return new DefaultCellEditor(new JComboBox(new Object[] {sizeTexts[row], detailTexts[row]}));
		}
		return super.getCellEditor(row, column);
	}
}
