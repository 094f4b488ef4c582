/*
 * Builds a two-column table from the children of one XML element whose name matches a decoded tag.
 * Column 0 shows an attribute of each matching child. Column 1 describes a numeric code read from
 * that child's sub-element named by title. Rows are fixed at construction; edits only change the
 * cells array, which getData exposes directly.
 */
package s40.com.nokia.phone.sdk.concept;

import javax.swing.table.DefaultTableModel;

import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class XmlTableModel extends DefaultTableModel {
    private String title;
    private XMLElement element;
    XMLElement[] items;
    Object[][] cells;
    private static final int codeFour = 4;
    private static final int codeSixteen = 16;

    private static final int codeOne = 1;
    private static final int codeZero = 0;

    public XmlTableModel(String title, XMLElement element) {
        this.title = "";
        this.title = title;
        this.element = element;
        XMLElement[] candidates = this.element.getChildren();

        // Two passes are made: the first counts matches so items is sized exactly, and the second
        // fills it in document order.
        int count = 0;
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i].getName().equals(decode("")))
                count++;
        }
        this.items = new XMLElement[count];
        count = 0;
        for (int j = 0; j < candidates.length; j++) {
            if (candidates[j].getName().equals(decode("")))
                this.items[count++] = candidates[j];
        }
        initData();
    }


    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        // Returns 7 only while cells is still null, before initData has run.
        return (this.cells == null) ? 7 : this.cells.length;
    }

    public Object getValueAt(int row, int column) {
        return this.cells[row][column];
    }

    public void setValueAt(Object aValue, int row, int column) {
        this.cells[row][column] = aValue.toString();
        fireTableCellUpdated(row, column);
    }

    /**
     * Each item needs a child named by title that carries the decoded attribute, because that
     * attribute's value is parsed as the row's code.
     */
    private void initData() {
        int count;
        this.cells = new Object[this.items.length][2];
        for (count = 0; count < this.items.length; count++)
            this.cells[count][0] = this.items[count].getAttributeValue(decode(""));
        for (count = 0; count < this.items.length; count++)
            this.cells[count][1] = describeCode(this.items[count].getChild(this.title).getAttributeValue(decode("")));
    }


    private String describeCode(String code) {
        // Codes 16, 4, 1 and 0 each map to their own decoded label, and any other integer maps to
        // the default. Text that is not an int throws NumberFormatException, which aborts the
        // constructor.
        int splitCode = Integer.parseInt(code);

        switch (splitCode) {
            case 16:
                return decode("");
            case 4:
                return decode("");
            case codeOne:
                return decode("");
            case codeZero:
                return decode("");
        }
        return decode("");
    }


    public String getColumnName(int column) {
        switch (column) {
            case codeZero:
                return decode("");
            case codeOne:
                return decode("");
        }
        return decode("");
    }

    public Object[][] getData() {
        // Returns the live array, so the caller's changes show in the table and the table's
        // changes show to the caller.
        return this.cells;
    }

    // Decodes a string XOR-ed with a five-character repeating key
    private static String decode(String encodedText) {
        // Each character's key comes from its index modulo 5; index 6, for example, uses the case
        // 1 key.
        char encodedCharacters[] = encodedText.toCharArray();
        int length = encodedCharacters.length;
        int i = 0;
        while (i < length) {
            char c = encodedCharacters[i];
            int temp;
            switch (i % 5) {
                default:
                    temp = 63;
                    break;
                case 0:
                    temp = 67;
                    break;
                case 1:
                    temp = 90;
                    break;
                case 2:
                    temp = 46;
                    break;
                case 3:
                    temp = 77;
                    break;
            }
            encodedCharacters[i] = (char) (c ^ temp);
            i++;
        }
        return new String(encodedCharacters);
    }
}
