/*
 * Reacts to a row picked in the country list dialog: it reads the row's title, emoji string and
 * base string from the adapter, shows the emoji on the search-mode text view, and keeps the base
 * string as the place-search country code only when it is two alphabetic characters. A rejected
 * code leaves the earlier country code in place and shows a failure toast.
 */
package com.BrinoNo;

class PlaceSearchCountryClickListener implements cwoodGlobalMethod.listClickListener {
    final PlaceSearchRestrictionTask restrictionTask;
    final EmojiTextCheckMarkListAdapter countrySelectAdapter;

    PlaceSearchCountryClickListener(PlaceSearchRestrictionTask restrictionTask, EmojiTextCheckMarkListAdapter countrySelectAdapter) {
        this.restrictionTask = restrictionTask;
        this.countrySelectAdapter = countrySelectAdapter;
    }

    @Override
    public void clickFinished(int which) {
        String countryName = countrySelectAdapter.getItemTitle(which);
        String emojiStrSel = countrySelectAdapter.getItemEmojiString(which);
        String countryCode = countrySelectAdapter.getItemEmojiBaseString(which);

        restrictionTask.iconClickListener.placeSearchActivity.mSearchModeEmojiTextView.setText(emojiStrSel);

        // For example "GB" passes both checks and is stored, while a base string of any other
        // length, or one holding a non-letter, goes to the toast branch.
        if (countryCode.length() == 2 && Character.isAlphabetic(countryCode.codePointAt(0)) && Character.isAlphabetic(countryCode.codePointAt(1))) {
            ImageButtonClickListener.clickCount_placeSearchCountryCode = countryCode;
        } else {
            if (!restrictionTask.iconClickListener.placeSearchActivity.mActivity.isFinishing() && restrictionTask.iconClickListener.placeSearchActivity.mToast != null) {
                restrictionTask.iconClickListener.placeSearchActivity.mToast.setText(R.string.fail_country_code_tst);
                restrictionTask.iconClickListener.placeSearchActivity.mToast.show();
            }
        }
        new StringBuilder().append("### Country Name : ").append(countryName).append("   ### Country Code : ").append(ImageButtonClickListener.clickCount_placeSearchCountryCode).append("   ### Emoji Flag : ").append(emojiStrSel);
    }
}
