/*
 * Base for outgoing messages: a subclass builds its Message2 in createMessage, and send() queues
 * it on the NetworkService with either the subclass's callback or defaultCallback. The message is
 * created on the first send and reused on every retry. When a task ends, whether successfully,
 * with a non-retryable error or after exhausting retries, each registered CompletionListener
 * receives onComplete with the task.
 */
package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;

import java.util.HashSet;
import java.util.Iterator;

public abstract class MessageTask {
	
	public interface CompletionListener {
		public abstract void onComplete(MessageTask t);
	}
	
	/**
	 * Number of resends done so far; both retrying callbacks stop once it reaches 3.
	 */
	protected int retryCount = 0;
	protected Message2 message = null;
	protected AlertCallback callback = null;
	protected Context context;

	/**
	 * A set, so adding the same listener twice still notifies it only once.
	 */
	private HashSet listeners = new HashSet();
    private NetworkService service;
    
    public String tag;

	protected final AlertCallback defaultCallback = new AlertCallback() {
		
		public final void onSuccess() {
			Logger.v(tag, String.format("%s with message id #%d completed successfully", message.getMessageType(), message.getId()));
			notifyListeners();
		}
		
		public final void onFailure(int errorCode, String response) {
			if (!shouldRetry(errorCode)) {
				Logger.e(tag, String.format("%s with message id #%d failed (%d)", message.getMessageType(), message.getId(), errorCode));
				notifyListeners();
			} else {
				// With retryCount 0, 1 or 2 the message is resent, giving at most four attempts in
				// total.
				if (retryCount < 3) {
					Logger.e(tag, String.format("%s with message id #%d failed (%d). retrying...", message.getMessageType(), message.getId(), errorCode));
					retryCount += 1;
					send();
				} else {
					Logger.i(tag, String.format("maximum retries attempt reached for message id #%d , giving up.", message.getId()));
					notifyListeners();
				}
			}
		}
	};
    
    private MessageTask(Context context, NetworkService service, AlertCallback callback) {
		this.context = context;
		this.service = service;
        // callback starts null; send falls back to defaultCallback unless a subclass constructor
        // assigns its own.
        this.callback = null;
        this.tag = getClass().getSimpleName();
	}
    
	public MessageTask(Context context, NetworkService service) {
		this(context, service, null);
	}
    
    public abstract Message2 createMessage(Context context);
    
    public final void addCompletionListener(CompletionListener completionListener) {
    	listeners.add(completionListener);
    }
    
    public final void send() {
    	// If createMessage returns null, nothing is queued and no listener is notified.
    	if (message == null) {
    		message = createMessage(context);
    	}
		if (message != null) {
	    	service.queueMessage(message, (callback == null) ? defaultCallback : callback);
		}
    }
	
    protected boolean shouldRetry(int errorCode) {
    	// By default only timeouts are retried.
    	return errorCode == NetworkService.TIMED_OUT;
    }
	
	protected void notifyListeners() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((MessageTask.CompletionListener) iter.next()).onComplete(this);
		}
	}
}
