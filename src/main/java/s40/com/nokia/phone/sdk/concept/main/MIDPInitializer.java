/*
 * Creating an instance is what does the work: the constructor passes MIDPMain.securityToken to the
 * three classes that keep one.
 */
package s40.com.nokia.phone.sdk.concept.main;

import s40.com.nokia.phone.sdk.concept.midlet.MIDletState;
import s40.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import s40.com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;

/**
 * Sets MIDP up: gives the security token to the classes that act for the system.
 */
class MIDPInitializer
{
    MIDPInitializer()
    {
        // MIDletState keeps only the first token it is given, so later calls leave the token
        // already stored unchanged.
        MIDletState.initSecurityToken(MIDPMain.securityToken);
        DisplayManagerBin.initSecurityToken(MIDPMain.securityToken);
        ModalAlert.initSecurityToken(MIDPMain.securityToken);
    }
}
