/* Stand-in for Adobe Test&Target (see MboxFactory): one mbox, which loads its default content. */
package com.adobe.testandtarget.mobile.android;

import java.util.ArrayList;
import java.util.List;

public class Mbox {

	private final String clientCode;
	private final String name;
	private final List<MboxContentConsumer> consumers = new ArrayList<MboxContentConsumer>();
	private String defaultContent;

	Mbox(String clientCode, String name) {
		this.clientCode = clientCode;
		this.name = name;
	}

	public void setDefaultContent(String content) {
		defaultContent = content;
	}

	public void addOnLoadConsumer(MboxContentConsumer consumer) {
		consumers.add(consumer);
	}

	/** Hands the default content to each consumer, as no targeting server answers. */
	public void load() throws MissingDefaultContentException, MissingOnLoadConsumerException {
		if (defaultContent == null) {
			throw new MissingDefaultContentException("no default content for mbox " + name);
		}
		if (consumers.isEmpty()) {
			throw new MissingOnLoadConsumerException("no consumer for mbox " + name);
		}
		for (MboxContentConsumer consumer : consumers) {
			consumer.consume(defaultContent);
		}
	}
}
