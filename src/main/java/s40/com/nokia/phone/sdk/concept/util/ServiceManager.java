/*
 * Keeps services by name and drives their start and stop as a group while acting as a Service
 * itself. registerService builds each service by reflection from a class name and starts it at
 * once if the manager is already running. startService and stopService walk every registered
 * service and start or stop only those whose isRunning calls for it, logging and skipping any that
 * fail. Every method that changes or reads state locks the same ServiceManager class object, so
 * all instances share one lock.
 */
package s40.com.nokia.phone.sdk.concept.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Service manager for managing life cycle of registered services
 */
public class ServiceManager implements Service {
    /**
     * Hashtable which holds registered services
     */
    private Hashtable registeredServices;

    /**
     * True between startService and a stopService in which every service stops without error.
     */
    private boolean running;
    /**
     * Constructor
     */
    public ServiceManager() {
        super();
        // Maps each service name to its Service instance.
        registeredServices = new Hashtable(10);
    }
    /**
     * Registers service by service name and class which implements it
     * @param serviceName String
     * @param serviceClassName String
     * @return boolean
     */
    public boolean registerService(String serviceName,String serviceClassName){
        synchronized(serviceManagerClass!=null?serviceManagerClass:(serviceManagerClass=classForName("s40.com.nokia.phone.sdk.concept.util.ServiceManager"))){
            Log.info("ServiceManager: registering service:"+serviceName+" | "+serviceClassName);
            boolean reg=false;
            try{
                // The class needs a public no-argument constructor; a class that is not a Service
                // fails the cast, and the failure is caught, so the method returns false.
                Class cl=Class.forName(serviceClassName);
                Service s=(Service)cl.newInstance();
                // The service is started before it is stored, so a service whose start throws is
                // never registered.
                if (running){
                    s.startService();
                }
                // Registering a name that is already taken replaces the old instance without
                // stopping it.
                registeredServices.put(serviceName,s);
                reg=true;
            }
            catch(Exception ex){
                Log.warning("ServiceManager.registerService : Registration failed due reason:"+ex);
            }
            return reg;
        }
    }
    /**
     * Unregisters service by service name and if service is running it will be stopped
     * @param serviceName String
     * @return boolean
     */
    public boolean unregisterService(String serviceName){
        synchronized(serviceManagerClass!=null?serviceManagerClass:(serviceManagerClass=classForName("s40.com.nokia.phone.sdk.concept.util.ServiceManager"))){
            Log.info("ServiceManager: unregister service:"+serviceName);
            boolean reg=false;
            try{
                // An unknown name returns false straight away.
                Service s=(Service)registeredServices.get(serviceName);
                if (s==null){
                    return false;
                }
                // The service is stopped before removal; if stopping throws, it stays registered
                // and false is returned.
                if (s.isRunning()){
                    s.stopService();
                }
                registeredServices.remove(serviceName);
                reg=true;
            }
            catch(Exception ex){
                Log.warning("ServiceManager.registerService : Registration failed due reason:"+ex);
            }
            return reg;
        }
    }

    /**
     * Starts all registered services which are not already running.
     */
    public void startService() {
        synchronized(serviceManagerClass!=null?serviceManagerClass:(serviceManagerClass=classForName("s40.com.nokia.phone.sdk.concept.util.ServiceManager"))){
            Log.info("ServiceManager: Starting registered services");
            // Set before the loop, so the manager counts as running even if some services fail to
            // start.
            running=true;
            Enumeration enumeration = registeredServices.keys();
            if (enumeration==null){
                return;
            }
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                Service service = (Service) registeredServices.get(key);
                try {
                    if (!service.isRunning()) {
                        Log.info("ServiceManager : Starting registered service:" + key);
                        service.startService();
                    }
                }
                catch(Exception ex){
                    Log.warning(ex,"ServiceManager : Error during service start-up:"+service.getClass().getName());
                    continue;
                }
            }
        }
    }
    /**
     * Stops all registered services which are running.
     * The manager stays running if any service failed to stop.
     */
    public void stopService() {
        // Reads the flag without the lock, so a manager that was never started does nothing here.
        if (running==false){
            return;
        }
        synchronized(serviceManagerClass!=null?serviceManagerClass:(serviceManagerClass=classForName("s40.com.nokia.phone.sdk.concept.util.ServiceManager"))){
            Log.info("ServiceManager: Stopping registered services");
            boolean failure=false;
            Enumeration enumeration = registeredServices.keys();
            if (enumeration==null){
                return;
            }
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                Service service = (Service) registeredServices.get(key);
                try {
                    if (service.isRunning()) {
                        Log.info("ServiceManager : Stopping registered service:" + key);
                        service.stopService();
                    }
                } catch (Throwable ex) {
                    failure=true;
                    if (ex instanceof Error){
                        Log.fatal(this,"stopService","ServiceManager : Error during service start-up:"+service.getClass().getName());
                        continue;
                    }
                    Log.warning("ServiceManager : Error during service start-up:"+service.getClass().getName());
                    continue;
                }
            }
            // With three services where one throws, running stays true, and a later call again
            // stops only those still running.
            running=failure;
            if ( running ){
                Log.fatal(this,"stopService","Service shutdown did not success");
            }
        }
    }

    public boolean isRunning() {
        // Reads the flag under the shared class lock.
        synchronized(serviceManagerClass!=null?serviceManagerClass:(serviceManagerClass=classForName("s40.com.nokia.phone.sdk.concept.util.ServiceManager"))){
            return running;
        }
    }
    /**
     * Cached on first use by the synchronized blocks; it stays null until then.
     */
    static Class serviceManagerClass;
    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError.
     */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
