/*
 * Holds one choice entry: its text, its optional image, its selection and truncation flags, and
 * the layout results that ChoiceGroup.doLayout writes (height, first row index, row count) and
 * that painting and focus code read.
 */
package s40.javax.microedition.lcdui;

class ChoiceGroup$ChoiceElement {
    Image image;
    String text;
    Font textFont;
    /**
     * Font reported by getFont; the separate textFont is the one actually used to measure and draw
     * the text.
     */
    private Font font;
    private boolean selected;
    private boolean truncated;
    private int reserved;
    int height;
    int firstLineIndex;
    int lineCount;
    private final ChoiceGroup group;

    public boolean isTruncated() {
        return this.truncated;
    }

    public void truncate(final boolean truncated) {
        this.truncated = truncated;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void select(final boolean selected) {
        this.selected = selected;
    }

    public Image getImagePart() {
        return this.image;
    }

    public String getStringPart() {
        return this.text;
    }

    /**
     * Keeps the face and size of the current textFont and takes only the style from the given
     * font, so a large-layout element stays at size 16 whatever font is set.
     */
    public void setFont(final Font font) {
        this.font = font;
        this.textFont = new Font(this.textFont.getFace(), font.getStyle(), this.textFont.getSize());
    }

    public Font getFont() {
        return this.font;
    }

    public ChoiceGroup$ChoiceElement(final ChoiceGroup group, final String text, final Image image) {
        this.group = group;
        this.image = null;
        this.text = null;
        this.textFont = Font.getDefaultFont();
        this.font = Font.getDefaultFont();
        this.selected = false;
        this.truncated = false;
        this.firstLineIndex = 0;
        this.lineCount = 0;
        this.selected = false;
        this.image = image;
        this.text = text;
        // Large-layout groups draw element text at size 16 instead of the default font.
        if (group.useLargeLayout) {
            this.textFont = Font.getFont(0, 0, 16);
        }
    }
}
