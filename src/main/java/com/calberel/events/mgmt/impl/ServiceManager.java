package com.calberel.events.mgmt.impl;

import android.content.Context;

import com.calberel.android.xml.impl.XMLFileFeature;
import com.calberel.android.xml.spec.IElement;
import com.calberel.android.xml.spec.IXMLObject;
import com.calberel.events.core.define.FeatureEvent;
import com.calberel.events.core.define.IEvent;
import com.calberel.events.core.define.IFeature;
import com.calberel.events.core.define.IFeatureContext;
import com.calberel.events.mgmt.define.IFeatureReference;
import com.calberel.feature.execution.define.IFeatureTask;
import com.calberel.feature.execution.impl.TaskPoolExecutor;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * The ServiceManager has a set of interfaces implemented which provides 
 * access to the Platform Services. The Event-Feature Driven-framework and 
 * management of the registered Feature is provided as a service by the 
 * ServiceManager to application to carry out various operations like 
 * communication between application to platform and application to application.
 * 
 */
public class ServiceManager 
{ 
	/**
	 * Static and therefore shared by every session's ServiceManager. setContexts must run before
	 * the first getInstance, or a null Context gets registered. ServiceReference starts the
	 * features it loads lazily with it too.
	 */
	static IFeatureContext wgContext;
	private static Context androidContext;
	//Thread-safe
	private static Hashtable<String, ServiceManager> serviceManagers =  new Hashtable<String, ServiceManager>();
	public static final String THREAD_EXECUTOR = "EXECUTION";
	public static final String XML_PARSER = "XML";
	public static final String FEATURES_XML_FILE="Features.xml";
	// feature id -> feature class name
	private Hashtable<String,String> featureIdNames=new Hashtable<String,String>();
	/**
	 * Feature id to class name as read from Features.xml. It is filled once, on the first lookup
	 * of an unloaded feature.
	 */
	private Hashtable<String,String> supportedFeatures=new Hashtable<String,String>();
	ServiceRegistry serviceRegistry = new ServiceRegistry();
	EventsRecorder eventsRecorder= new EventsRecorder();
	private final static String UNSUPPORTED_FEATURE ="No Feature found to Handle";
	   
	private ServiceManager()
	{
		registerPlatformObject(Context.class.getName(), androidContext);
	}
	
	public static void setContexts(IFeatureContext context, Context androidAppContext){
		wgContext = context;
		androidContext = androidAppContext;
	}
	
	/**
	 * On multiple sessions being opened by application, the ServiceManager 
	 * should understand which session is being initiated.
	 * 
	 * @param sessionId - id of the session to get it's instance.
	 * @return instance and domain of control specified for the session.
	 */
	public static synchronized ServiceManager getInstance(String sessionId){
		String idValue;
		
		// A null or empty session id shares the "default" instance.
		if(sessionId==null || sessionId.length()==0)
			idValue = "default";
		else
			idValue = sessionId;
		
		if (!serviceManagers.containsKey(idValue))
		{
			ServiceManager temp = new ServiceManager();
			serviceManagers.put(idValue,temp);
		}
		return serviceManagers.get(idValue);
	}
   
	/**
	 * Initialization of Service Manager. Mandatory to initialize the Service 
	 * Manager for various operations.
	 */
	
	public void initialize()
	{
		// The XML feature must be registered here, because initialiseServiceConnection depends on
		// it to read Features.xml.
		registerInitialFeature(TaskPoolExecutor.class.getName());
		registerInitialFeature(XMLFileFeature.class.getName());
	}

	private void registerInitialFeature(String executorName) 
	{
		  try
		  { 
			   IFeature featureTemp=instantiateFeature(executorName);
			   // Registered under the class name, while featureIdNames maps id to class name.
			   // Lookups therefore go id, then class name, then reference.
			   serviceRegistry.registerFeature(executorName,featureTemp,featureTemp.getId());
			   String featureId= featureTemp.getId();
			   featureIdNames.put(featureId,executorName);
			   IFeatureReference ref=serviceRegistry.getSpecificFeatureReferences(executorName);
			   ((IFeature)ref.getFeature()).startFeature(wgContext);
		  }
		  catch(Exception e)
		  { 
			   // A failure in one initial feature does not prevent the other from registering.
			   e.printStackTrace();
		  }
	}
     
