/*
 * Tests the feature-event framework that CalberelApp sets up. An event names its feature and
 * action as "FEATURE:action" and is sent through the app's feature context. Its results, result
 * code and exception type come back as properties of that same event. The tests also check that
 * ServiceRegistry creates a feature from its class name, and that tasks posted to the pool or sent
 * to the execution feature run on worker threads, not on the test thread.
 */
package com.calberel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calberel.android.xml.impl.XMLFileFeature;
import com.calberel.android.xml.spec.IElement;
import com.calberel.android.xml.spec.IXMLObject;
import com.calberel.events.core.define.FeatureEvent;
import com.calberel.events.core.define.IEvent;
import com.calberel.events.core.define.IFeatureContext;
import com.calberel.events.mgmt.impl.ServiceRegistry;
import com.calberel.feature.execution.define.IExecutionFeatureEventCodes;
import com.calberel.feature.execution.define.IFeatureTask;
import com.veltatia.mobile.walgreen.CalberelApp;
import com.veltatia.mobile.walgreen.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The events framework that CalberelApp starts: features found by id, tasks run on its pool. */
@RunWith(RobolectricTestRunner.class)
public class EventsFrameworkTest {

	/**
	 * Taken from the running CalberelApp, so each event reaches the features the app registered at
	 * start.
	 */
	private final IFeatureContext context = CalberelApp.getCalberelApplication().getCalberelContext();

	@Test
	public void xmlFeatureReadsAnAsset() {
		IEvent event = new FeatureEvent("XML:action.get.xml.object");
		event.addProperty("prop.xml.file.name", "Features.xml");
		// The result is read right after the send, so this test relies on the XML action finishing
		// before the send returns.
		context.sendFeatureEvent(event);

		IXMLObject xml = (IXMLObject) event.getProperty("result.xml.object", null);
		IElement[] features = xml.getElement("Features").getChildElements("Feature");
		// Features.xml lists EXECUTION first and the XML feature second; its ClassName is the
		// class that the XML: prefix reaches.
		assertEquals("EXECUTION", features[0].getAttribute("id"));
		assertEquals("com.calberel.android.xml.impl.XMLFileFeature", features[1].getChildElement("ClassName").getValue());
	}

	@Test
	public void aFeatureRegisteredByClassNameStartsWithTheContextWhenFirstUsed() throws Exception {
		// A fresh registry, given only a class name, must hand back a working XMLFileFeature; the
		// successful file read shows it was set up with a context.
		XMLFileFeature xml = (XMLFileFeature) new ServiceRegistry().registerFeature("lazy", XMLFileFeature.class.getName()).getFeature();
		assertTrue(xml.getFromFile("Features.xml", null).hasElement("Features"));
	}

	@Test
	public void anUnknownFeatureOrNoActionFails() {
		IEvent unknown = new FeatureEvent("NOPE:action.any");
		context.sendFeatureEvent(unknown);
		// An unknown feature id fails with a plain java.lang.Exception type.
		assertEquals(IEvent.RESULT_FAILED, unknown.getEventResult());
		assertEquals("java.lang.Exception", unknown.getExceptionType());

		IEvent noAction = new FeatureEvent();
		context.sendFeatureEvent(noAction);
		assertEquals(IEvent.RESULT_FAILED, noAction.getEventResult());
		// An event with no action at all fails as an invalid action instead.
		assertEquals(IEvent.EVENT_INVALID_ACTION, noAction.getExceptionType());
	}

	@Test
	public void anActionWithoutFeatureIdFails() {
		// This names a real XML action but has no feature prefix, so it is still rejected as
		// invalid.
		IEvent event = new FeatureEvent("action.get.xml.object");
		context.sendFeatureEvent(event);
		assertEquals(IEvent.RESULT_FAILED, event.getEventResult());
		assertEquals(IEvent.EVENT_INVALID_ACTION, event.getExceptionType());
	}

	@Test
	public void postedTaskRunsOnThePool() {
		AtomicReference<String> ranOn = new AtomicReference<String>();
		context.postFeatureTask(new IFeatureTask() {
			public void run() {
				ranOn.set(Thread.currentThread().getName());
			}

			public void onStopped() {
			}
		});
		// Wait idles the main looper between polls, so the task can finish whichever thread runs
		// it.
		Wait.until(() -> ranOn.get() != null);
		// A thread name other than the test's shows the task did not run inline.
		assertTrue(!ranOn.get().equals(Thread.currentThread().getName()));
	}

	@Test
	public void aStoppedTaskLeavesItsWorkerWaitingForTheNext() {
		AtomicReference<Thread> worker = new AtomicReference<Thread>();
		AtomicBoolean finish = new AtomicBoolean();
		// The execute action runs the task and writes a reference id into the event; the stop
		// action below needs that id.
		IEvent execute = new FeatureEvent(IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_EXECUTE_TASK);
		execute.addProperty(IExecutionFeatureEventCodes.PROP_FEATURE_TASK_OBJECT, new IFeatureTask() {
			public void run() {
				worker.set(Thread.currentThread());
				// Spins until the test sets finish, so the stop arrives while run is still going.
				while (!finish.get()) {
					Thread.yield();
				}
			}

			public void onStopped() {
			}
		});
		context.sendFeatureEvent(execute);
		Wait.until(() -> worker.get() != null);

		IEvent stop = new FeatureEvent(IExecutionFeatureEventCodes.ACTION_EXECUTION_FEATURE_EVENT_STOP_TASK);
		stop.addProperty(IExecutionFeatureEventCodes.PROP_FEATURE_TASK_REFERENCE_ID,
				execute.getProperty(IExecutionFeatureEventCodes.RESULT_TASK_REFERENCE_ID, null));
		context.sendFeatureEvent(stop);
		// finish is set only after the stop is sent, so the task is inside run when it is stopped.
		finish.set(true);
		// The worker either parks or dies; the assert below then demands it parked, so the pool
		// thread outlives the stopped task.
		Wait.until(() -> worker.get().getState() == Thread.State.WAITING || !worker.get().isAlive());
		assertTrue(worker.get().isAlive());
	}
}
