/*
 * Paints a 16:9 dark rectangle and, once a template is set, draws the template over it. Each
 * rocker becomes a stroked ring, and each position of every normal and virtual key becomes a
 * filled dot labelled with the key name. Template coordinates are converted to view coordinates by
 * separate horizontal and vertical factors, from the template's screen size to the view size. All
 * radii are derived from the view height. setTemplate stores the template and invalidates the
 * view, so the next draw shows it.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dortabex.center.bean.KeyMappingData;

/**
 * Draws a key template on a landscape screen outline: rockers as rings and keys as labelled dots,
 * at their positions scaled from the template's screen size to this view.
 */
public class KeyTemplatePreviewView extends View {

    private final Paint screenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rockerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyMappingData.KeyTemplate template;

    public KeyTemplatePreviewView(Context context) {
        this(context, null);
    }

    public KeyTemplatePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenPaint.setColor(Color.parseColor("#FF14181F"));
        keyPaint.setColor(Color.parseColor("#FFFF2E2E"));
        rockerPaint.setColor(Color.parseColor("#FF2E6BE6"));
        rockerPaint.setStyle(Paint.Style.STROKE);
        rockerPaint.setStrokeWidth(4);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTemplate(KeyMappingData.KeyTemplate template) {
        this.template = template;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at 9/16 whatever the height spec says; a width of 1600 px gives a
        // height of 900 px, and integer division rounds down any remainder.
        setMeasuredDimension(width, width * 9 / 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), screenPaint);
        if (template == null) {
            return;
        }
        // A zero template size falls back to 1920 by 1080, so the divisor is never zero. For
        // example, a 960 px wide view gives sx 0.5, so a key at x 1000 is drawn at 500.
        float sx = getWidth() / (template.getxScale() == 0 ? 1920f : template.getxScale());
        float sy = getHeight() / (template.getyScale() == 0 ? 1080f : template.getyScale());
        // The key dot radius is 1/24 of the height, which is 37.5 px on a 900 px view; rocker
        // rings use three times that.
        float r = getHeight() / 24f;
        if (template.getRockerList() != null) {
            for (KeyMappingData.Rocker rocker : template.getRockerList()) {
                if (rocker != null && rocker.getPosition() != null) {
                    canvas.drawCircle(rocker.getPosition().getX() * sx, rocker.getPosition().getY() * sy, r * 3, rockerPaint);
                }
            }
        }
        drawKeys(canvas, template.getNormalKeyList(), sx, sy, r);
        drawKeys(canvas, template.getVirtualKeyList(), sx, sy, r);
    }

    private void drawKeys(Canvas canvas, java.util.List<KeyMappingData.NormalKey> keys, float sx, float sy, float r) {
        if (keys == null) {
            return;
        }
        for (KeyMappingData.NormalKey key : keys) {
            if (key == null || key.getMultiFunctionKeyList() == null) {
                continue;
            }
            for (KeyMappingData.MultiFunctionKey sub : key.getMultiFunctionKeyList()) {
                if (sub == null || sub.getPosition() == null) {
                    continue;
                }
                float x = sub.getPosition().getX() * sx;
                float y = sub.getPosition().getY() * sy;
                canvas.drawCircle(x, y, r, keyPaint);
                if (key.getKeyName() != null) {
                    // The label sits below the dot, with its baseline 2.2 radii under the centre;
                    // a key with several positions gets its name under each one.
                    canvas.drawText(key.getKeyName(), x, y + r * 2.2f, textPaint);
                }
            }
        }
    }
}
