/*
 * Base keyboard that keeps the context, delegate, definition, key config and type passed to
 * initialize, and clears all but the type in close. Events go to a list of consumers that callers
 * add and remove: consumeEvent offers each event to them in insertion order and stops at the first
 * one that accepts it. getCombinedStates merges the states set through setImeSpecificInitialStates
 * with the definition's initial states, so it needs initialize to have run.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.IEventConsumer;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardType;
import unnamed.PreferenceStore;

public abstract class AbstractKeyboard implements IKeyboard
{
  /**
   * Bit flags from setImeSpecificInitialStates; zero until that is called.
   */
  private long imeStates;
  public Context context;
  public IKeyboardDelegate delegate;
  public KeyboardDef keyboardDef;
  public PreferenceStore settings;
  public ImeKeyConfig keyboardSwitcher;
  public KeyboardType keyboardMode;
  /**
   * Consumers in insertion order; a consumer added twice is asked twice, and remove drops only its
   * first occurrence.
   */
  private final List eventConsumers = new LinkedList();

  @Override
  public void initialize(Context context, IKeyboardDelegate keyboardDelegate, KeyboardDef keyboardDef, ImeKeyConfig keyConfig, KeyboardType keyboardType)
  {
    this.context = context;
    delegate = keyboardDelegate;
    this.settings = PreferenceStore.getInstance(context);
    this.keyboardDef = keyboardDef;
    keyboardSwitcher = keyConfig;
    keyboardMode = keyboardType;
  }

  @Override
  public void close()
  {
    settings = null;
    context = null;
    delegate = null;
    keyboardDef = null;
    keyboardSwitcher = null;
  }

  @Override
  public final void setImeSpecificInitialStates(long states)
  {
    imeStates = states;
  }

  @Override
  public final void addEventConsumer(IEventConsumer consumer)
  {
    eventConsumers.add(consumer);
  }

  @Override
  public final void removeEventConsumer(IEventConsumer consumer)
  {
    eventConsumers.remove(consumer);
  }

  @Override
  public boolean consumeEvent(KeyEventBuilder event)
  {
    // The first consumer that returns true ends the walk; with no consumers the event is reported
    // as not consumed.
    Iterator iterator = eventConsumers.iterator();
    while (iterator.hasNext()) {
      if (((IEventConsumer)iterator.next()).consumeEvent(event)) {
        return true;
      }
    }
    return false;
  }

  protected long getCombinedStates()
  {
    // Bitwise OR, so a bit set in either source is set in the result: imeStates 0b0100 with
    // initialStates 0b0001 gives 0b0101. After close keyboardDef is null, and this throws
    // NullPointerException.
    return imeStates | keyboardDef.initialStates;
  }
}
