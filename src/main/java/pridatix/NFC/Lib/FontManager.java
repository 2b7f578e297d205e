/*
 * Loads the icon font from assets on the first request and returns that same Typeface afterwards,
 * cached in a static field for the whole process.
 */
package pridatix.NFC.Lib;

import android.content.Context;
import android.graphics.Typeface;

// Czcionka ikon, wczytywana raz z assets
public class FontManager {
    public static final String ICONS_FONT = "fonts/icons.ttf";
    private static Typeface typeface;

    public static Typeface getTypeface(Context ctx) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(ctx.getAssets(), ICONS_FONT);
        return typeface;
    }
}