	public IFeatureContext getContext(){
		return wgContext;
	}
	
   /**
     * method to send an event to a particular Feature which can execute the event.
     * @param event the event that needs an action to be executed.
     */
	public void sendFeatureEvent(IEvent event)
	{
		// An event without an operation id, or without a feature id and a ':' in its operation id,
		// gets result 4 and exception properties, and no handler is called.
		if(event.getOperationId()==null || (event.getForFeatureID()==null && event.getOperationId().indexOf(":")<0))
		{
			event.addProperty("operation_exception",new Exception("Invalid Event Action specified"));
			event.addProperty("operation_exception_type","Invalid Event Action specified");
			event.setEventResult(4);
		}
		else
		{
			if(event.getForFeatureID()==null)
			{
			   String action=event.getOperationId();
			   // The feature id is the prefix before the first ':', for example
			   // "XML:action.get.xml.object" gives "XML".
			   String featureID=action.substring(0,action.indexOf(":"));
			   event.setForFeatureID(featureID);
			}

			String featureName=featureIdNames.get(event.getForFeatureID());
			// feature not yet loaded: look it up in Features.xml and register it
			if(featureName==null)
			{
				try
				{
					// Can re-enter sendFeatureEvent with the "XML:" event while Features.xml is
					// read.
					initialiseServiceConnection(event.getForFeatureID());
					featureName=featureIdNames.get(event.getForFeatureID());
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// An unknown or failing feature also ends with result 4, and its exception
					// class name becomes the exception type.
					event.addProperty("operation_exception",e);
					event.addProperty("operation_exception_type",e.getClass().getCanonicalName());
					event.setEventResult(4);
					return;
				}
			}
			
			ServiceReference featureReference= (ServiceReference)serviceRegistry.getSpecificFeatureReferences(featureName);
			( (IFeature) featureReference.getFeature()).getFeatureEventHandler().handleEvent(event); 
		}
	}
   
	/** 	
	 * Posts the event as a task to the execution feature; if that feature is 
	 * not available the event is sent directly.
	 * @param featureEvent
	 */
	public void postFeatureEvent(final IEvent featureEvent) 
	{
		// Without a registered executor, the event is sent synchronously on the calling thread and
		// is not recorded.
		ServiceReference reference=(ServiceReference)serviceRegistry.getSpecificFeatureReferences(featureIdNames.get(THREAD_EXECUTOR));
		if(reference!=null)
		{
			final FeatureEvent fe =  new FeatureEvent();
			// The "EXECUTION" prefix matches THREAD_EXECUTOR, which is the id the executor is
			// looked up by.
			fe.setOperationId("EXECUTION:action.execution.feature.event.execute.task");
			fe.setForFeatureID(THREAD_EXECUTOR);
			final boolean[] done = new boolean[1];
			IFeatureTask task = new IFeatureTask() {
				public void run() {
					sendFeatureEvent(featureEvent);
					// The task removes its own recorder entry once the event is handled, using the
					// id the executor wrote into fe. If it finishes first, no entry is recorded.
					synchronized(done) {
						if(done[0]) {
							int refrenceId =((Integer)fe.getProperty("result.task.reference.id", Integer.class)).intValue();
							eventsRecorder.removeEvent(refrenceId);
						}
						done[0]=true;
					}
				}

				public void onStopped() {}
			};

			Hashtable<String,Object> props = new Hashtable<String,Object>();
			props.put("prop_feature_task_object", task);
			
			fe.setProperties(props);

			((IFeature)reference.getFeature()).getFeatureEventHandler().handleEvent(fe);
		    // The executor handler writes the task reference id into fe during handleEvent. That
		    // id keys the recorder entry.
		    synchronized(done) {
		    	if(!done[0]) {
		    		int refrenceId =((Integer)fe.getProperty("result.task.reference.id", Integer.class)).intValue();
		    		eventsRecorder.recordEvent(featureEvent, refrenceId);
		    	}
		    	done[0]=true;
		    }
		}
		else
		{
			sendFeatureEvent(featureEvent); 
		}
	}
	
