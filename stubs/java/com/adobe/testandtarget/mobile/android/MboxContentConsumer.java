/* Stand-in for Adobe Test&Target (see MboxFactory): receives an mbox's content. */
package com.adobe.testandtarget.mobile.android;

public interface MboxContentConsumer {
	void consume(String content);
}
