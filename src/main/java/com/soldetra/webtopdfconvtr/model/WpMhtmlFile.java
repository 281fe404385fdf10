/*
 * Holds one file's name, date text and path as given to the constructor, which takes the date
 * before the path, and returns them through getters.
 */
package com.soldetra.webtopdfconvtr.model;

public class WpMhtmlFile {

    String fileName;
    String filePath;
    String filedate;

    public WpMhtmlFile(String name, String last_modified, String path) {

        this.fileName = name;
        this.filedate = last_modified;
        this.filePath = path;
    }

    public String getFileName(){
        return this.fileName;
    }

    public String getFileDate(){
        return this.filedate;
    }

    public String getFilePath(){
        return this.filePath;
    }
}
