/*
 * Describes one file system by name, total size and available space, all mutable and null until
 * set.
 */
package com.belsato.vh.device.model;

/**
 * Denotes a file system with its size and available space.
 */
public class FileSystemInfo {
    private String name;
    /**
     * Size and available are boxed Integers with no unit given here; the class does not relate the
     * two, so any check that available does not exceed size belongs to the caller.
     */
    private Integer size;
    private Integer available;

    public FileSystemInfo() {
    }

    @Override
    public String toString() {
        return "FileSystemInfo{" +
                "name='" + name + '\'' +
                ", size=" + size +
                ", available=" + available +
                '}';
    }

    public final Integer getAvailable() {
        return available;
    }

    public final Integer getSize() {
        return size;
    }

    public final void setAvailable(Integer available) {
        this.available = available;
    }

    public final String getName() {
        return name;
    }

    public final void setSize(Integer size) {
        this.size = size;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
