package com.google.android.apps.inputmethod.libs.framework.core;

import unnamed.KeyEventBuilder;

/**
 * The interface abstracting given Event to be consumed.
 */
public interface IEventConsumer {
	
	public boolean consumeEvent(KeyEventBuilder eventToConsume);
}
