/*
 * Builds one MessageDescriptor per sync message as a public constant, then gives every descriptor
 * its fields in a single static block. Each addField call passes a numeric code, a field number
 * that matches the constants in the MessageTypes$ interfaces, and a third argument. That argument
 * is null, a literal, MessageDefaults.DEFAULT_BOOLEAN, or another descriptor for a nested message.
 * Auth, key, value and item descriptors are filled first and then nested into the clear, upload
 * and download requests.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

import unnamed.MessageDefaults;
import unnamed.MessageDescriptor;

/**
 * Defines protobuffer message types used in HMM sync.
 */
public class MessageTypes {
  /**
   * Each descriptor starts empty and gains fields only when the static block below runs, after
   * every initializer here.
   */
  public static final MessageDescriptor TYPE_CSRPC_REQUEST = new MessageDescriptor();
  public static final MessageDescriptor TYPE_CSRPC_RESPONSE = new MessageDescriptor();
  /**
   * TYPE_GAIA and TYPE_OAuth2 each get fields 1 and 2 (the token, then MID); TYPE_GUID gets only
   * field 1.
   */
  public static final MessageDescriptor TYPE_GAIA = new MessageDescriptor();
  public static final MessageDescriptor TYPE_GUID = new MessageDescriptor();
  public static final MessageDescriptor TYPE_OAuth2 = new MessageDescriptor();
  /**
   * Has one field per auth scheme, numbered as in MessageTypes$IAUTH (GAIA 1, GUID 2, OAuth2 3),
   * each nesting the descriptor declared just above.
   */
  public static final MessageDescriptor TYPE_AUTH = new MessageDescriptor();
  public static final MessageDescriptor TYPE_USER_DICTIONARY_KEY = new MessageDescriptor();
  public static final MessageDescriptor TYPE_USER_DICTIONARY_VALUE = new MessageDescriptor();
  public static final MessageDescriptor TYPE_SYNC_KEY = new MessageDescriptor();
  public static final MessageDescriptor TYPE_SYNC_VALUE = new MessageDescriptor();
  public static final MessageDescriptor TYPE_SYNC_ITEM = new MessageDescriptor();

  /**
   * The three requests share VERSION at 1 and AUTH at 2, nesting TYPE_AUTH, and give their CLIENT
   * field 1, which is ANDROID in MessageTypes$IClient.
   */
  public static final MessageDescriptor TYPE_CLEAR_REQUEST = new MessageDescriptor();
  public static final MessageDescriptor TYPE_CLEAR_RESPONSE = new MessageDescriptor();

  public static final MessageDescriptor TYPE_UPLOAD_REQUEST = new MessageDescriptor();
  public static final MessageDescriptor TYPE_UPLOAD_RESPONSE = new MessageDescriptor();

  /**
   * FIRST_REQUEST (5) gets MessageDefaults.DEFAULT_BOOLEAN; LIMIT_COUNT (8) and CAPACITY (9) get
   * null, while CLIENT (10) gets 1.
   */
  public static final MessageDescriptor TYPE_DOWNLOAD_REQUEST = new MessageDescriptor();
  public static final MessageDescriptor TYPE_DOWNLOAD_RESPONSE = new MessageDescriptor();

  public static final MessageDescriptor TYPE_PHRASE = new MessageDescriptor();
  public static final MessageDescriptor TYPE_DICTIONARY = new MessageDescriptor();

  public static final MessageDescriptor TYPE_PHRASE_ITEM = new MessageDescriptor();
  public static final MessageDescriptor TYPE_SYSDICT_DELTA_PACKAGE = new MessageDescriptor();

