package com.priratra.globallibs.file;

// 图片压缩选项
public class ImageOption {
  public int maxWidth; // 最大宽度
  public int maxHeight; // 最大高度
  /**
   * ImageOption holds bounds for compressing images; quality has no range checked by the shown
   * code.
   */
  public int quality;
}
