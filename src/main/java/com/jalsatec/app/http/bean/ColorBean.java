/*
 * A color option with an image. setColor is the only mutator, letting the color text be replaced
 * after parsing.
 */
package com.jalsatec.app.http.bean;

public class ColorBean {
    private String    color;
    private String    img;

    public String getColor() {
        return color;
    }

    public String getImage() {
        return img;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
