/*
 * Holds two boxes of different shapes: the face box as int left, top, width and height, and the
 * effect box as float left, top, right and bottom edges. Every accessor stores and returns values
 * with no checks, so a negative size or an effect box whose right edge lies left of its left edge
 * is kept as given.
 */
package com.evvemex.camera.bean.face;

import com.evvemex.base.framework.BaseEntity;

/**
 * One face of the face server's age-and-coordinate reply: its box in image pixels, age, gender
 * and the image scale; the effect box and the omitted flag are set by the scanner view.
 */
public class FaceRectBean extends BaseEntity {

    private int age;
    private String gender;
    /**
     * The right edge is left + width: a box at left 40 with width 120 ends at 160, and bottom
     * works the same from top and height.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Starts at 1f, a neutral factor. A JSON reply without a scale keeps this value, since Gson
     * builds the bean through its implicit no-arg constructor.
     */
    private float scale = 1f;
    /**
     * Floats, unlike the int face box, so the effect box can sit between whole pixels.
     */
    private float effectLeft;
    private float effectTop;
    private float effectRight;
    private float effectBottom;
    private boolean omitted;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getEffectLeft() {
        return effectLeft;
    }

    public void setEffectLeft(float effectLeft) {
        this.effectLeft = effectLeft;
    }

    public float getEffectTop() {
        return effectTop;
    }

    public void setEffectTop(float effectTop) {
        this.effectTop = effectTop;
    }

    public float getEffectRight() {
        return effectRight;
    }

    public void setEffectRight(float effectRight) {
        this.effectRight = effectRight;
    }

    public float getEffectBottom() {
        return effectBottom;
    }

    public void setEffectBottom(float effectBottom) {
        this.effectBottom = effectBottom;
    }

    public boolean isOmitted() {
        return omitted;
    }

    public void setOmitted(boolean omitted) {
        this.omitted = omitted;
    }
}
