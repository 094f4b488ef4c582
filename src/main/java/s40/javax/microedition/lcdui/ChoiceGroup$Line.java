/*
 * One painted row of a choice group: its top and height in item pixels, its text segment, the icon
 * shown only on an element's first row, and the element that owns it.
 */
package s40.javax.microedition.lcdui;

class ChoiceGroup$Line {
    int height;
    int width;
    int top;
    Image icon;
    ChoiceGroup$TextLine textLine;
    ChoiceGroup$ChoiceElement element;
    /**
     * True only on an element's first row; painting draws the box and icon only on such rows.
     */
    boolean isFirst;
    private final ChoiceGroup group;

    private ChoiceGroup$Line(final ChoiceGroup group) {
        this.group = group;
        this.height = 0;
        this.width = 0;
        this.top = 0;
        this.icon = null;
        this.textLine = null;
        this.element = null;
        this.isFirst = false;
    }

    ChoiceGroup$Line(final ChoiceGroup group, final ChoiceGroup$1 marker) {
        this(group);
    }
}
