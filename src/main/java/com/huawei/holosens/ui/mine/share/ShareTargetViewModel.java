/*
 * Holds the share-target screen's recipient state in res, a map with a stranger-account list and a
 * recent-share list, and publishes it through resultMap. Repository calls post their raw responses
 * to their own LiveData; successful recent-share fetches also replace the recent list. Search only
 * flips display flags, and the sync methods copy selection flags by position. computeResult needs
 * dictionary, which is created only by queryRecentShare(List), so that call must come first.
 */
package com.huawei.holosens.ui.mine.share;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func1;

public class ShareTargetViewModel extends BaseViewModel implements Serializable {
    private ShareTargetRepository shareRepository;
    private MutableLiveData<Map<String, List<Object>>> resultMap = new MutableLiveData<>();
    /**
     * Insertion order keeps the stranger list before the recent list. getAccountList,
     * getSelectedAccounts and the index offset in syncAllSelected all depend on that order.
     */
    private Map<String, List<Object>> res = new LinkedHashMap<>();
    /**
     * Stays null until queryRecentShare(List) creates it, so computeResult fails if called
     * earlier.
     */
    private LinkedHashMap<String, MyContacts> dictionary;
    private MutableLiveData<ResponseData<ShareableTimesBean>> ShareableTimes = new MutableLiveData<>();
    private MutableLiveData<ResponseData<List<MyContacts>>> recentShare = new MutableLiveData<>();
    private MutableLiveData<ResponseData<SearchAccountResultBean>> searchByPhoneOrEmailResult = new MutableLiveData<>();

    public ShareTargetViewModel(ShareTargetRepository shareRepository) {
        this.shareRepository = shareRepository;
        // Both keys exist from construction, so the methods that call size() on res.get(...)
        // without a null check find a list.
        res.put("陌生账号", new ArrayList<Object>());
        res.put("最近分享", new ArrayList<Object>());
    }

