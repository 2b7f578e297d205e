/*
 * Starts the server stub and the main screen under Robolectric, prints the stub URL and the
 * visible texts, and saves the rendered screen as a PNG. It asserts nothing; its output goes to
 * standard out and to a file.
 */
package pridatix.NFC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.AppSrvStub;

/**
 * Przyklad uruchomienia (README): zastepczy serwer na 127.0.0.1, App i MainActivity pod
 * Robolectric, teksty ekranu glownego na wyjsciu i jego obraz w target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        System.out.println("Serwer: " + AppSrvStub.start().getUrl());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = a.getWindow().getDecorView().getRootView();
        Wypisz(a.findViewById(android.R.id.content));
        // NATIVE graphics mode lets draw fill the bitmap with real pixels at the size of the decor
        // view.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory, and the target folder must exist or
        // opening the stream throws.
        try (FileOutputStream f = new FileOutputStream("target/main.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Obraz ekranu: target/main.png");
    }

    private static void Wypisz(View v) {
        // Visibility is checked only on the TextView itself; the walk still enters hidden groups,
        // so a visible text inside a hidden parent is printed too.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                Wypisz(((ViewGroup) v).getChildAt(i));
    }
}
