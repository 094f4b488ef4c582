/*
 * Shows timing records from an EntryStore in a table, with a reload button below it. The
 * constructor creates the store, reads its entries, wraps them in a SizeTableModel, builds an
 * EntryTable from that model and its icons and texts, and then lays out the panel. reload re-reads
 * the store and swaps in a fresh model. refresh asks the current model to apply its settings. Any
 * exception in the constructor is only printed, which leaves the later fields null.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import s40.com.nokia.phone.sdk.concept.timing.TimingRecord;
import s40.com.nokia.phone.sdk.concept.timing.storage.EntryStore;

public class ReloadableTablePanel extends JPanel {

    GridBagLayout layout = new GridBagLayout();
    EntryStore store;
    TimingRecord[] entries;
    EntryTable table;
    SizeTableModel tableModel;
    JPanel tablePanel = new JPanel();
    GridBagLayout tablePanelLayout = new GridBagLayout();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    JButton reloadButton = new JButton();
    JScrollPane tableScroll;
    public static int MODE_FIRST = 0;
    public static int MODE_SECOND = 1;

    public ReloadableTablePanel() {
        try {
            store = new EntryStore();
            entries = store.getEntries();
            tableModel = new SizeTableModel(entries, store);
            // Besides the model, the table receives the model's status icons, size texts and
            // detail texts.
            table = new EntryTable(tableModel,
                        tableModel.getStatusIcons(),
                        tableModel.getSizeTexts(),
                        tableModel.getDetailTexts());

            // Set width for the third column.
			table.getColumnModel().getColumn(2).setMaxWidth(60);
			// Column index 2 requires the model to report at least three columns. Setting both
			// maximum and preferred width makes the column start at 60 pixels and never grow past
			// that.
			table.getColumnModel().getColumn(2).setPreferredWidth(60);

            // create scroll pane for table
            tableScroll = new JScrollPane(table);

            // Runs last because it needs table and tableScroll to exist.
            initComponents();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        this.setLayout( layout );
        tablePanel.setLayout( tablePanelLayout );
        buttonPanel.setLayout( buttonPanelLayout );
        // Minimum, maximum and preferred sizes are all 79 by 21, so the layout cannot resize the
        // button.
        reloadButton.setMaximumSize( new Dimension( 79,
                                                    21 ) );
        reloadButton.setMinimumSize( new Dimension( 79,
                                                    21 ) );
        reloadButton.setPreferredSize( new Dimension( 79,
                                                      21 ) );
        reloadButton.setActionCommand( decodeString( "" ));
        // 4 is SwingConstants.RIGHT, which right-aligns the button's label.
        reloadButton.setHorizontalAlignment( 4 );
        reloadButton.setText( decodeString( "" ));
        // The listener is given this panel.
        reloadButton.addActionListener( new ForwardingActionListener( this ) );
        // disable row selection for the table.
         table.setRowSelectionAllowed(false);
        tableScroll.setBorder( null );
        // The only child of the outer layout; weights of 1.0 with BOTH fill make it take all of
        // the space.
        this.add( tablePanel,
                  new GridBagConstraints( 0,
                                          1,
                                          1,
                                          1,
                                          1.0,
                                          1.0,
                                          GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.BOTH,
                                          new Insets( 0,
                                                      0,
                                                      0,
                                                      0 ),
                                          0,
                                          0 ) );
        // The table is added directly to tablePanel, not shown through a scroll pane, so its
        // header has to be placed by hand in row 0 above it, with 11 pixel top and side insets.
        tablePanel.add( table.getTableHeader(),
                        new GridBagConstraints( 0,
                                                0,
                                                1,
                                                1,
                                                1.0,
                                                0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets( 11,
                                                            11,
                                                            0,
                                                            11 ),
                                                0,
                                                0 ) );
        // A weighty of 0 keeps the table at its preferred height, directly under the header.
        tablePanel.add( table,
                        new GridBagConstraints( 0,
                                                1,
                                                1,
                                                1,
                                                1.0,
                                                0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets( 0,
                                                            11,
                                                            0,
                                                            11 ),
                                                0,
                                                0 ) );
        // Row 2 takes all extra vertical space (weighty 1.0) and is anchored NORTHEAST, so the
        // button sits just below the table at the right edge, with 11 pixels on the right.
        tablePanel.add( reloadButton,
                        new GridBagConstraints( 0,
                                                2,
                                                1,
                                                1,
                                                0.0,
                                                1.0,
                                                GridBagConstraints.NORTHEAST,
                                                GridBagConstraints.NONE,
                                                new Insets( 6,
                                                            6,
                                                            0,
                                                            11 ),
                                                0,
                                                0 ) );
    }

    /** reloads the entries into the table */
    void reload( ActionEvent e ) {
        // The store must reload before getEntries so that the new model sees fresh records.
        store.reload();
        entries = store.getEntries();
        tableModel = new SizeTableModel( entries, store );
        // A new model can make JTable recreate its columns, which drops earlier width settings, so
        // the column width is set again below.
        table.setModel(tableModel);
        table.revalidate();
        // Set width for the third column.
        table.getColumnModel().getColumn(2).setMaxWidth(60);
        table.getColumnModel().getColumn(2).setPreferredWidth(60);
        
        // Repaint after revalidate so the rows are drawn with the new layout.
        table.repaint();
    }
    
    public void refresh() {
        // Uses whichever model is current, which after reload is the newly created one.
        tableModel.applySettings();
    }
    /**
     * Same XOR scheme as in the other panels but with its own five keys: index 6 gives 6 % 5 = 1,
     * so key 3.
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
                practice = 14;
                break;
            case 1:
                practice = 3;
                break;
            case 2:
                practice = 44;
                break;
            case 3:
                practice = 127;
                break;
            default:
                practice = 115;
                break;
            }
            currChar ^= practice;
            strChars[currIndx] = currChar;
            currIndx++;
        }
        return new String(strChars);
    }
}
