/*
 * Holds the four parts of one uploaded form file as plain getter and setter pairs, with no checks
 * on any value.
 */
package com.ixtaro.tennis.nb.entity;

/**
 * 表单上传的文件: 一个 multipart 文件部分 (表单名, 文件名, 类型, 内容)
 */
public class FormFileEntity {
    private String formName;    //表单字段名
    private String fileName;    //文件名
    private String contentType; //文件类型
    private byte[] data;        //文件内容

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // Stores the array itself, so later changes to the caller's bytes change what getData
        // returns.
        this.data = data;
    }
}