  static {
    /* CSRPC packet */
    TYPE_CSRPC_REQUEST
      .addField(292, 1, null);

    // ERROR_CODE (1) gets 0, the value of CSRPC_OK; ERROR_TEXT is field 2.
    TYPE_CSRPC_RESPONSE
      .addField(286, 1, 0)
      .addField(548, 2, null);

    /* GAIA auth */
    TYPE_GAIA
      .addField(292, 1, null)
      .addField(292, 2, null);

    /* GUID auth */
    TYPE_GUID
      .addField(292, 1, null);

    /* OAuth2 auth */
    TYPE_OAuth2
      .addField(292, 1, null)
      .addField(292, 2, null);

    /* auth */
    TYPE_AUTH
      .addField(539, 1, TYPE_GAIA)
      .addField(539, 2, TYPE_GUID)
      .addField(539, 3, TYPE_OAuth2);

    /* user dictionary types */
    TYPE_USER_DICTIONARY_KEY
      .addField(292, 1, null)
      .addField(292, 2, null);

    TYPE_USER_DICTIONARY_VALUE
      .addField(277, 1, null);

    // Registers only the UserDictionaryKey variant (1), nesting TYPE_USER_DICTIONARY_KEY;
    // TYPE_SYNC_VALUE below does the same with UserDictionaryValue.
    TYPE_SYNC_KEY
      .addField(539, 1, TYPE_USER_DICTIONARY_KEY);

    TYPE_SYNC_VALUE
      .addField(539, 1, TYPE_USER_DICTIONARY_VALUE);

    // Numbered as in MessageTypes$ISyncItem: COMPONENT 1, KEY 2, VALUE 3, DELETED 4 (given
    // MessageDefaults.DEFAULT_BOOLEAN), MODIFIED_TIMESTAMP 5, MID 6.
    TYPE_SYNC_ITEM
      .addField(285, 1, null)
      .addField(283, 2, null)
      .addField(283, 3, null)
      .addField(536, 4, MessageDefaults.DEFAULT_BOOLEAN)
      .addField(532, 5, null)
      .addField(548, 6, null);

    /* Clear(zero) messages */
    TYPE_CLEAR_REQUEST
      .addField(277, 1, null)
      .addField(283, 2, TYPE_AUTH)
      .addField(1053, 3, null)
      .addField(541, 4, 1);

    TYPE_CLEAR_RESPONSE
      .addField(286, 1, null);

    /* Upload messages */
    TYPE_UPLOAD_REQUEST
      .addField(277, 1, null)
      .addField(283, 2, TYPE_AUTH)
      .addField(1049, 3, TYPE_SYNC_ITEM)
      .addField(532, 4, null)
      .addField(541, 5, 1);

    TYPE_UPLOAD_RESPONSE
      .addField(286, 1, null);

    /* Download messages */
    TYPE_DOWNLOAD_REQUEST
      .addField(277, 1, null)
      .addField(283, 2, TYPE_AUTH)
      .addField(276, 3, null)
      .addField(536, 5, MessageDefaults.DEFAULT_BOOLEAN)
      .addField(1053, 7, null)
      .addField(541, 8, null)
      .addField(541, 9, null)
      .addField(541, 10, 1);

    // ERROR gets 1, SYNC_OK, where the clear and upload responses pass null; ITEMS at 3 repeats
    // TYPE_SYNC_ITEM.
    TYPE_DOWNLOAD_RESPONSE
      .addField(286, 1, 1)
      .addField(532, 2, null)
      .addField(1051, 3, TYPE_SYNC_ITEM);

    // Sysdict Delta
    TYPE_PHRASE
      .addField(292, 1, null)
      .addField(292, 2, null)
      .addField(276, 3, null)
      .addField(276, 4, null);

    // PHRASES (1) repeats TYPE_PHRASE, whose four fields are set just above.
    TYPE_DICTIONARY
      .addField(1051, 1, TYPE_PHRASE);

    // PHRASE_ITEM (3) nests TYPE_PHRASE_ITEM, which exists as an object already, though its own
    // fields are added only in the next statement.
    TYPE_SYSDICT_DELTA_PACKAGE
      .addField(285, 1, null)
      .addField(285, 2, null)
      .addField(1051, 3, TYPE_PHRASE_ITEM)
      .addField(536, 4, null)
      .addField(1060, 5, null);

    TYPE_PHRASE_ITEM
      .addField(292, 1, null)
      .addField(292, 2, null)
      .addField(285, 3, null)
      .addField(285, 4, null)
      .addField(280, 5, null);
  }
}
