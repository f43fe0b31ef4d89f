/*
 * Mutable holder for media picking and capture settings; only videoQuality (1) and useFrontCamera
 * (false) start non-default, so the other Boolean fields begin null.
 */
package com.priratra.globallibs.doceditor;

public class Options {
    public String mediaType;
    public int maxWidth;
    public int maxHeight;
    public Boolean includeBase64;
    public Boolean includeExtra;
    public Boolean saveToPhotos;
    public int selectionLimit;
    public int durationLimit;
    public int videoQuality = 1;
    public int quality;
    public Boolean useFrontCamera = false;
}
