package com.calberel.android.framework.component.network.beans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * It represents a file upload data and its key.
 */
public class FileUploadData {
    private String key;
    private InputStream data;
    private String fileName;

    /**
     * Creates a file upload data with given parameters
     * 
     * @param key
     *            key
     * @param file
     *            file
     * @param fileName
     *            file name
     * @throws FileNotFoundException
     *             If File not found
     */
    public FileUploadData(final String key, final File file, final String fileName) throws FileNotFoundException {
        this.key = key;
        // The file is opened here, so a missing file fails at construction rather than at upload.
        // Nothing in this class closes the stream.
        this.data = new FileInputStream(file);
        // A null name falls back to the file's own name. The stream constructor keeps null as
        // given.
        this.fileName = fileName == null ? file.getName() : fileName;
    }

    /**
     * Creates a file upload data with given parameters
     * 
     * @param key
     *            key
     * @param data
     *            The file's input stream
     * @param fileName
     *            file name
     */
    public FileUploadData(final String key, final InputStream data, final String fileName) {
        this.key = key;
        this.data = data;
        this.fileName = fileName;
    }

    public String getKey() {
        return key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName( final String fileName ) {
        this.fileName = fileName;
    }

    /**
     * Every call returns the same stream, so whoever reads it first consumes it.
     */
    public InputStream getInputStream() {
        return data;
    }
}
