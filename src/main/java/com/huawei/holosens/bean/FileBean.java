package com.huawei.holosens.bean;

import java.util.Objects;

/**
 * A section of the local file lists: the files of one device on one day. Equal time and name make
 * the same section.
 */
public class FileBean {
    private final String time;
    private final String name;

    public FileBean(String time, String name) {
        this.time = time;
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileBean)) {
            return false;
        }
        FileBean other = (FileBean) o;
        return Objects.equals(time, other.time) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, name);
    }
}
