/*
 * Runs the app's launch path under Robolectric against the local BackendServer. It resolves the
 * launcher intent, builds the splash activity from it, and follows the activity the splash starts
 * through TestSupport.next. It then reads the main screen's grid by asking the adapter for each
 * row view directly, and draws the decor view into a bitmap that is saved under target.
 */
package br.com.ixnorio.primespotcity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.MainActivity_;
import br.com.ixnorio.primespotcity.Activities.SplashActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, as the README runs it: the launcher intent opens the splash, which opens the
 * main screen with its section grid. Prints the sections and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends TestSupport {

    @Test
    public void launcherOpensMainScreenWithSections() throws Exception {
        // Started before any activity is built, so requests made while the screens are set up find
        // the server running.
        BackendServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getLaunchIntentForPackage gives null when no launcher activity is declared, which would
        // make this line throw. Otherwise the check requires the launcher entry to be the
        // generated SplashActivity_ subclass.
        assertEquals(SplashActivity_.class.getName(), launcher.getComponent().getClassName());

        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, launcher).setup().get();
        // next waits for the splash to start its next activity and builds that one from the
        // started intent, so the cast to MainActivity_ holds only if the splash goes to the main
        // screen.
        MainActivity_ main = TestSupport.next(splash);
        TestSupport.waitFor(() -> main.findViewById(R.id.gridView) != null);

        GridView grid = (GridView) main.findViewById(R.id.gridView);
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row for each position,
            // independent of which rows the grid has laid out.
            View row = grid.getAdapter().getView(i, null, grid);
            sections.add(((TextView) row.findViewById(R.id.section_name)).getText().toString());
        }
        System.out.println("Tela principal: " + sections);
        assertEquals(6, sections.size());
        assertTrue(sections.contains(main.getString(R.string.cidade)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.internetPublicaView).getVisibility());

        View root = main.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480×800 so the drawing fills the
        // bitmap of the same size. Real pixels come from the native graphics mode set on the
        // class.
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(shot));
        // The path is relative, so the file lands in target under the test's working directory.
        // FileOutputStream throws if that folder does not exist.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Captura de tela: " + file.getAbsolutePath());
    }
}