	/**
	 * Without an executor, the task is not run at all.
	 */
	public void postFeatureTask(IFeatureTask task) {
		ServiceReference reference=(ServiceReference)serviceRegistry.getSpecificFeatureReferences(featureIdNames.get(THREAD_EXECUTOR));
		if(reference!=null)
		{
			FeatureEvent fe =  new FeatureEvent();
			fe.setOperationId("EXECUTION:action.execution.feature.event.execute.task");
			fe.setForFeatureID(THREAD_EXECUTOR);
			fe.addProperty("prop_feature_task_object", task);
			((IFeature)reference.getFeature()).getFeatureEventHandler().handleEvent(fe);
		}
	}

	/**
	 * Returns null when the class does not implement IFeature. The callers then fail on getId().
	 */
	private IFeature instantiateFeature(String className) throws Exception
	{
		Object displayTemp = java.lang.Class.forName(className).newInstance();
		IFeature fl = null;
		if (displayTemp instanceof IFeature) {
			fl = (IFeature) displayTemp;
	    }
		return fl;
	}
   
   public void unregisterFeature(IFeatureReference featureRefTemp)
   {
   }

   public void registerPlatformObject(String objectRegisteredName, Object object ){
	   serviceRegistry.registerFeature(objectRegisteredName, object);
   }
   
   public IFeatureReference registerFeature(String registeredName, IFeature feature, int featureID )
   {
	   serviceRegistry.registerFeature(registeredName, feature, null);

	   return null;
   }
  
   public Object getPlatformObject(String objectRegisteredName){
		  return serviceRegistry.getPlatformObject(objectRegisteredName);
	}
  
   public IFeatureReference getSystemFeatureReference(String internalFeatureID)
   {
	   return null;
   }
   	   
   /**
    * registers an external feature at runtime and starts it
    * @param externalFeature, fullClassName
    */

    public void registerExternalFeature(IFeature externalFeature,String fullClassName)throws Exception
  {
    // The feature is started before its id is mapped, so sendFeatureEvent finds it only after this
    // method returns.
    serviceRegistry.registerFeature(fullClassName, externalFeature, externalFeature.getId());
    externalFeature.startFeature(wgContext);
    String featureId= externalFeature.getId();
	featureIdNames.put(featureId,fullClassName);

  }

   /**
    * gets the event reference from the recorder
    * @param callerId, apopId
    * @return IEvent
    */
    public IEvent getSpecificEvent(String callerId,String apopId)
    {
         return eventsRecorder.getSpecificEvent(callerId, apopId);
    }
    
    
    /**
	 * Method will be used to stop each registered feature.
	 *
	 */
	public void terminate(int exitCode)
	{
		// A feature whose stop throws is logged, and the loop continues with the rest.
		Set<String> keys=featureIdNames.keySet();
		Iterator<String> iter=keys.iterator(); 
		while(iter.hasNext())
		{
			String key=iter.next();
			ServiceReference featureReference= (ServiceReference)serviceRegistry.getSpecificFeatureReferences(featureIdNames.get(key));
			if(featureReference!=null){
		    	try {   
		    		iter.remove();
					((IFeature)featureReference.getFeature()).stopFeature();	
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }		    
		}
	}
    
	/**
	 * Expects Features.xml to hold Features, then Feature elements with an "id" attribute and a
	 * ClassName child. The file is parsed only while supportedFeatures is empty.
	 */
	private void initialiseServiceConnection(String forFeatureID) throws Exception
	{
		//get features from xmlFile and initiate the service to handle the event
		if(supportedFeatures.size()<=0)
		{
			  IEvent xmlTaskEvent = new FeatureEvent("XML:action.get.xml.object");
			  xmlTaskEvent.addProperty("prop.xml.file.name", FEATURES_XML_FILE);
			  sendFeatureEvent(xmlTaskEvent);
			  IXMLObject xmlObject = (IXMLObject)xmlTaskEvent.getProperty("result.xml.object", null);
			  IElement[] featuresArray =  xmlObject.getElement("Features").getChildElements("Feature");
			  for (IElement feature : featuresArray) {
			  	 supportedFeatures.put(feature.getAttribute("id"), feature.getChildElement("ClassName").getValue());
			  }
		}
		
		// An unknown id surfaces in sendFeatureEvent as result 4.
		if(!supportedFeatures.containsKey(forFeatureID))
		   throw new Exception(UNSUPPORTED_FEATURE);
		  
		registerExternalFeature(instantiateFeature(supportedFeatures.get(forFeatureID)),supportedFeatures.get(forFeatureID));
	}
}
