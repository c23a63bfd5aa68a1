/*
 * Records, for each string, whether it was judged renderable, using two sets so that a string can
 * be unknown, renderable or not renderable. put keeps a string in at most one of the sets. The map
 * is written to a Parcel as two string arrays, renderable first, and the Parcel constructor reads
 * them back in that same order, so the two must stay in step.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

import unnamed.ArrayUtil;
import unnamed.SetFactory;
import unnamed.StringBooleanMapCreator;

/**
 * Wrapper class to build caches to hold the information of a set of strings associated with a
 * set of boolean values.
 */
public class UnicodeRenderableManager$StringBooleanMap implements Parcelable {
  public static final Parcelable.Creator CREATOR = new StringBooleanMapCreator();

  /**
   * Strings judged renderable; put keeps this set disjoint from nonRenderableSet.
   */
  private final Set renderableSet;
  private final Set nonRenderableSet;

  public UnicodeRenderableManager$StringBooleanMap() {
    this.renderableSet = new HashSet<>();
    this.nonRenderableSet = new HashSet<>();
  }

  public UnicodeRenderableManager$StringBooleanMap(Parcel in) {
    String[] renderableStrings = in.createStringArray();
    renderableSet = SetFactory.fromArray(renderableStrings);
    String[] nonRenderableStrings = in.createStringArray();
    nonRenderableSet = SetFactory.fromArray(nonRenderableStrings);
  }

  public boolean isRenderable(String text) {
    return renderableSet.contains(text);
  }

  /**
   * isRenderable returns false both for a non-renderable string and for an unknown one, so callers
   * check this first to tell the two apart.
   */
  public boolean isKnown(String text) {
    return renderableSet.contains(text) || nonRenderableSet.contains(text);
  }

  /**
   * Removing from the opposite set lets a later put override an earlier verdict: put("a", true)
   * then put("a", false) leaves "a" only in nonRenderableSet.
   */
  public void put(String text, boolean renderable) {
    if (renderable) {
      renderableSet.add(text);
      nonRenderableSet.remove(text);
    } else {
      renderableSet.remove(text);
      nonRenderableSet.add(text);
    }
  }

  public void clear() {
    renderableSet.clear();
    nonRenderableSet.clear();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    String[] renderableStrings = (String[]) ArrayUtil.toArray(renderableSet, String.class);
    dest.writeStringArray(renderableStrings);
    String[] nonRenderableStrings = (String[]) ArrayUtil.toArray(nonRenderableSet, String.class);
    dest.writeStringArray(nonRenderableStrings);
  }
}
