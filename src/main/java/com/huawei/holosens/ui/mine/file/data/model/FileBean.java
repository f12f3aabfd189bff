package com.huawei.holosens.ui.mine.file.data.model;

import java.util.Objects;

/**
 * A section of the local file lists: the files of one device channel on one day. Equal date,
 * device name and id make the same section.
 */
public class FileBean {
    private final String date;

    private final String devName;

    private final String id;

    public FileBean(String date, String devName, String id) {
        this.date = date;
        this.devName = devName;
        this.id = id;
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
        return Objects.equals(date, other.date) && Objects.equals(devName, other.devName)
                && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, devName, id);
    }
}