    /**
     * Returns true when a digits-only keyword, with digits that fall on account positions 3 to 6
     * turned into '*', appears in target at some offset k. Example: target "138****5678" and input
     * "1385" give "138*" at k=0, a match. Input "5678" has no masked digit at k=7 and matches
     * there.
     */
    private boolean containsAccount(String input, String target) {
        if (!TextUtils.isDigitsOnly(input)) {
            return false;
        }
        // Mask characters 4 to 7 so the input matches the masked account format
        for (int k = 0; k + input.length() <= target.length(); k++) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean shown = false;
            for (int i = 0; i < input.length(); i++) {
                // Indices 3 to 6 of the account are masked, so 13812345678 becomes 138****5678.
                // Each keyword digit is masked by its position in the account.
                if (2 < k + i && k + i < 7) {
                    stringBuilder.append("*");
                } else {
                    stringBuilder.append(input.charAt(i));
                    shown = true;
                }
            }
            // A place that puts every keyword digit on the masked digits is no match.
            if (shown && target.startsWith(stringBuilder.toString(), k)) {
                return true;
            }
        }
        return false;
    }

    /**
     * indexOf relies on MyContacts.equals. The element stored in the list is returned rather than
     * the argument, so changes the caller makes land in res.
     */
    @Nullable
    private MyContacts findAccountFromList(MyContacts item, List<Object> list) {
        int index = list.indexOf(item);
        return index == -1 ? null : (MyContacts) list.get(index);
    }

    /**
     * Merges the selected strangers and the displayed list into dictionary, keyed by userId. Keys
     * keep the order in which they were first inserted. Example: dictionary {A selected}, list [A
     * unselected, B selected, C unselected] gives [A unselected, B selected]; C is dropped because
     * it is new and unselected.
     */
    public ArrayList<MyContacts> computeResult(List<MyContacts> list, List<MyContacts> selectedStrangerList) {
        for (MyContacts u : selectedStrangerList) {
            dictionary.put(u.getUserId(), u);
        }

        for (MyContacts u : list) {
            MyContacts other = dictionary.get(u.getUserId());

            if (other == null && u.isSelected()) {
                dictionary.put(u.getUserId(), u);
            } else if (other != null) {
                other.setSelected(u.isSelected());
                dictionary.put(u.getUserId(), other);
            }
        }
        return new ArrayList<>(dictionary.values());
    }

    public MyContacts findAccountFromRecentList(MyContacts item) {
        return findAccountFromList(item, res.get("最近分享"));
    }

    public MyContacts findAccountFromStrangerList(MyContacts item) {
        return findAccountFromList(item, res.get("陌生账号"));
    }

    /**
     * Stranger accounts come first and recent shares after, the same order the screen's full list
     * uses.
     */
    public ArrayList<MyContacts> getAccountList() {
        ArrayList<MyContacts> list = new ArrayList<>();
        List<Object> faceList = res.get("陌生账号");

        if (faceList != null) {
            for (int i = 0; i < faceList.size(); i++) {
                list.add((MyContacts) faceList.get(i));
            }
        }

        List<Object> historyList = res.get("最近分享");
        if (historyList != null) {
            for (int i = 0; i < historyList.size(); i++) {
                list.add((MyContacts) historyList.get(i));
            }
        }

        return list;
    }

    public MutableLiveData<ResponseData<List<MyContacts>>> getRecentShare() {
        return recentShare;
    }

    public MutableLiveData<Map<String, List<Object>>> getResultMap() {
        return resultMap;
    }

    public MutableLiveData<ResponseData<SearchAccountResultBean>> getSearchByPhoneOrEmailResult() {
        return searchByPhoneOrEmailResult;
    }

    /**
     * Returns userIds of selected entries, strangers first then recent, so duplicates appear twice
     * if an id sits in both lists.
     */
    public List<String> getSelectedAccounts() {
        List<String> ids = new ArrayList();
        List<Object> faceList = res.get("陌生账号");
        int faceCount = faceList.size();
        for (int i = 0; i < faceCount; i++) {
            MyContacts u = (MyContacts) faceList.get(i);
            if (u.isSelected()) {
                ids.add(u.getUserId());
            }
        }
        List<Object> historyList = res.get("最近分享");
        int historyCount = historyList.size();
        for (int i = 0; i < historyCount; i++) {
            MyContacts u = (MyContacts) historyList.get(i);
            if (u.isSelected()) {
                ids.add(u.getUserId());
            }
        }
        return ids;
    }

    public int getSelectedCount(List<MyContacts> list) {
        int count = 0;

        for (MyContacts u : list) {
            if (u.isSelected()) {
                count += 1;
            }
        }
        return count;
    }

    public MutableLiveData<ResponseData<ShareableTimesBean>> getShareableTimes() {
        return ShareableTimes;
    }

    /**
     * The raw response is always posted. Only a successful result replaces the recent list, with a
     * copy. postValue may be called from any thread, while the methods that use setValue must run
     * on the main thread.
     */
    public void queryRecentShare() {
        shareRepository.queryRecentShare().subscribe(data -> {
            recentShare.postValue(data);
            if (data.getCode() == 1000 && data.getData() != null) {
                res.put("最近分享", new ArrayList(data.getData()));
                // The same res map instance is posted each time, so observers see later in-place
                // changes to it too.
                resultMap.postValue(res);
            }
        });
    }

    public void queryShareableTimes(List<Channel> channels) {
        shareRepository.queryShareableTimes(channels).subscribe(data -> {
            ShareableTimes.postValue(data);
        });
    }

    public void refreshData() {
        resultMap.setValue(res);
    }

    /**
     * Updates display flags in place and publishes nothing. The caller must call refreshData
     * afterwards for observers to see the filtered state.
     */
    public void search(String keyword) {
        List<Object> sources = res.get("陌生账号");

        for (int i = 0; i < sources.size(); i++) {
            MyContacts u = (MyContacts) sources.get(i);
            setDisplay(u, keyword, "陌生账号");
        }
        res.put("陌生账号", sources);

        List<Object> recents = res.get("最近分享");
        for (int i = 0; i < recents.size(); i++) {
            MyContacts u = (MyContacts) recents.get(i);
            setDisplay(u, keyword, "最近分享");
        }
        res.put("最近分享", recents);
    }

    public void searchByPhoneOrEmail(String accountId) {
        shareRepository.searchAccount(accountId).subscribe(data -> {
            searchByPhoneOrEmailResult.postValue(data);
        });
    }

    /**
     * An empty keyword shows everything. A case-insensitive nickname match shows the entry.
     * Otherwise a stranger is matched by a plain substring of its account, while a recent entry
     * goes through containsAccount because its account is masked. Example: keyword "5678" shows
     * stranger "13812345678" and recent "138****5678".
     */
    public void setDisplay(MyContacts u, String keyword, String keyValue) {
        if (TextUtils.isEmpty(keyword)) {
            u.setDisplay(true);
        } else {
            if (u.getNickname().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                u.setDisplay(true);
            } else if (keyValue.equals("陌生账号")) {
                u.setDisplay(u.getAccount().contains(keyword));
            } else {
                u.setDisplay(containsAccount(keyword, u.getAccount()));
            }

        }
    }

    /**
     * fullSelected holds strangers first, then recent shares, offset by faceCount. With 2
     * strangers and 4 flags, recent[0] takes fullSelected[2]. fullSelected must have at least
     * faceCount entries. Recent entries past its end keep their current flags.
     */
    public void syncAllSelected(List<Boolean> fullSelected) {
        int i = 0;
        List<Object> faceList = res.get("陌生账号");
        int faceCount = faceList.size();
        for (i = 0; i < faceCount; i++) {
            boolean select = fullSelected.get(i);
            MyContacts u = (MyContacts) faceList.get(i);
            u.setSelected(select);
        }
        res.put("陌生账号", faceList);

        List<Object> historyList = res.get("最近分享");
        int historyCount = historyList.size();
        for (i = 0; i < historyCount; i++) {
            MyContacts u = (MyContacts) historyList.get(i);
            if (i + faceCount < fullSelected.size()) {
                u.setSelected(fullSelected.get(i + faceCount));
            }
        }
        res.put("最近分享", historyList);
        resultMap.setValue(res);
    }

    /**
     * fullSelected must be at least as long as the recent list, and index i maps straight to
     * recent[i].
     */
    public void syncRecentSelected(List<Boolean> fullSelected) {
        List<Object> mLastSourceFullList = res.get("最近分享");
        for (int i = 0; i < mLastSourceFullList.size(); i++) {
            boolean select = fullSelected.get(i);
            MyContacts u = (MyContacts) mLastSourceFullList.get(i);
            u.setSelected(select);
        }
        res.put("最近分享", mLastSourceFullList);
        resultMap.setValue(res);
    }

    /**
     * Appends without checking duplicates; a null contact changes nothing and publishes nothing.
     */
    public void updateStrangerUser(MyContacts u) {
        if (u == null) {
            return;
        }
        List<Object> userArray = res.get("陌生账号");
        if (userArray == null) {
            userArray = new ArrayList<Object>();
        }
        userArray.add(u);
        res.put("陌生账号", userArray);
        resultMap.setValue(res);
    }

    /**
     * Builds dictionary from the selected strangers before fetching. Each fetched recent contact
     * with the same userId inherits that selection, and the matching stranger is removed from the
     * caller's list. The contact then appears only among recent shares. The removal happens later,
     * inside the async callback, and it changes the caller's list.
     */
    public void queryRecentShare(List<MyContacts> selectedStrangerList) {
        dictionary = new LinkedHashMap<>();
        for (MyContacts u : selectedStrangerList) {
            dictionary.put(u.getUserId(), u);
        }
        shareRepository.queryRecentShare().flatMap(new Func1<ResponseData<List<MyContacts>>, Observable<ResponseData<List<MyContacts>>>>() {
            @Override
            public Observable<ResponseData<List<MyContacts>>> call(ResponseData<List<MyContacts>> data) {
                if (data.getCode() == 1000 && data.getData() != null) {
                    for (MyContacts u : data.getData()) {
                        MyContacts other = dictionary.get(u.getUserId());
                        if (other != null) {
                            u.setSelected(other.isSelected());
                            selectedStrangerList.remove(other);
                        }
                    }
                }
                return Observable.just(data);
            }
        }).subscribe(data -> {
            recentShare.postValue(data);
            if (data.getCode() == 1000 && data.getData() != null) {
                res.put("最近分享", new ArrayList(data.getData()));
                resultMap.postValue(res);
            }
        });
    }

    /**
     * Replaces the stranger list's contents in place with clear and addAll, so code holding the
     * existing list instance sees the new entries. A null argument changes nothing.
     */
    public void updateStrangerUser(List<MyContacts> u) {
        if (u == null) {
            return;
        }
        List<Object> userArray = res.get("陌生账号");
        if (userArray == null) {
            userArray = new ArrayList<Object>();
        }
        userArray.clear();
        userArray.addAll(u);
        res.put("陌生账号", userArray);
        resultMap.setValue(res);
    }
}
