// Small replacement for TinyPinyin's Pinyin (com.github.promeg.pinyinhelper.Pinyin, not served):
// holds the configuration (its extra dictionaries). The code only initialises it and converts
// nothing through it. Minified members as called: c(config) init, e() newConfig, Config.d(dict)
// with.
package com.github.promeg.pinyinhelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Pinyin {

    private static Config sConfig = new Config();

    private Pinyin() {
    }

    public static void init(Config config) {
        sConfig = config == null ? new Config() : config;
    }

    public static void c(Config config) {
        init(config);
    }

    public static Config newConfig() {
        return new Config();
    }

    public static Config e() {
        return newConfig();
    }

    public static List<PinyinDict> getDicts() {
        return Collections.unmodifiableList(sConfig.dicts);
    }

    public static final class Config {
        private final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null && !dicts.contains(dict)) {
                dicts.add(dict);
            }
            return this;
        }

        public Config d(PinyinDict dict) {
            return with(dict);
        }
    }
}
