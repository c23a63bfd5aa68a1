package com.google.android.apps.inputmethod.libs.hmm;

/**
 * HMM candidate type.
 */
public enum CandidateType {
  // The default value for unknown types.
  INVALID_CANDIDATE_TYPE,

  // The candidate which is selected using a Viterbi path. It only consists of a single token.
  VITERBI_CANDIDATE,

  // The candidate which is selected using a state path. It only consists of a single token.
  STATE_CANDIDATE,

  // The candidate which is selected using a state path. It maybe consists of multiple tokens
  // because the mapping from PhoneticSequence to Token can be M to 1.
  PHONETIC_MAPPING_CANDIDATE,

  // The candidate which is converted from the word completion of a Trie dictionary.
  AUTO_COMPLETION_CANDIDATE,

  // The candidate which is converted from the word prediction of a Trie dictionary.
  PREDICTION_CANDIDATE,

  // The candidate which is converted from Viterbi candidates by auto completing them using n-gram.
  VIERBI_AUTO_COMPLETION_CANDIDATE,

  // The candidate which is selected using a confident token path.
  CONFIDENT_TOKEN_PATH_CANDIDATE,

  // The candidate is derived from text.
  EMOJI_CANDIDATE,
}
