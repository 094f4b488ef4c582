/*
 * Text segment of one row, with its x offset and its baseline measured from the row top, as filled
 * in by ChoiceGroup.doLayout.
 */
package s40.javax.microedition.lcdui;

class ChoiceGroup$TextLine {
    String text;
    int x;
    int baseline;
    private final ChoiceGroup group;

    private ChoiceGroup$TextLine(final ChoiceGroup group) {
        this.group = group;
        this.text = null;
        this.x = 0;
        this.baseline = 0;
    }

    ChoiceGroup$TextLine(final ChoiceGroup group, final ChoiceGroup$1 marker) {
        this(group);
    }
}
