/*
 * Returns a PrecomputedText.Params.Builder seeded with the given TextPaint; other text-layout
 * settings stay at the builder's defaults.
 */
package textlayout;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class TextParamsFactory {

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
