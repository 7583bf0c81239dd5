package com.BrinoNo;

import java.util.HashMap;

/**
 * Receives the supported languages as code to name, or null on failure.
 */
public interface SupportLangMapListener {
    void transSupportLangHashMapResult(HashMap<String, String> languageMap);
}
