/*
 * Lazily creates one shared registry that maps arbitrary keys to UIInterceptor objects, which
 * callers add, look up and remove by key.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import java.util.Hashtable;

public class InterceptorManager 
{
	private static InterceptorManager instance = null;
	
	/**
	 * Being a Hashtable, it rejects a null key or interceptor with a NullPointerException.
	 */
	private Hashtable interceptors ;
	
	private InterceptorManager()
	{
		interceptors = new Hashtable(20);		
	}
	
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static InterceptorManager getInstance()
	{
		InterceptorManager result = instance ;
		if(!Device.silentMode) {
			if(instance == null)
			{
				instance = new InterceptorManager();
			}
			result = instance ;
		}
		return result ;
	}
	
	
	public UIInterceptor getUIInterceptor(Object Key)
	{
		// Returns null when nothing is registered under the key.
		return (UIInterceptor)interceptors.get(Key);
	}
	
	public void addUIInterceptor(Object Key,UIInterceptor interceptor)
	{
		// Registering a second interceptor under an equal key replaces the first.
		interceptors.put(Key,interceptor);	
	}
	
	public void removeUIInterceptor(Object Key)
	{
		interceptors.remove(Key);	
	}
	
}
