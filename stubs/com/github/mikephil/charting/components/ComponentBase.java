/*
 * Stand-in for the chart library: the settings every chart part shares (shown or not, offsets, text
 * size and colour), under the names RainChart calls them.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    /** Offsets and text size are in dp. */
    protected float xOffset = 5f;
    protected float yOffset = 5f;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    /** Shows or hides this part. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Horizontal offset of the text, in dp. */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    /** Vertical offset of the text, in dp. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /** Text size, in dp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /** Text colour. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
