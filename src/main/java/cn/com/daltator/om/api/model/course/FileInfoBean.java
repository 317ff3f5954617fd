/*
 * Serializable description of one file: its code, name, type, URL, size, play time, last open time
 * and read count.
 */
package cn.com.daltator.om.api.model.course;

import java.io.Serializable;

/**
 * FileInfoBean
 */
public class FileInfoBean implements Serializable {

    public String fileCode;
    public String fileName;
    public String fileNameType;
    public String fileUrl;
    public float fileSize;

    public long playTime;
    public long lastOpenTime;
    public int readNum;

    /**
     * A mutable selection flag kept on the bean itself.
     */
    public boolean isSelect;
}
