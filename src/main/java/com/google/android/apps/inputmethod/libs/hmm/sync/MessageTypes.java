package com.google.android.apps.inputmethod.libs.hmm.sync;

import unnamed.yR;
import unnamed.yS;

/**
 * Defines protobuffer message types used in HMM sync.
 */
public class MessageTypes {
  /**
   * All types are built by these initializers before the static block runs, so one type can be
   * passed into another's calls before its own calls have run.
   */
  public static final yS TYPE_CSRPC_REQUEST = new yS();
  public static final yS TYPE_CSRPC_RESPONSE = new yS();
  public static final yS TYPE_GAIA = new yS();
  public static final yS TYPE_GUID = new yS();
  public static final yS TYPE_OAuth2 = new yS();
  public static final yS TYPE_AUTH = new yS();
  public static final yS TYPE_USER_DICTIONARY_KEY = new yS();
  public static final yS TYPE_USER_DICTIONARY_VALUE = new yS();
  public static final yS TYPE_SYNC_KEY = new yS();
  public static final yS TYPE_SYNC_VALUE = new yS();
  public static final yS TYPE_SYNC_ITEM = new yS();

  public static final yS TYPE_CLEAR_REQUEST = new yS();
  public static final yS TYPE_CLEAR_RESPONSE = new yS();

  public static final yS TYPE_UPLOAD_REQUEST = new yS();
  public static final yS TYPE_UPLOAD_RESPONSE = new yS();

  public static final yS TYPE_DOWNLOAD_REQUEST = new yS();
  public static final yS TYPE_DOWNLOAD_RESPONSE = new yS();

  public static final yS TYPE_PHRASE = new yS();
  public static final yS TYPE_DICTIONARY = new yS();

  public static final yS TYPE_PHRASE_ITEM = new yS();
  public static final yS TYPE_SYSDICT_DELTA_PACKAGE = new yS();

  static {
    /* CSRPC packet */
    TYPE_CSRPC_REQUEST
      .a(292, 1, null);

    TYPE_CSRPC_RESPONSE
      .a(286, 1, 0)
      .a(548, 2, null);

    /* GAIA auth */
    TYPE_GAIA
      .a(292, 1, null)
      .a(292, 2, null);

    /* GUID auth */
    TYPE_GUID
      .a(292, 1, null);

    /* OAuth2 auth */
    TYPE_OAuth2
      .a(292, 1, null)
      .a(292, 2, null);

    /* auth */
    TYPE_AUTH
      .a(539, 1, TYPE_GAIA)
      .a(539, 2, TYPE_GUID)
      .a(539, 3, TYPE_OAuth2);

    /* user dictionary types */
    TYPE_USER_DICTIONARY_KEY
      .a(292, 1, null)
      .a(292, 2, null);

    TYPE_USER_DICTIONARY_VALUE
      .a(277, 1, null);

    TYPE_SYNC_KEY
      .a(539, 1, TYPE_USER_DICTIONARY_KEY);

    TYPE_SYNC_VALUE
      .a(539, 1, TYPE_USER_DICTIONARY_VALUE);

    // The second arguments follow ISyncItem: 1 component, 2 key, 3 value, 4 deleted, 5 modified
    // timestamp, 6 mid.
    TYPE_SYNC_ITEM
      .a(285, 1, null)
      .a(283, 2, null)
      .a(283, 3, null)
      .a(536, 4, yR.a)
      .a(532, 5, null)
      .a(548, 6, null);

    /* Clear(zero) messages */
    TYPE_CLEAR_REQUEST
      .a(277, 1, null)
      .a(283, 2, TYPE_AUTH)
      .a(1053, 3, null)
      .a(541, 4, 1);

    // Clear, upload and download responses all put the error under number 1, matching their
    // interfaces.
    TYPE_CLEAR_RESPONSE
      .a(286, 1, null);

    /* Upload messages */
    TYPE_UPLOAD_REQUEST
      .a(277, 1, null)
      .a(283, 2, TYPE_AUTH)
      .a(1049, 3, TYPE_SYNC_ITEM)
      .a(532, 4, null)
      .a(541, 5, 1);

    TYPE_UPLOAD_RESPONSE
      .a(286, 1, null);

    /* Download messages */
    TYPE_DOWNLOAD_REQUEST
      .a(277, 1, null)
      .a(283, 2, TYPE_AUTH)
      .a(276, 3, null)
      .a(536, 5, yR.a)
      .a(1053, 7, null)
      .a(541, 8, null)
      .a(541, 9, null)
      .a(541, 10, 1);

    // The numbers follow IDownloadResponse: 1 error, 2 download timestamp, 3 items.
    TYPE_DOWNLOAD_RESPONSE
      .a(286, 1, 1)
      .a(532, 2, null)
      .a(1051, 3, TYPE_SYNC_ITEM);

    // Sysdict Delta
    TYPE_PHRASE
      .a(292, 1, null)
      .a(292, 2, null)
      .a(276, 3, null)
      .a(276, 4, null);

    TYPE_DICTIONARY
      .a(1051, 1, TYPE_PHRASE);

    // TYPE_PHRASE_ITEM's own calls come later in this block; passing it works only because the
    // object already exists.
    TYPE_SYSDICT_DELTA_PACKAGE
      .a(285, 1, null)
      .a(285, 2, null)
      .a(1051, 3, TYPE_PHRASE_ITEM)
      .a(536, 4, null)
      .a(1060, 5, null);

    // The numbers follow PhraseItem: 1 phrase, 2 pinyin, 3 unigram index, 4 count, 5 is GBK.
    TYPE_PHRASE_ITEM
      .a(292, 1, null)
      .a(292, 2, null)
      .a(285, 3, null)
      .a(285, 4, null)
      .a(280, 5, null);
  }
}
