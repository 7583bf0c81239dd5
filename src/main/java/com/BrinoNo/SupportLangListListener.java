package com.BrinoNo;

import java.util.List;

/**
 * Receives the language codes the translation service supports, or null on failure.
 */
public interface SupportLangListListener {
    void transSupportLangListResult(List<String> languageList);
}
