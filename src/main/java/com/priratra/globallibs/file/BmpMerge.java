/*
 * Scales each bitmap to the widest bitmap's width, keeping its aspect ratio, and stacks the
 * results top to bottom in one ARGB_8888 bitmap. getSuitableWidth finds the target width,
 * getTotalHeight adds up the scaled heights to size the canvas, and mergeBitmaps draws each bitmap
 * at a running top offset.
 */
package com.priratra.globallibs.file;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

public class BmpMerge {
  /**
   * 将所有图片按比例缩放到最大宽度后, 纵向拼接成一张图片
   * */
  static public Bitmap mergeBitmaps(List<Bitmap> bitmaps) {
    final  int suitableWidth = getSuitableWidth(bitmaps);

    // An empty list gives a width and height of 0, and Bitmap.createBitmap rejects that.
    Bitmap bitmapCanvas = Bitmap.createBitmap(suitableWidth, getTotalHeight(bitmaps, suitableWidth), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmapCanvas);
    int top = 0;

    for(int i =0; i < bitmaps.size(); i++){
      Bitmap bitmap = bitmaps.get(i);

      // For example, with a widest width of 1080, a 540x300 bitmap has a ratio of 2.0 and is drawn
      // at 1080x600.
      float ratio = (float)suitableWidth / (float)bitmap.getWidth();
      float fHeight = bitmap.getHeight() * ratio;
      canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, top, suitableWidth, (int)(fHeight + top)), null );
      // The compound assignment narrows the float sum back to int, dropping the fraction on every
      // step.
      top += fHeight;
    }
    return bitmapCanvas;
  }

  static public int getTotalHeight(List<Bitmap> bitmaps, final  int width){
    float fHeight = 0.0f;
    for(int i =0; i < bitmaps.size(); i++){
      Bitmap bitmap = bitmaps.get(i);

      float ratio = (float)width / (float)bitmap.getWidth();
      fHeight += bitmap.getHeight() * ratio;
    }
    // Here the fraction is dropped only once, from the total.
    return (int) fHeight;
  }

  static public int getSuitableWidth(List<Bitmap> bitmaps){
    int nMaxWidth = 0;
    for(int i =0; i < bitmaps.size(); i++){
      Bitmap bitmap = bitmaps.get(i);
      int nWidth = bitmap.getWidth();
      if (nMaxWidth < nWidth) {
        nMaxWidth = nWidth;
      }
    }
    return nMaxWidth;

  }

}
