package com.fenvetix.platform.activity.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录联系人的头像: 名字的第一个字写在一块按名字取色的底色上; 没有名字时用默认头像.
 */
public class PhoneBookHeadManager {
    private static final int SIZE = 96;
    private static final int[] COLORS = {0xFF3F7FBF, 0xFF2E9E4F, 0xFFD9822B, 0xFF8E44AD, 0xFFC0392B, 0xFF16A085};

    private static PhoneBookHeadManager instance;

    /** One drawn head per name. */
    private final Map<String, Bitmap> heads = new HashMap<String, Bitmap>();

    private PhoneBookHeadManager() {
    }

    public static synchronized PhoneBookHeadManager getInstance() {
        if (instance == null) {
            instance = new PhoneBookHeadManager();
        }
        return instance;
    }

    public final void loadHead(String name, ImageView imageView) {
        if (StringUtil.isBlank(name)) {
            imageView.setImageResource(R.drawable.login_default_head);
            return;
        }
        Bitmap head = heads.get(name);
        if (head == null) {
            head = drawHead(name);
            heads.put(name, head);
        }
        imageView.setImageBitmap(head);
    }

    private static Bitmap drawHead(String name) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length]);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        String first = name.trim().substring(0, 1).toUpperCase();
        canvas.drawText(first, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
