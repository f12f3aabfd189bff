// Small replacement for TinyPinyin's user dictionary contract (com.github.promeg.pinyinhelper,
// not served).
package com.github.promeg.pinyinhelper;

public interface PinyinDict {
}
