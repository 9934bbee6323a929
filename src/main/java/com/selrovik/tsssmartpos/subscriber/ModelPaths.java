/*
 * Holds one path string that is set at construction and read through getPath.
 */
package com.selrovik.tsssmartpos.subscriber;

public class ModelPaths {

    String path;



    public ModelPaths(String path) {
        this.path = path;

    }

    public String getPath() {
        return path;
    }

}
