/*
 * Replays recorded drawing onto an off-screen ARGB bitmap and paints that bitmap whenever the view
 * draws. Width and height come from setSize or from layout. The first paint setup lazily builds
 * the bitmap, its canvas, the shared Paint and a reusable Path. Stroke records from setDrawVO or
 * setDrawInfo load their color and width into fields, adjust the paint by type, and draw their
 * points into the bitmap. setDrawText lays wrapped text into the same bitmap, and onDraw shows
 * nothing until that setup has run.
 */
package com.elrotra.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.elrotra.vo.ChartData;
import com.elrotra.vo.ScaleData;

import java.util.ArrayList;

/**
 * @class_describe 画板
 */
public class DrawPan extends View {

    private Canvas bitmapCanvas;
    private Path path;
    private Paint bitmapPaint;
    private Bitmap bitmap;
    private Canvas currentCanvas;
    private BitmapFactory.Options options;
    private Paint paint;
    /**
     * Static, so every DrawPan shares this value with strokeWidth; setPaintType and setDrawVO
     * overwrite them for all instances.
     */
    private static Paint.Style strokeStyle = Paint.Style.STROKE;
    private static int strokeWidth = 3;// 画笔宽度
    private int color = 0xffff0000;// 画笔颜色
    /**
     * Becomes true only in initCanvasAndPaint, after the bitmap, its canvas and the paint exist.
     */
    private Boolean ready = false;
    /**
     * These three strings are compared with ChartData.type in setPaintType; any other type leaves
     * the paint as applyPaint set it.
     */
    private static String pencilType = "pencil";
    private static String ccType = "cc";
    private static String eraseType = "earse";
    private int width;
    private int height;

    public DrawPan(Context c) {
        super(c);
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inTempStorage = new byte[12 * 1024];
    }

    public DrawPan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales by screen density and adds 0.5 without rounding, so 10 at density 2.0 returns 20.5.
     */
    private float toPx(int inputPx) {
        final float scale = getResources().getDisplayMetrics().density;
        float px = (inputPx * scale + 0.5f);
        return px;
    }

    private void initCanvasAndPaint() {
        // Without a width no bitmap can be made, so ready stays false and applyPaint will try this
        // setup again on its next call.
        if (width <= 0) {
            return;
        }

        // 实例化一个画布宽和高为width,height的Bitmap,画布的位图
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmapCanvas = new Canvas(bitmap); // 将画布设置为bitmap

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true); // 封抖动
        paint.setStrokeJoin(Paint.Join.ROUND); // 圆角
        paint.setStrokeCap(Paint.Cap.ROUND); // 画笔类型
        path = new Path();

        bitmapPaint = new Paint();
        ready = true;
    }

    private void applyPaint() {
        if (!ready) {
            initCanvasAndPaint();
        }
        // Forces the top byte to opaque, so 0x00123456 becomes 0xff123456 and a color with no
        // alpha still shows.
        color = color | 0xff000000;
        if (paint == null) {
            initCanvasAndPaint();
        }
        paint.setColor(color); // 画笔的颜色
        paint.setStyle(strokeStyle);
        paint.setStrokeWidth(strokeWidth); // 画笔的宽度
    }

    /**
     * Runs after applyPaint, so it overrides that call's settings for this record. The mode is
     * cleared first so an earlier erase does not carry over. A style set here reaches the paint
     * only at the next applyPaint.
     */
    private void setPaintType(ChartData data) {
        paint.setXfermode(null);
        if (data.type.equals(ccType)) {
            strokeStyle = Paint.Style.STROKE;
            // 119 of 255 makes this stroke semi-transparent; it must follow setColor, which resets
            // alpha.
            paint.setAlpha(119);
        } else if (data.type.equals(pencilType)) {
            strokeStyle = Paint.Style.STROKE;
        } else if (data.type.equals(eraseType)) {
            paint.setColor(0xFF000000);
            // DST_OUT clears bitmap pixels under the stroke to transparent; the width is tripled,
            // so 4 becomes 12.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setStrokeWidth(data.strokeWidth * 3);
        }
    }

    public void recycleResources() {
        if (bitmapCanvas != null) {
            bitmapCanvas = null;
        }
        // After the bitmap is released, onDraw makes a blank one of the current size if ready is
        // still true.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // 对画布的绘图的方法(清屏)
    public void clearCanvas() {
        // currentCanvas is set only in onDraw, so clearing does nothing until the view has drawn
        // once. The old bitmap is replaced with a new transparent one instead of being painted
        // over.
        if (currentCanvas != null) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            path.reset();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) { // 重写onDraw函数
        if (ready) {
            currentCanvas = canvas;
            bitmapPaint = new Paint();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            // setPath resets the path after each stroke, so this normally adds nothing on top of
            // the bitmap.
            canvas.drawPath(path, paint); // 画笔绘画经过的线路
        }
    }

    // 记录新的宽高
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is only stored; an existing bitmap keeps its old dimensions until clearCanvas
        // or a fresh setup.
        width = w;
        height = h;
    }

    // 回放接口对外提供直接设置画图信息接口
    public void setDrawInfo(ArrayList<ChartData> chartDatas) {
        // Records replay in list order, so later strokes lie on top and an erase record only
        // removes what earlier records drew.
        for (int i = 0; i < chartDatas.size(); i++) {
            ChartData data = chartDatas.get(i);
            setDrawVO(data);
        }
    }

    // 设置文本绘图
    public void setDrawText(ScaleData data) {
        // The text color is also stored in the shared color field and made opaque the same way
        // strokes are.
        color = data.color;
        color = color | 0xff000000;
        TextPaint tp = new TextPaint();
        tp.setARGB(0xFF, 0, 0, 0);
        tp.setColor(color);
        tp.setTextSize(data.textSize);
        tp.setAntiAlias(true);
        // A 10 dp offset moves the text below data.y.
        float titleY = toPx(10);
        // Makes sure the bitmap exists before a canvas is built on it.
        applyPaint();

        Canvas c = new Canvas(bitmap);
        // The wrap width is data.width plus 5, cut to an int, so 120.7 gives 125.
        StaticLayout sl = new StaticLayout(data.text, tp, (int) data.width + 5,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // Moves the origin so the layout's top-left lands at x and at y plus the offset.
        c.translate(data.x, data.y + titleY);
        sl.draw(c);
        invalidate();
    }

    // 设置文本绘图
    public void setDrawTextArr(ArrayList<ScaleData> datas) {
        for (int i = 0; i < datas.size(); i++) {
            ScaleData data = datas.get(i);
            setDrawText(data);
        }
    }

    public void setDrawVO(ChartData data) {
        color = data.color;
        strokeWidth = data.strokeWidth;
        applyPaint();
        setPaintType(data);
        // Points are a flat list of x,y pairs.
        float[] path = data.points;
        setPath(path);
    }

    public void setPath(float[] drawPoints) {
        if (drawPoints.length == 0)
            return;
        // The first pair starts the line and each later pair extends it.
        path.moveTo(drawPoints[0], drawPoints[1]);
        for (int i = 2; i < drawPoints.length; i += 2) {
            // Drops an unpaired trailing value, so five values give one moveTo, one lineTo, and
            // the fifth is ignored.
            if (i + 1 < drawPoints.length)
                path.lineTo(drawPoints[i], drawPoints[i + 1]);
        }
        // The stroke goes into the bitmap at once so it lasts. The path is then reset for reuse by
        // the next record.
        bitmapCanvas.drawPath(path, paint);
        path.reset();
        invalidate();
    }

}
