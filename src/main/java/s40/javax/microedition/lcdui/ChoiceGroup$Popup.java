/*
 * Full-screen List that lets a type-4 ChoiceGroup pick a value. setVisible copies the group's
 * texts into the list and shows it on the owner Form's display. launchInternalCommand writes the
 * pick back into the group, notifies the Form and returns to it. The display and form fields are
 * set only in setVisible, so commands must come after it.
 */
package s40.javax.microedition.lcdui;

class ChoiceGroup$Popup extends List {
    private Display display;
    private Form form;
    private final ChoiceGroup group;

    public ChoiceGroup$Popup(final ChoiceGroup group) {
        super(decryptString(""), 3);
        this.group = group;
    }

    public void callKeyPressed(final int keyCode) {
        // Key code -5 acts as the group's first select command and commits the highlighted row.
        if (keyCode == -5) {
            this.launchInternalCommand(this.group.selectCommands[0]);
        }
        else {
            super.callKeyPressed(keyCode);
        }
    }

    public void setVisible(final boolean visible) {
        // Rebuilds the rows from the group each time it opens, so later changes to the group show
        // up; images are not copied and the argument is ignored.
        this.deleteAll();
        for (int i = 0; i < this.group.elements.size(); ++i) {
            this.append(((ChoiceGroup$ChoiceElement) this.group.elements.elementAt(i)).text, null);
        }
        final ChoiceGroup group = this.group;
        if (group.getOwner() != null) {
            this.form = (Form)group.getOwner();
            if (this.form.currentDisplay != null) {
                this.display = group.getOwner().currentDisplay;
                this.display.setCurrent(this);
            }
            else {
                this.display = null;
            }
            // Puts the inherited list focus on the group's current selection so the popup opens at
            // that row.
            if (this.group.getSelectedIndex() != -1) {
                this.choiceGroup.setFocus(true);
                this.choiceGroup.focusedIndex = this.group.getSelectedIndex();
            }
        }
    }

    public Command[] getInternalCommands() {
        return this.group.selectCommands;
    }

    public void launchInternalCommand(final Command command) {
        // Only the first select command commits; any other command returns to the form without
        // changing the group.
        if (command == this.group.selectCommands[0]) {
            final int focusedIndex = this.group.focusedIndex;
            this.group.focusedIndex = this.getSelectedIndex();
            this.group.setSelectedIndex(this.getSelectedIndex(), true);
            if (this.group.getOwner() != null) {
                ((Form)this.group.getOwner()).itemStateChanged(this.group);
            }
        }
        // Every command ends by going back to the form remembered by setVisible.
        this.display.setCurrent(this.form);
    }

    boolean isSystemScreen() {
        return true;
    }

    // Decodes an obfuscated string by XOR with a repeating five-value key.
    private static String decryptString(final String s) {
        final char[] charArray = s.toCharArray();
        int i = 0;
        while (i < charArray.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 117;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }
}
