/*
 * Runs a phone emulator window, or only its preferences dialog, depending on the fourth
 * command-line argument. main loads the configuration from the execution home directory and then
 * starts the shared instance. Startup builds a DeviceState, a DeviceDisplay and a DeviceView, and
 * registers this frame as the state listener. It registers image codecs from the configuration and
 * builds the frame, menus and preferences dialog. Vibration events from DeviceState start or stop
 * a background Vibra thread that shakes the frame. Menu actions reload preferences, switch skins
 * or shut down.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import s40.com.nokia.phone.sdk.concept.deviceview.DeviceDisplay;
import s40.com.nokia.phone.sdk.concept.deviceview.DeviceView;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.config.Configuration;
import s40.com.nokia.phone.sdk.concept.util.image.ImageDecoderFactory;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class ConceptSimulator
    extends SimulatorBase
    implements DeviceStateListener
{

    public static final String CMD_MIDP;
    public static final String CMD_MIDP_DEBUG;
    public static final String CONFIG_FILE;
    /**
     * When true, the preferences dialog is shown alone and the process exits after it closes.
     */
    public static boolean preferencesMode = false;
    /**
     * Set both by getInstance and by the constructor, so the most recently constructed simulator
     * is the one returned.
     */
    private static ConceptSimulator INSTANCE = null;
    private DeviceView view;
    private DeviceDisplay display;
    private JDialog dlgPrefs;
    private EmulationPreferences pnlPrefs;
    private DeviceState deviceState;
    /**
     * Thread and runnable of the current vibration; a new pair replaces them on each vibra-on
     * event.
     */
    private Thread vibraThread;
    private Vibra vibraInstance;
    private TabPanel pnlTab;
    /**
     * Records that a KEY_PRESSED (401) event has been seen; processKeyEvent uses it to decide
     * whether KEY_TYPED events must be turned into presses.
     */
    boolean thereWas401;

    /**
     * Shakes a component by briefly moving it diagonally out and back, about every 40 ms, until
     * its duration ends or it is stopped.
     */
    private class Vibra
        implements Runnable
    {

        private Component target;
        private int amplitude;
        private long durationMs;
        private boolean running;

        public Vibra(Component component, int freq, long duration)
        {
            running = false;
            target = component;
            // Frequencies 1 to 9 give a one-pixel shake, and others are divided by ten: freq 25
            // gives 2 pixels, freq 5 gives 1, and freq 0 gives 0.
            amplitude = freq > 0 && freq < 10 ? 1 : freq / 10;
            durationMs = duration;
        }

        public void stopVibra()
        {
            running = false;
        }

        public boolean isRunning()
        {
            return running;
        }

        public void run()
        {
            // The starting position is captured once and restored after every offset, so the
            // component ends where it began.
            Point pos = target.getLocation();
            Point np = new Point();
            running = true;
            // The loop ends when the deadline passes or when stopVibra clears running from another
            // thread.
            for(long stopTime = durationMs + System.currentTimeMillis(); System.currentTimeMillis() < stopTime && running;)
            {
                np.x = pos.x + amplitude;
                np.y = pos.y + amplitude;
                target.setLocation(np);
                target.setLocation(pos);
                np.x = pos.x - amplitude;
                np.y = pos.y - amplitude;
                target.setLocation(np);
                target.setLocation(pos);
                try
                {
                    // The pause sets the shake rate; an interrupt only ends this pause early and
                    // does not stop the vibration.
                    Thread.sleep(40L);
                }
                catch(Exception ie) { }
            }

            running = false;
        }
    }


    /**
     * Expects the execution home directory, mirror port, command port and a preferences flag; with
     * fewer than four arguments no configuration is set here, and startup falls back to a default
     * one.
     */
    public static void main(String param[])
    {
        preferencesMode = false;
        if(param != null && param.length >= 4)
        {
            Configuration m_config = null;
            String execHomeDir = param[0];
            String mirrorPort = param[1];
            String cmdPort = param[2];
            // Any value above zero, such as "1", selects preferences mode.
            preferencesMode = Integer.parseInt(param[3]) > 0;
            try
            {
                // The file is CONFIG_FILE under the home directory, for example
                // home/bin/concept_config.xml.
                String cfgFile = (new StringBuffer()).append(param[0]).append(File.separator).append(CONFIG_FILE).toString();
                File configFile = new File(cfgFile);
                m_config = new Configuration(new FileInputStream(configFile));
                m_config.setExecHomeDir(param[0]);
                m_config.setConfigurationFile(cfgFile);
                setConfiguration(m_config);
            }
            catch(Exception ioe)
            {
                // Any failure to open or parse the configuration ends startup with this exception.
                throw new RuntimeException("ConceptEmulator Failure! Could not load faceplate");
            }
            // The ports are parsed only after the configuration loaded, and a non-numeric port
            // throws NumberFormatException.
            m_config.setMirrorPort(Integer.parseInt(mirrorPort));
            m_config.setCommandPort(Integer.parseInt(cmdPort));
        }
        if(preferencesMode)
            getInstance().startupPreferences();
        else
            getInstance().startupSimulator();
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized ConceptSimulator getInstance()
    {
        if(INSTANCE == null)
            INSTANCE = new ConceptSimulator();
        return INSTANCE;
    }

    public ConceptSimulator()
    {
        thereWas401 = false;
        INSTANCE = this;
    }

    /**
     * The dialog is modal, so setVisible blocks until it is closed; in preferences mode the
     * process then exits.
     */
    public void startupPreferences()
    {
        if(getConfiguration() == null)
            setConfiguration(new Configuration("concept_config.xml"));
        initializePrefsDialog();
        dlgPrefs.setVisible(true);
        if(preferencesMode)
            System.exit(0);
    }

    /**
     * Order matters: the device state, display and view exist before the base startup, because the
     * overridden initializeFrame adds view and display to the frame. The view reads the current
     * skin before pack sizes the window, and services start only once the frame is visible.
     */
    public void startupSimulator()
    {
        Log.info("ConceptSimulator.run(): Initializing simulator...");
        Log.info("ConceptSimulator.run(): Reading configuration...");
        if(getConfiguration() == null)
            setConfiguration(new Configuration("concept_config.xml"));
        deviceState = new DeviceState();
        display = new DeviceDisplay();
        view = new DeviceView(display);
        deviceState.addDeviceStateListener(this);
        initializeCodecs();
        initializePrefsDialog();
        super.startupSimulator();
        view.skinChanged();
        pack();
        setVisible(true);
        startServices();
    }

    /**
     * Same sequence as startupSimulator, but it builds no preferences dialog and never shows the
     * frame.
     */
    public void startupNonVisibleSimulator()
    {
        Log.info("ConceptSimulator.run(): Initializing simulator...");
        Log.info("ConceptSimulator.run(): Reading configuration...");
        if(getConfiguration() == null)
            setConfiguration(new Configuration("concept_config.xml"));
        deviceState = new DeviceState();
        display = new DeviceDisplay();
        view = new DeviceView(display);
        deviceState.addDeviceStateListener(this);
        initializeCodecs();
        super.startupSimulator();
        view.skinChanged();
        pack();
        startServices();
    }

    public Configuration getConfiguration()
    {
        return (Configuration)getConfigurationBase();
    }

    /**
     * The view has a null layout, so the display keeps the absolute bounds the view gives it. Key
     * events reaching the frame are forwarded to the view.
     */
    protected void initializeFrame()
    {
        getContentPane().setLayout(new BorderLayout());
        super.initializeFrame();
        view.setLayout(null);
        getContentPane().add(view, "Center");
        view.add(display);
        addKeyListener(view);
        setResizable(false);
    }

    /**
     * Builds the File menu, plus a Mode menu when there is more than one skin, before the base
     * class adds its own menus.
     */
    protected void initializeMenubar()
    {
        Log.info("ConceptSimulator.initializeMenuBar(): Initializing simulator menu bar...");
        JMenu menuFile = new JMenu("File");
        JMenuItem itemPreferences = new JMenuItem("Preferences...");
        menuFile.add(itemPreferences);
        JMenuItem itemExit = new JMenuItem("Exit");
        menuFile.add(itemExit);
        itemPreferences.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                // Settings are reloaded each time, so the dialog shows the current configuration
                // rather than edits that were abandoned.
                pnlPrefs.loadSettings();
                dlgPrefs.setVisible(true);
            }
        });
        mbrMenuBar.add(menuFile);
        itemExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                Log.info(decrypt(""));
                shutdown();
            }

            // XORs each character with a repeating five-value key
            private String decrypt(String encrypted)
            {
                char pass[] = encrypted.toCharArray();
                int length = pass.length;
                int n = 0;
                while(n < length)
                {
                    int key;
                    switch(n % 5)
                    {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 10;
                        break;
                    }
                    pass[n] = (char)(pass[n] ^ key);
                    n++;
                }
                return new String(pass);
            }
        });
        // With zero or one skin there is nothing to switch, so no Mode menu is added.
        if(getConfiguration().getSkinCount() > 1)
        {
            JMenu menuMode = new JMenu("Mode");
            String skinList[] = getConfiguration().getSkinNames();
            for(int i = 0; i < skinList.length; i++)
            {
                JMenuItem itemSkin = new JMenuItem(skinList[i]);
                // The skin name is passed as the action command, which lets the listener select
                // the skin without capturing the loop variable.
                itemSkin.setActionCommand(skinList[i]);
                itemSkin.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt)
                    {
                        Log.info(decrypt(""));
                        // After the skin is selected, the view, title and icon are refreshed, and
                        // pack resizes the frame to the new skin.
                        getConfiguration().selectSkin(evt.getActionCommand());
                        view.skinChanged();
                        setTitle(getConfiguration().getCurrentSkin().getTitle());
                        setIconImage(getConfiguration().getCurrentSkin().getIconImage());
                        pack();
                        repaint();
                    }

                    // XORs each character with a repeating five-value key
                    private String decrypt(String encrypted)
                    {
                        char pass[] = encrypted.toCharArray();
                        int length = pass.length;
                        int n = 0;
                        while(n < length)
                        {
                            int key;
                            switch(n % 5)
                            {
                            case 0:
                                key = 72;
                                break;
                            case 1:
                                key = 73;
                                break;
                            case 2:
                                key = 6;
                                break;
                            case 3:
                                key = 39;
                                break;
                            default:
                                key = 82;
                                break;
                            }
                            pass[n] = (char)(pass[n] ^ key);
                            n++;
                        }
                        return new String(pass);
                    }
                });
                menuMode.add(itemSkin);
            }

            mbrMenuBar.add(menuMode);
        }
        super.initializeMenubar();
    }

    private void initializePrefsDialog()
    {
        // Modal and owned by this frame, so it blocks input to the emulator while open.
        dlgPrefs = new JDialog(this, "Preferences", true);
        pnlTab = new TabPanel();
        pnlPrefs = new EmulationPreferences();
        dlgPrefs.getContentPane().setLayout(new BorderLayout());
        dlgPrefs.getContentPane().add("Center", pnlTab);
        dlgPrefs.setSize(390, 470);
        Log.info("ConceptSimulator.initializePrefsDialog(): Initializing simulator preferences dialog...");
    }

    /**
     * Reads device_info/codecs from the configuration and hands that element to the image and
     * audio setup.
     */
    private void initializeCodecs()
    {
        XMLElement xmlDeviceInfo = getConfigurationBase().getXMLElement("device_info");
        if(xmlDeviceInfo == null)
            Log.fatal(this, "initializeCodecs()", "No 'device_info' tag found from config");
        XMLElement xmlCodecs = xmlDeviceInfo.getChild("codecs");
        if(xmlCodecs == null)
            Log.fatal(this, "initializeCodecs()", "No 'codecs' tag found from config 'device_info'");
        initializeImageCodecs(xmlCodecs);
        initializeAudioCodecs(xmlCodecs);
    }

    private void initializeAudioCodecs(XMLElement xmlCodecs)
    {
    }

    /**
     * Only children named "codec" under the image element are registered, each by its class
     * attribute; other children are skipped. The name attribute is used only for logging.
     */
    private void initializeImageCodecs(XMLElement xmlCodecs)
    {
        XMLElement imageCodecs[] = xmlCodecs.getChild("image").getChildren();
        for(int i = 0; i < imageCodecs.length; i++)
            if(imageCodecs[i].getName().equals("codec"))
            {
                ImageDecoderFactory.addCodec(imageCodecs[i].getAttributeValue("class"));
                Log.info((new StringBuffer()).append("Adding image codec:").append(imageCodecs[i].getAttributeValue("name")).toString());
            }

    }

    public DeviceView getDeviceView()
    {
        return view;
    }

    public DeviceDisplay getDeviceDisplay()
    {
        return display;
    }

    public DeviceState getDeviceState()
    {
        return deviceState;
    }

    /**
     * Type 8 is TYPE_VIBRA, and modes 1 and 0 are MODE_ON and MODE_OFF. Turning vibration on while
     * it runs stops the old Vibra and starts a fresh one, so only the latest request shakes the
     * frame.
     */
    public void deviceStateChanged(DeviceEvent event)
    {
        if(event.getType() == 8 && event.getMode() == 1)
        {
            DeviceVibraEvent vEvent = (DeviceVibraEvent)event;
            getLocation();
            int freq = vEvent.getFreq();
            long duration = vEvent.getDuration();
            if(vibraInstance != null && vibraInstance.isRunning())
            {
                vibraInstance.stopVibra();
                vibraInstance = null;
                vibraThread = null;
            }
            vibraInstance = new Vibra(this, freq, duration);
            vibraThread = new Thread(vibraInstance);
            vibraThread.start();
        }
        // Stopping when nothing is vibrating only clears the flag of a finished Vibra.
        if(event.getType() == 8 && event.getMode() == 0 && vibraInstance != null)
            vibraInstance.stopVibra();
    }

    /**
     * 400 and 401 are AWT KEY_TYPED and KEY_PRESSED. A typed event that arrives before any press
     * is turned into a press, so keys that produce only typed events still reach press handling.
     * After the first real press, typed events pass through unchanged.
     */
    protected void processKeyEvent(KeyEvent e)
    {
        if(e.getID() == 400 && !thereWas401)
        {
            e = new KeyEvent((Component)e.getSource(), 401, e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
            thereWas401 = false;
        } else
        if(e.getID() == 401)
            thereWas401 = true;
        super.processKeyEvent(e);
    }

    /**
     * Builds paths relative to the installation directory with the platform separator, for example
     * bin/midp on Unix or bin\midp on Windows.
     */
    static 
    {
        String sep = File.separator;
        CMD_MIDP = (new StringBuffer()).append("bin").append(sep).append("midp").toString();
        CMD_MIDP_DEBUG = (new StringBuffer()).append("bin").append(sep).append("midp_g").toString();
        CONFIG_FILE = (new StringBuffer()).append("bin").append(sep).append("concept_config.xml").toString();
    }
}
