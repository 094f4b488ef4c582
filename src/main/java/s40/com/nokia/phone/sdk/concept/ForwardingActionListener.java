/*
 * Passes every action event it receives on to the reload method of the ReloadableTablePanel given
 * at construction, and keeps no other state.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener  {
    
    private final ReloadableTablePanel handler;
    
    ForwardingActionListener(ReloadableTablePanel handler) {
        this.handler = handler;
    }
    
    public void actionPerformed(ActionEvent e) {
        handler.reload(e);
    }
}
