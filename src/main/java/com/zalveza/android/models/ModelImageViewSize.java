/*
 * Serializable pair of width and height for an image view, with getters, setters and a toString
 * that prints both values.
 */
package com.zalveza.android.models;

import java.io.Serializable;

/**
 * class to model the ImageView size
 */
public class ModelImageViewSize implements Serializable {
    /**
     * Fixed serialization version; if it changes, instances serialized earlier can no longer be
     * read back.
     */
    private static final long serialVersionUID = 1L;
    private int width = 0;
    private int height = 0;

    public ModelImageViewSize(int width, int height) {
        this.width = width;
        this.height = height;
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

    @Override
    public String toString() {
        return "ModelImageViewSize [width=" + width + ", height=" + height + "]";
    }

}
