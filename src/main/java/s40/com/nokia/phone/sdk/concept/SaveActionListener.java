/*
 * Passes every action event it receives on to the save method of the TabPanel given at
 * construction.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener  {
    
    private final TabPanel panel;
    
    SaveActionListener(TabPanel panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.save(e);
    }
}
