/*
 * Builds a KeyMappingDef from XML: parseNode dispatches on the node tag and fills two SparseArrays
 * of StateKeyMappingBuilder, one keyed by soft key def id and one by key group view id, each
 * mapping keyboard state bit sets to key definitions. The node handlers receive this builder
 * together with the states parsed from the node, and mergeKeyDef rewrites an existing per-id
 * mapping in place. build snapshots every per-id builder into a new KeyMappingDef while leaving
 * the builders in place. getSoftKeyDef and getSoftKeyDefGroup read the tables passed to
 * setSoftKeyDefs and setSoftKeyDefGroups, so those must be set before any lookup other than the
 * default key id.
 */
package unnamed;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.IBuilder;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class KeyMappingDefBuilder
  implements IBuilder
{
  /**
   * Used when a node has no usable "state" attribute, so its entries land under state 0.
   */
  private static final long[] DEFAULT_STATES = { 0L };
  private static final TextSplitter COMMA_SPLITTER = TextSplitter.on(",").trimResults();
  /**
   * The two factories decide the value array type of built mappings: SoftKeyDef[] for single keys
   * and SoftKeyDef[][] for groups, which the casts in mergeKeyDef and StateToKeyMappingWriter rely
   * on.
   */
  private static final ArrayFactory softKeyDefFactory = new SoftKeyDefArrayFactory();
  private static final ArrayFactory softKeyDefGroupFactory = new SoftKeyDefGroupArrayFactory();
  /**
   * Scratch builder for merged key defs, created lazily by mergeKeyDef and reset before each use.
   */
  private SoftKeyDefBuilder mappingBuilder;
  private final SparseArray keyMappings = new SparseArray();
  private final SparseArray keyGroupMappings = new SparseArray();
  /**
   * Lookup tables supplied from outside; clear leaves them untouched.
   */
  private SparseArray softKeyDefs;
  private SparseArray softKeyDefGroups;
  
  @Override
  public KeyMappingDef build()
  {
    return buildKeyMappingDef();
  }
  
  @Override
  public IBuilder parse(SimpleXmlParser xmlParser)
  {
    return parseNode(xmlParser);
  }
  
  @Override
  public IBuilder reset()
  {
    return clear();
  }
  
  public KeyMappingDef buildKeyMappingDef()
  {
    return new KeyMappingDef(copyValues(keyMappings), copyValues(keyGroupMappings));
  }
  
  private static SparseArray copyValues(SparseArray mapping)
  {
    SparseArray copy = new SparseArray();
    for (int i = 0; i < mapping.size(); i++) {
      // Each entry is built into a StateToKeyMapping in a new SparseArray, so later puts on the
      // builders do not change which builders the returned def was made from.
      copy.put(mapping.keyAt(i), ((StateKeyMappingBuilder)mapping.valueAt(i)).build());
    }
    return copy;
  }
  
  public KeyMappingDefBuilder parseNode(SimpleXmlParser xmlParser)
  {
    try
    {
      String tag = xmlParser.getTagName();
      // States are parsed once before dispatch and used by all three tags.
      long[] states = parseStates(xmlParser.getAttributeSet(), "state", DEFAULT_STATES);
      if ("key_mapping".equals(tag))
      {
        xmlParser.parseNodes(new KeyMappingNodeHandler(this, states));
      }
      else if ("keygroup_mapping".equals(tag))
      {
        AttributeSet attrs = xmlParser.getAttributeSet();
        // A missing or non-resource attribute reads as 0, which is rejected.
        int groupId = attrs.getAttributeResourceValue(null, "group_view_id", 0);
        if (groupId == 0) {
          throw xmlParser.createException("SoftKeyViewGroup ID is not set or invalid.");
        }
        List<SoftKeyDef> keyDefs = new ArrayList();
        xmlParser.parseNodes(new KeyGroupMappingNodeHandler(this, keyDefs));
        // An empty group adds nothing, so no group mapping is created for that id.
        if (!keyDefs.isEmpty()) {
          putKeyDefs(groupId, (SoftKeyDef[])keyDefs.toArray(new SoftKeyDef[keyDefs.size()]), states);
        }
      }
      else if ("merge_key_mapping".equals(tag))
      {
        AttributeSet attrs = xmlParser.getAttributeSet();
        // Stays null when the attribute is absent, and matchesAnyState then never matches.
        long[] excludeStates = parseStates(attrs, "exclude_state", null);
        xmlParser.parseNodes(new MergeKeyMappingNodeHandler(this, states, excludeStates));
      }
      else
      {
        throw new XmlPullParserException("Unexpected xml node:" + tag);
      }
      return this;
    }
    catch (Throwable e)
    {
      // Rethrows checked XmlPullParserException as is, without wrapping it.
      throw rethrow(e);
    }
  }
  
  private static long[] parseStates(AttributeSet attrs, String attributeName, long[] defaultValue)
  {
    String value = attrs.getAttributeValue(null, attributeName);
    TextSplitter splitter = COMMA_SPLITTER;
    long[] result = null;
    if (!TextUtils.isEmpty(value)) {
      if (splitter == null)
      {
        result = new long[] { KeyboardStates.parseStates(value) };
      }
      else
      {
        ArrayList<Long> values = new ArrayList();
        for (String token : (Iterable<String>)splitter.split(value)) {
          values.add(Long.valueOf(KeyboardStates.parseStates(token)));
        }
        AttributeReader.removeTrailingItems(values, Long.valueOf(0L));
        // If every token was dropped, the default is returned instead of an empty array.
        if (!values.isEmpty()) {
          result = LongArrays.toLongArray(values);
        }
      }
    }
    // An empty or missing attribute also yields defaultValue, which may be null.
    return result == null ? defaultValue : result;
  }
  
  public KeyMappingDefBuilder putKeyDef(int softKeyDefId, SoftKeyDef softKeyDef, long... states)
  {
    // A null def is ignored, and then no mapping is created for the id; otherwise the same def is
    // stored under each given state.
    if (softKeyDef != null)
    {
      StateKeyMappingBuilder mappingBuilder = getOrCreateMapping(softKeyDefId);
      for (long state : states) {
        mappingBuilder.put(state, softKeyDef);
      }
    }
    return this;
  }
  
  public KeyMappingDefBuilder putKeyDefs(int softKeyDefGroupId, SoftKeyDef[] softKeyDefs, long... states)
  {
    if (softKeyDefs != null)
    {
      StateKeyMappingBuilder mappingBuilder = getOrCreateGroupMapping(softKeyDefGroupId);
      for (long state : states) {
        mappingBuilder.put(state, softKeyDefs);
      }
    }
    return this;
  }
  
  /**
   * Example: an entry at state 0x1 with filters {0x4} and excludeStates {0x8} keeps 0x1 as is,
   * puts the merged def at 0x5 and the unmerged def at 0x9. Entries whose own state already
   * contains an exclude state are kept unchanged.
   */
  public KeyMappingDefBuilder mergeKeyDef(int softKeyDefId, SoftKeyDef mergedKeyDef, long[] filters, long[] excludeStates)
  {
    StateKeyMappingBuilder mappingBuilder = getOrCreateMapping(softKeyDefId);
    // The mapping is snapshotted and the builder reset so the loop can rewrite entries while
    // iterating a fixed copy.
    StateToKeyMapping mapping = mappingBuilder.build();
    mappingBuilder.reset();
    for (int i = 0; i < mapping.keys.length; i++)
    {
      long state = mapping.keys[i];
      SoftKeyDef keyDef = ((SoftKeyDef[])mapping.values)[i];
      mappingBuilder.putOverriding(state, keyDef);
      if ((keyDef != null) && (!matchesAnyState(state, excludeStates)))
      {
        boolean needStatesFilterMapping = false;
        for (long filter : filters) {
          if (!matchesAnyState(filter | state, excludeStates))
          {
            if (this.mappingBuilder == null) {
              this.mappingBuilder = new SoftKeyDefBuilder();
            }
            // reset first so no field from the previous merge carries over into this copy.
            SoftKeyDef childKeyDef = this.mappingBuilder.reset().copyFrom(keyDef).mergeFrom(mergedKeyDef).build();
            mappingBuilder.putOverriding(filter | state, childKeyDef);
            needStatesFilterMapping = true;
          }
        }
        // Keep the unmerged key for the excluded states.
        if ((needStatesFilterMapping) && (excludeStates != null)) {
          for (long newState : excludeStates) {
            mappingBuilder.putOverriding(newState | state, keyDef);
          }
        }
      }
    }
    return this;
  }
  
  /**
   * True when state holds every bit of some query, so query 0x8 matches 0x9 but not 0x1, and a
   * query of 0 matches any state.
   */
  private static boolean matchesAnyState(long state, long[] querys)
  {
    if (querys != null) {
      for (long query : querys) {
        if ((state & query) == query) {
          return true;
        }
      }
    }
    return false;
  }
  
  public KeyMappingDefBuilder clear()
  {
    // Only the accumulated mappings are dropped; the soft key def tables stay set.
    this.mappingBuilder = null;
    this.keyMappings.clear();
    this.keyGroupMappings.clear();
    return this;
  }
  
  StateKeyMappingBuilder getOrCreateMapping(int softKeyDefId)
  {
    // Creates on first access, so any id passed to mergeKeyDef gets an entry even if it had no
    // mapping.
    StateKeyMappingBuilder mapping = (StateKeyMappingBuilder)this.keyMappings.get(softKeyDefId);
    if (mapping == null)
    {
      mapping = new StateKeyMappingBuilder(softKeyDefFactory);
      this.keyMappings.put(softKeyDefId, mapping);
    }
    return mapping;
  }
  
  StateKeyMappingBuilder getOrCreateGroupMapping(int softKeyDefGroupId)
  {
    StateKeyMappingBuilder mapping = (StateKeyMappingBuilder)this.keyGroupMappings.get(softKeyDefGroupId);
    if (mapping == null)
    {
      mapping = new StateKeyMappingBuilder(softKeyDefGroupFactory);
      this.keyGroupMappings.put(softKeyDefGroupId, mapping);
    }
    return mapping;
  }
  
  public KeyMappingDefBuilder setSoftKeyDefs(SparseArray softKeyDefs)
  {
    this.softKeyDefs = softKeyDefs;
    return this;
  }
  
  public KeyMappingDefBuilder setSoftKeyDefGroups(SparseArray softKeyDefGroups)
  {
    this.softKeyDefGroups = softKeyDefGroups;
    return this;
  }
  
  SoftKeyDef getSoftKeyDef(int softKeyDefId)
  {
    SoftKeyDef keyDef;
    // The default id bypasses the table, so it works before setSoftKeyDefs.
    if (softKeyDefId == FrameworkResourceIds.DEFAULT_SOFT_KEY_DEF_ID)
    {
      keyDef = SoftKeyDef.DEFAULT;
    }
    else
    {
      keyDef = (SoftKeyDef)this.softKeyDefs.get(softKeyDefId);
      // Unknown ids return null; the error is logged only in debug builds.
      if ((keyDef == null) && (DebugFlags.DEBUG)) {
        Logger.e("SoftKeyDef 0x%x has not been defined.", new Object[] { Integer.valueOf(softKeyDefId) });
      }
    }
    return keyDef;
  }
  
  SoftKeyDef[] getSoftKeyDefGroup(int groupId)
  {
    SoftKeyDef[] keyDefs = (SoftKeyDef[])this.softKeyDefGroups.get(groupId);
    // An unknown group id returns null, logged only in debug builds.
    if ((keyDefs == null) && (DebugFlags.DEBUG)) {
      Logger.e("SoftKeyDefGroup 0x%x has not been defined.", new Object[] { Integer.valueOf(groupId) });
    }
    return keyDefs;
  }
  
  // Rethrows checked parser exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
