/*
 * Holds up to five styled text lines together with the planet and sign they describe.
 */
package com.m3.xingzuo.model;

import android.text.SpannableString;

public class DisplayInfo {
    public SpannableString line1;
    public SpannableString line2;
    public SpannableString line3;
    public SpannableString line4;
    public SpannableString line5;
    public Planet planet;
    public Constellation constellation;
}
