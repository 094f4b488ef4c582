/*
 * A JTable whose only editable cells are in column 1, the setting column. It allows editing there
 * only while the mode set by setMode lies from SecurityConfigPanel.MODE_SECOND to MODE_FOURTH
 * inclusive.
 */
package s40.com.nokia.phone.sdk.concept;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of function groups in SecurityConfigPanel. Its mode is the panel's
 * MODE_ constant for the shown column of settings; only the setting column of the
 * modes that the panel lets the user change can be edited.
 */
public class ConfigTable extends JTable {

	/**
	 * With MODE_DEFAULT the table stays read-only until setMode is called with a mode in the
	 * editable range.
	 */
	private int mode = SecurityConfigPanel.MODE_DEFAULT;

	public ConfigTable() {
		super();
	}

	public ConfigTable(TableModel model) {
		super(model);
	}

	/**
	 * Only the stored value changes. The new mode is first checked when Swing next asks whether a
	 * cell may be edited, so an edit that is already open stays open.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isCellEditable(int row, int column) {
		return column == 1 && mode >= SecurityConfigPanel.MODE_SECOND
				&& mode <= SecurityConfigPanel.MODE_FOURTH;
	}
}
