/*
 * Mutable hue, saturation and value triple with public fields; the no-argument constructor sets
 * all three to zero.
 */
package com.garvelix.cartoonphoto.color;

public class HsvColor {
    public float value, saturation, hue;


    public HsvColor() {
        this.value = 0;
        this.saturation = 0;
        this.hue = 0;
    }


    public HsvColor(float hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }
}
