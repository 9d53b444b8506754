/*
 * Draws the screen into a PNG once the login panel has faded in, then prints which of the three
 * panels shows, reusing MainActivityTest's launch, idle and shows helpers. NATIVE graphics mode
 * makes draw produce real pixels.
 */
package com.rendadex.zy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gamesdk.GameSdkServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app under Robolectric, its host here, and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        GameSdkServer.start();
        MainActivity activity = MainActivityTest.launch().get();
        // 1600 ms is the wait after which MainActivityTest expects the login panel shown at full
        // alpha.
        MainActivityTest.idle(1600);
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must exist, since FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int id : new int[] {R.id.ll_login_bg, R.id.ll_guest_bg, R.id.ll_guest_account_bg}) {
            boolean shows = MainActivityTest.shows(activity, id);
            System.out.println(activity.getResources().getResourceEntryName(id) + (shows ? ": shows" : ": hidden"));
        }
        System.out.println("screenshot: target/screen.png");
    }
}
