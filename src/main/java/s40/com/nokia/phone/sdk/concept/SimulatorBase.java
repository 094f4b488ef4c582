package s40.com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import s40.com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.RandomAccessMemory;
import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.ServiceManager;
import s40.com.nokia.phone.sdk.concept.util.config.ConfigurationBase;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class SimulatorBase extends JFrame {
    
    protected ServiceManager serviceManager = new ServiceManager();
    /*
     * This serves as a simple flagging mechanism to let clients know 
     * when the simulator has been shut down.
     */
    private Object lock = new Object();
    
    /*
     * Used to force waiting for the start.
     */
    private static CountingLatch startLatch = new CountingLatch(2);

    /*
     * Used to force waiting for the stop. 
     */
    private static CountLatch stopLatch = new CountLatch(1);
    private static ConfigurationBase configuration;
    private JDialog infoDialog;
    protected JMenuBar mbrMenuBar = new JMenuBar();
    public static boolean menuToggled = false;
    public static boolean toggle = false;
    public static boolean countInstances = false;
    public static boolean stateFlag = false;
    
    public static synchronized void setConfiguration(ConfigurationBase theConfiguration) {
        configuration = theConfiguration;
    }
    
    public static synchronized ConfigurationBase getConfigurationBase() {
        return configuration;
    }
            
    /**
     * Holds off until the start has been signalled
     */
    public static void waitForStart() {
        startLatch.awaitZero();
    }
    
    /**
     * Release or count down the start call 
     */
    public static void signalStart() {
        startLatch.decrement();
    }
    
    /**
     * Release or count down the stop call 
     */
    public static void signalStop() {
        String groupValue = System.getProperty(decryptString(""));
        if(!DeviceEvent.forceFlag) {
        	if(groupValue == null)  {
        		stopLatch.countDown();
        		return;
        	}
        	groupValue = System.getProperty(decryptString(""));
        }
        if(groupValue.equals(decryptString(""))) {
            ConceptSimulator.getInstance().shutdown();
        }
        stopLatch.countDown(); 
    }
    
    /**
     * Get the lock, you can hold on to this and wait on it. If you use this lock, after the simulator is disposed this will be unlocked
     */
    public synchronized Object getLock() {
        return lock;
    }
    
    public void shutdown() {
        saveRecordStorageFiles();
        Log.info(decryptString("") + this);
        DeviceGateway.getInstance().sendVMStop();
        new ShutdownWaiterThread(this).start();
        stopLatch.awaitZero();
        
        setVisible(false); //clear screen during idle
        
        stopServices(); //stop the services before shutdown
        
        /*
         * This is a good place to free any cached image resources.
         */
        ImageCache.cleanAll();
        
        /*
         * clean all fonts
         */
        Font.cleanAll();

        synchronized (lock) {
            lock.notifyAll();
        }
    }
    
    /**
     * Method to 1:1 copy the contents of the RMS to disk
     *
     */
    public void saveRecordStorageFiles() {
        Enumeration enumeration = StorageFile.getAllFiles().elements();
        
        while(enumeration.hasMoreElements()) {
            try {
                RandomAccessMemory file = (RandomAccessMemory)enumeration.nextElement();
                
                byte[] contents = new byte[file.length()];
                
                file.seek(0);
                file.read(contents, 0, contents.length);
                
                File outputFile = new File(file.getName());
                FileOutputStream output = new FileOutputStream(outputFile);
                
                output.write(contents);
                output.flush();
                output.close();                             
            }
            catch(Exception e) {
            	e.printStackTrace();
            	if(DeviceEvent.forceFlag) {
            		return;
            	}
            }
        }
    }

    /**
     * Registers the services listed in the configuration and starts them.
     */
    protected void startServices() {
    	boolean flag = DeviceEvent.forceFlag;
        XMLElement[] children = 
            configuration.getConfigRoot().getChild(decryptString("")).getChildren();
        
        for(int i = 0; i < children.length; i++) {
            if(flag) {
                return;
            }
            if(!flag) {
	            String type = children[i].getName();

	            //Skip over any node of another type
	            if (type.equals(decryptString(""))) {
	                String name = children[i].getAttributeValue(decryptString(""));
	                String attributeValue = children[i].getAttributeValue(decryptString(""));
	                //Each service is registered before the services are started
	                serviceManager.registerService(name, attributeValue);
	            }
            }
            else {
                String name = children[i].getName();
                String attributeValue = children[i].getAttributeValue(decryptString(""));
                serviceManager.registerService(name, attributeValue);   
            }
        }
        serviceManager.startService();
    }
            
    protected void initializeFrame() {
        setTitle("" +
                System.getProperty(decryptString(""), decryptString("")) + 
                decryptString("") + 
                getConfigurationBase().getCurrentSkin().getTitle());
        setIconImage(getConfigurationBase().getCurrentSkin().getIconImage());
        setJMenuBar(mbrMenuBar);
    }
    
    private void createInfoDialog() {
        //Create the modal dialog showing the image info panel
        infoDialog = new JDialog(this, decryptString(""), true);
        ImageInfoPanel imagePanel = new ImageInfoPanel();
        infoDialog.getContentPane().setLayout(new BorderLayout());
        infoDialog.getContentPane().add(decryptString(""), imagePanel);
        infoDialog.setSize(660, 380);
    }

    /**
     * Walks the list of initialized services and tells them to stop
     */
    private void stopServices() {
        serviceManager.stopService();
    }
    
    protected void initializeMenubar() {
    	boolean flag = DeviceEvent.forceFlag;
        JMenu menu = new JMenu(decryptString(""));
        menu.setMnemonic(KeyEvent.VK_H);
  
        JMenuItem firstItem = new JMenuItem(decryptString(""));
        firstItem.setMnemonic(KeyEvent.VK_R);
        JMenuItem secondItem = new JMenuItem(decryptString(""));
        secondItem.setMnemonic(KeyEvent.VK_U);
        JMenuItem thirdItem = new JMenuItem(decryptString(""));
        thirdItem.setMnemonic(KeyEvent.VK_I);
        JMenuItem fourthItem = new JMenuItem(decryptString(""));
        fourthItem.setMnemonic(KeyEvent.VK_J);
        JMenuItem lastItem = new JMenuItem(decryptString(""));
        lastItem.setMnemonic(KeyEvent.VK_A);

        if(!flag) {
        	String tempVar = System.getProperty(decryptString(""));
	        if(tempVar.startsWith(decryptString(""))) {
	            menu.add(firstItem);
	            menu.add(secondItem);
	            menu.add(thirdItem);
	            menu.addSeparator();
	            menu.add(fourthItem);
	            menu.addSeparator();
	        }
	        menu.add(lastItem);
	        mbrMenuBar.add(menu);
	        lastItem.addActionListener(new ShowSimulatorListener(this));
	        firstItem.addActionListener(new ApplyFirstConfigListener(this));
	        secondItem.addActionListener(new ApplySecondConfigListener(this));
	        thirdItem.addActionListener(new ApplyThirdConfigListener(this));
	        fourthItem.addActionListener(new ApplyFourthConfigListener(this));
        }
        if(!flag) {
        	return;
        }
        menuToggled = !menuToggled;
    }
    
    protected void launchProcess(String configKey) {
    	boolean flag = DeviceEvent.forceFlag;
        String property = System.getProperty(decryptString(""));
        
        if(!flag) {
        	if(! property.startsWith(decryptString(""))) return;
            property = decryptString("");
        }
        String command = property;
        String otherProperty = System.getProperty(decryptString(""));
        /*
         * The command depends on which of the properties ends with the expected suffix
         */
        if(!flag) {
        	if(otherProperty.endsWith(decryptString(""))) {
        		command = decryptString("");
        	}
        	else if(System.getProperty(decryptString("")).endsWith(decryptString(""))) {
        		command = decryptString("");
        	}
        	else if(System.getProperty(decryptString("")).endsWith(decryptString(""))) {
        		command = decryptString("");
        	}
        }
        else {
        	command = otherProperty;
        }
        
        String[] parameters = new String[3];
        parameters[0] = command;
        parameters[1] = decryptString("");
        parameters[2] = configKey;
        try {
            Runtime.getRuntime().exec(parameters);
        } 
        catch (IOException ex) {}
    }
    
    /**
     * Registers the window listener, selects the first skin of the configuration and builds the
     * frame, its menu bar and the info dialog.
     */
    public void startupSimulator() {
    	boolean flag = DeviceEvent.forceFlag;
        //Setup the window close listener
        addWindowListener(new WindowClosingHandler(this));
        
        //Select skin from config, if there is one there
        ConfigurationBase config = getConfigurationBase();
        if(!flag) {
	        if(config == null) {
	        	System.out.println(decryptString(""));
	            return;
	        }
	            
	        config = getConfigurationBase();
        }

        String[] skinNames = config.getSkinNames();
        if(!flag) {
	        if (skinNames == null) {
        		System.out.println(decryptString(""));
        		if(!flag) {
        			return;
        		}
	        }
	            
	        getConfigurationBase().selectSkin(skinNames[0]);
	        initializeFrame();
	        initializeMenubar();
	        createInfoDialog();
        }
        if(!flag) {
        	return;
        }
        System.out.println(decryptString(""));
    }

    static CountLatch getStopLatch() {
        return stopLatch;
    }

    static JDialog getInfoDialog(SimulatorBase instance) {
        return instance.infoDialog;
    }

private static String decryptString(String in)
{
    char[]  key = { 0x64, 0x06, 0x24, 0x47, 0x75 };
    char[]  out = in.toCharArray();
    int     out_size = out.length;

    for (int _idx_ = 0; _idx_ < out_size; _idx_++)
    {
        out[_idx_] = (char)(out[_idx_] ^ key[_idx_ % key.length]);
    }

    return new String(out);
}

}
