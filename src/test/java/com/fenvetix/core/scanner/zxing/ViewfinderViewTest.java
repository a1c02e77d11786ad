package com.fenvetix.core.scanner.zxing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewfinderViewTest {

    /** Its strings, colours and images load; with no camera it draws nothing. */
    @Test
    public void loadsResourcesAndSkipsDrawingWithoutCamera() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewfinderView view = new ViewfinderView(activity, null);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(5, 5));
    }
}
