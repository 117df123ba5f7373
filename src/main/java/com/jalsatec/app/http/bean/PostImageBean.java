package com.jalsatec.app.http.bean;

/**
 * Reply to an image upload: path is the address of the stored image.
 */
public class PostImageBean {
    private String path;

    public String getPath() {
        return path;
    }
}
