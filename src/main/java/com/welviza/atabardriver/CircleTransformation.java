/*
 * A Picasso Transformation that crops the source to its centred square and paints it as a circle
 * through a clamped BitmapShader. A white, anti-aliased ring STROKE_WIDTH pixels wide is then
 * drawn around it. The source and the square crop are both recycled, and only the new circular
 * bitmap is returned.
 */
package com.welviza.atabardriver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {
private static final int STROKE_WIDTH = 3;

public CircleTransformation(Context context)
{

}

@Override
public Bitmap transform(Bitmap source) {
int size = Math.min(source.getWidth(), source.getHeight());

// Centres the crop: a 200x100 source gives size 100, x 50 and y 0.
int x = (source.getWidth() - size) / 2;
int y = (source.getHeight() - size) / 2;

Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
// createBitmap can return the source itself when no crop is needed, so the source is recycled only
// when it differs.
if (squaredBitmap != source) {
source.recycle();
}

Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

Canvas canvas = new Canvas(bitmap);
Paint paint = new Paint();
BitmapShader shader = new BitmapShader(squaredBitmap,
 BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
paint.setShader(shader);

Paint paint_ = new Paint();
paint_.setColor(Color.WHITE);
paint_.setStyle(Paint.Style.STROKE);
paint_.setStrokeWidth(STROKE_WIDTH);
paint_.setAntiAlias(true);

float r = size / 2f;
canvas.drawCircle(r, r, r, paint);
canvas.drawCircle(r, r, r - 1, paint_);

squaredBitmap.recycle();
return bitmap;
}

@Override
public String key() {
// The key is a constant, so every instance shares one cache key.
return "circleTransformation()";
}
}
