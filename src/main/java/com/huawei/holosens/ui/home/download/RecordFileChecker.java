/*
 * Keeps an in-memory map from a record file's path to a completeness flag. The map is built by
 * reset from the download list file and read by isRecordComplete. Until reset has loaded an entry
 * for a path, that path reports false.
 */
package com.huawei.holosens.ui.home.download;

import com.huawei.holosens.common.AppConsts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 录像完整性过滤
 *
 */
public enum RecordFileChecker {
    INSTANCE;
    // key: file absolute path; value: whether the record is complete
    private final Map<String, Boolean> mAllRecordsMap = new HashMap<>();

    /**
     * A missing entry and a stored false both give false, and the lookup key must match
     * getAbsolutePath exactly.
     */
    public boolean isRecordComplete(File file) {
        String absolutePath = file.getAbsolutePath();
        Boolean complete = mAllRecordsMap.get(absolutePath);
        return complete != null && complete;
    }

    public void reset() {
        mAllRecordsMap.clear();
        File file = new File(AppConsts.DOWNLOAD_RECORD_LIST_FILE);
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines with fewer than 15 fields are skipped. The key joins field 12 and field 14
                // with the separator, the flag is true only when field 6 is "1", and a later
                // duplicate key overwrites the earlier one.
                String[] data = line.split(";");
                if (data.length < 15) {
                    continue;
                }
                String key = data[12] + File.separator + data[14];
                mAllRecordsMap.put(key, "1".equals(data[6]));
            }
            StringBuilder print = new StringBuilder();
            for (String path : mAllRecordsMap.keySet()) {
                print.append("file : ").append(path)
                        .append(", exists : ").append(mAllRecordsMap.get(path)).append(" ");
            }
            Timber.d(print.toString());
        } catch (IOException e) {
            e.printStackTrace();
            mAllRecordsMap.clear();
        }
    }
}
