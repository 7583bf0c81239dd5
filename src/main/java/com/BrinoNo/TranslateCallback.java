package com.BrinoNo;

/**
 * Result of one Cloud Translation request: the detected source language and the translated text,
 * or a failure.
 */
public interface TranslateCallback {
    void translateSuccess(String sourceLang, String translated);
    void translateFailure();
}
