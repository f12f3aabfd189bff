package com.huawei.holosens.utils;

import com.huawei.holosens.common.AppConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The P2P connection journal: a line per network change under AppConsts.LOG_PATH, so a failed
 * connection can be matched with the network state at that time.
 */
public class P2PTools {
    private static final String JOURNAL_FILE = "p2p_journal.txt";

    private P2PTools() {
    }

    /**
     * Starts a journal section: a network became usable, so P2P connections begin anew.
     */
    public static synchronized void beginP2pJournal() {
        File dir = new File(AppConsts.LOG_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        String line = time + " network available, p2p journal begins\n";
        try (FileOutputStream out = new FileOutputStream(new File(dir, JOURNAL_FILE), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The journal is a diagnostic aid only.
        }
    }
}
