/*
 * Grants the permissions the app's manifest requests, builds the chosen activity through create,
 * start and resume, and drains the main looper so work posted during startup has run. It then
 * walks the window's view tree depth first and prints each visible non-empty text. In native
 * graphics mode it also draws the whole window into a bitmap and saves it as a PNG; in any other
 * mode the run stops after the texts.
 */
package com.cyvato.educacion_bt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the device's part (the user accepts the permission dialog), starts the activity
 * named by -Dactivity (default MainActivity) and prints the texts on screen; with
 * -Drobolectric.graphicsMode=NATIVE it also writes target/screen.png. Not named *Test, so the plain
 * test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, and the grant comes before
        // the activity is built so its startup checks already find the permissions granted.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        String name = System.getProperty("activity", "MainActivity");
        // A name with a dot is taken as fully qualified; otherwise the app package is prefixed, so
        // "TemaActivity" becomes com.cyvato.educacion_bt.TemaActivity. asSubclass throws
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(name.contains(".") ? name : "com.cyvato.educacion_bt." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Runs tasks posted during startup, so content shown by posted work is on screen before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Outside native graphics, drawing produces no real pixels, so the screenshot step is
        // skipped.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        // Math.max keeps each side at least 1, because createBitmap rejects a zero width or
        // height, for example when the decor view was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist; FileOutputStream throws FileNotFoundException
        // otherwise.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // A GONE or INVISIBLE view hides its whole subtree, so the method returns before visiting
        // the children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews as well, so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
