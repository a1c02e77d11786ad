/*
 * Draws its image, then, when rect is set, a red 3 px outline mapped from a 480×640 design space
 * onto the view with a uniform fit-and-centre scale.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FrasImageView extends ImageView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF rect = null;

    private float designWidth = 480;
    private float designHeight = 640;

    public FrasImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3.0f);
    }

    /**
     * 绘制人脸识别的区域
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect != null){
            //图片是自适应屏幕大小，因此需要矩阵变化。
            float ratioX = (float)((getWidth() / designWidth));
            float ratioY = (float)((getHeight() / designHeight));
            // The smaller ratio fits the design box inside the view. For a 960×960 view, ratioX is
            // 2 and ratioY is 1.5, giving ratio 1.5, xOffset (960 − 720) / 2 = 120 and yOffset 0.
            float ratio = (float)(ratioX < ratioY ? ratioX : ratioY);
            float xOffset = (getWidth() - ratio * designWidth) / 2;
            float yOffset = (getHeight() - ratio * designHeight) / 2;

            //重新设置坐标计算方式，使检测区域更合理。
            rect.left = (float)(rect.left * (ratio * 1.1));
            rect.top = (float)(rect.top * (ratio * 0.9));
            rect.right = rect.right * ratio;
            rect.bottom = (float)(rect.bottom * (ratio * 1.1));

            rect.offset(xOffset, yOffset);
            canvas.drawRect(rect, paint);
        }
    }
}
