/*
 * Runs keyword searches for devices and organisations through SearchRepository and publishes the
 * resulting flat node lists, each paired with the search text that produced it, on two LiveData
 * streams. Callers first set the keyword, the query type (prepareSearch) and the filters, then
 * call searchDevice or searchOrg. Device search pages with a last_id/last_device_type cursor,
 * builds nodes on a ThreadPoolManager thread and can chain to the next page. Each new search bumps
 * a request index, and stale checks at every stage compare that index and the keyword, so late
 * responses from superseded searches are dropped. Organisation search turns the returned tree into
 * a pre-order node list with rolled-up camera counts.
 */
package com.huawei.holosens.ui.home.search;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.home.search.data.SearchRepository;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import timber.log.Timber;

/**
 * View model for the enterprise search of devices and organisations.
 */
public class EnterpriseSearchViewModel extends BaseViewModel {
    /**
     * Device result of the current search.
     */
    private final MutableLiveData<ResponseData<Pair<String, List<Node>>>> deviceResult = new MutableLiveData<>();

    /**
     * Organisation result of the current search.
     */
    private final MutableLiveData<ResponseData<Pair<String, List<Node>>>> orgResult = new MutableLiveData<>();

    /**
     * Comma separated device types used to query devices, default: empty.
     */
    private String deviceTypeFilter = "";

    /**
     * Device protocols used to query devices.
     */
    private String accessProtocol;

    /**
     * Device query result last Id,used for paging.
     */
    private long lastId = -1L;

    /**
     * Device query result last device type,used for paging.
     */
    private String lastDeviceType = "";

    /**
     * Device query type.
     *
     * E.g. {@code "query_type": "DEVICE_ID,DEVICE_NAME,CHANNEL_NAME"}
     */
    private String queryType = "";

    /**
     * Device query result total,used judging whether need to load more.
     */
    private long deviceTotal = 0L;

    /**
     * Device query result loaded count,used judging whether need to load more.
     */
    private long loadedCount = 0L;

    /**
     * Search repository.
     */
    private final SearchRepository searchRepository;

    /**
     * Input keyword in lower case for fast matching.
     */
    private String keyword;

    /**
     * Whether unregistered devices should be excluded.
     */
    private boolean excludeUnregistered;

    /**
     * Pending subscription, cancelled together with the others.
     */
    private Subscription pendingSubscription;

    /**
     * Device query data subscription.
     */
    private Subscription deviceSubscription;

    /**
     * Organization query data subscription.
     */
    private Subscription orgSubscription;

    /**
     * Latest device query request index.
     */
    private int deviceRequestIndex = -1;

    /**
     * Latest organisation query request index.
     */
    private int orgRequestIndex = -1;

    /**
     * The repository is kept for the life of the view model and backs every query method below.
     */
    public EnterpriseSearchViewModel(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    /**
     * Returns device query results.
     */
    public LiveData<ResponseData<Pair<String, List<Node>>>> getDeviceSearchResult() {
        return deviceResult;
    }

    /**
     * Returns organisation query results.
     */
    public LiveData<ResponseData<Pair<String, List<Node>>>> getOrgSearchResult() {
        return orgResult;
    }

    /**
     * Returns whether device can continue paging.
     */
    public boolean hasMoreDevices() {
        // A total of zero means no page has arrived since the last reset, so paging is off. For
        // example, a total of 250 with 200 loaded gives true.
        return deviceTotal != 0 && loadedCount < deviceTotal;
    }

    /**
     * Adds the device node and its channel nodes into {@code result}, matching channels by channel name.
     */
    private void addChannelNodes(List<Node> result, Node parentNode, List<Channel> channelList) {
        // With no list or no parent there is nothing to add to, so the method returns without
        // adding anything.
        if (result == null || parentNode == null) {
            return;
        }

        // Early exit: if the device name does not contain the keyword and there are no channels,
        // nothing can match. This test ignores the query type; the precise parent match follows.
        if (!matchesKeyword(parentNode.getName()) && channelList == null) {
            return;
        }

        // The parent counts as matched only when the query type includes the field that matched. A
        // name hit while DEVICE_NAME is absent from queryType does not match.
        boolean matchParentByName = isQueryByDeviceName() && matchesKeyword(parentNode.getName());
        boolean matchParentById = isQueryByDeviceId() && matchesKeyword(parentNode.getId());
        boolean matchParent = matchParentByName || matchParentById;
        boolean matchChannel = false;
        List<Node> channels = new ArrayList<>();
        if (channelList != null) {
            for (Channel channel : channelList) {
                // Unallocated channels are skipped entirely; they neither become nodes nor set
                // matchChannel.
                if (channel.isUnAllocated()) {
                    continue;
                }
                String channelName = channel.getChannelName() != null ? channel.getChannelName() : "";
                boolean matchChannelName = matchesKeyword(channelName);
                // matchChannel records any allocated channel whose name contains the keyword,
                // regardless of whether CHANNEL_NAME is in the query type.
                matchChannel = matchChannel || matchChannelName;
                // When the parent matched, every allocated channel is kept; otherwise only
                // channels whose name matches. For keyword "door" and channels "Door A" and
                // "Hall", a parent matched by id keeps both, while an unmatched parent keeps only
                // "Door A".
                if (!matchParent && !matchChannelName) {
                    continue;
                }
                // Channel nodes sit at level 1 under the device id, so the flat list can be shown
                // as a tree.
                Node channelNode = new Node(channel.getDeviceChannelId(),
                        1, channelName, false, parentNode.getId());
                channelNode.setCamera(true);
                channelNode.setChannel(true);
                channelNode.setData(channel);
                channels.add(channelNode);
            }
        }
        // No channel matched and parent not matched means this device should be filtered out.
        if (!matchParent && channels.isEmpty()) {
            return;
        }
        // The children state is derived only from the kept channel nodes, not from the full
        // channel list.
        parentNode.setChildrenState(parentNode.getChildrenState(channels));
        parentNode.setChannelMatched(matchChannel);
        // The parent goes in before its channels so the flat list stays in tree order.
        result.add(parentNode);
        result.addAll(channels);
        if (!channels.isEmpty()) {
            parentNode.setExpanded(true);
        }
    }

    /**
     * These three checks are substring tests on the comma-joined queryType built by prepareSearch.
     */
    private boolean isQueryByChannelName() { return queryType.contains("CHANNEL_NAME"); }

    private boolean isQueryByDeviceId() { return queryType.contains("DEVICE_ID"); }

    private boolean isQueryByDeviceName() { return queryType.contains("DEVICE_NAME"); }

    /**
     * Builds device tree nodes, then filters by the current keyword and device filters.
     */
    private List<Node> buildDeviceNodes(@NonNull List<Device> deviceList) {
        // Each device yields either a single camera node or a container node followed by its
        // matching channels, all at root level.
        List<Node> result = new ArrayList<>();
        for (Device device : deviceList) {
            // Unregistered devices are dropped before any node is built, but only when exclusion
            // is on.
            if (excludeUnregistered && device.isUnregistered()) {
                continue;
            }
            // Device nodes are roots, so their parent id is "-1".
            Node deviceNode = new Node(device.getDeviceId(), getDeviceNodeType(device),
                    device.getDeviceName(), false, "-1");
            deviceNode.setCamera(DeviceType.isIpc(device.getDeviceType()));
            deviceNode.setData(device);
            if (deviceNode.isCamera()) {
                // A camera that is not on the HoLo protocol takes its first channel as its own.
                // That channel's id is written into the Device as its IPC GB channel id, and the
                // node gets the channel's device channel id, or an empty string when there are no
                // channels.
                if (!device.isHoLoProtocol()) {
                    String deviceChannelId = "";
                    if (!ArrayUtil.isEmpty(device.getChannels())) {
                        Channel channel = device.getChannels().get(0);
                        device.setIpcGbChannelId(channel.getChannelId());
                        deviceChannelId = channel.getDeviceChannelId();
                    }
                    deviceNode.setDeviceChannelId(deviceChannelId);
                }
                // Cameras are added only on a device name or device id match; channel names are
                // never checked for cameras.
                if ((isQueryByDeviceName() && matchesKeyword(device.getDeviceName()))
                        || (isQueryByDeviceId() && matchesKeyword(device.getDeviceId()))) {
                    result.add(deviceNode);
                }
            } else {
                if (isQueryByChannelName()) {
                    // A channel-name query starts the container collapsed. addChannelNodes then
                    // expands it again if any channel nodes are kept.
                    deviceNode.setExpanded(false);
                }
                addChannelNodes(result, deviceNode, device.getChannels());
                // The flag is set after the node was added, which works because the list holds the
                // same object.
                deviceNode.setChannelContainer(true);
            }
        }
        return result;
    }

    private Map<String, Object> buildDeviceQueryParams(String searchText) {
        // limit sets a page size of 100. The cursor is sent only once a page has set lastId, so
        // the first request after a reset starts from the beginning.
        Map<String, Object> map = new HashMap<>();
        map.put("limit", 100);
        if (lastId > -1) {
            map.put("last_id", lastId);
            map.put("last_device_type", lastDeviceType);
        }
        if (!TextUtils.isEmpty(accessProtocol)) {
            map.put("access_protocol", accessProtocol);
        }
        // All channels are requested only for a channel-name search, since channel names must be
        // matched locally.
        map.put("need_all_channels", isQueryByChannelName());
        map.put("query_type", queryType);
        if (!TextUtils.isEmpty(deviceTypeFilter)) {
            map.put("device_type", deviceTypeFilter);
        }
        map.put("device_type_order", "NVR,MEdge,IPC");
        map.put("need_channel_details", true);
        map.put("query_name", searchText);
        return map;
    }

    /**
     * Queries the channels of the given device organisation.
     */
    public Observable<ResponseData<ChannelListResult>> queryOrgChannels(String deviceOrgId) {
        // Fetches a single page of up to 100 online or offline channels belonging to this
        // organisation itself; nothing here pages further.
        Map<String, Object> map = new HashMap<>();
        map.put("limit", 100);
        map.put("offset", 0);
        map.put("channel_state", "ONLINE,OFFLINE");
        map.put("is_current_org", 1);
        map.put("device_org_id", deviceOrgId);
        return searchRepository.queryChannels(map);
    }

    /**
     * Queries device information of the given devices, keyed by device id.
     */
    public Observable<ResponseData<Map<String, DeviceBean>>> queryDeviceInfos(@NonNull Set<String> ownCodes) {
        return searchRepository.queryDevicesInfo(ownCodes)
                .flatMap(new Func1<ResponseData<DMSDeviceInfo>, Observable<? extends ResponseData<Map<String, DeviceBean>>>>() {
                    @Override
                    public Observable<? extends ResponseData<Map<String, DeviceBean>>> call(ResponseData<DMSDeviceInfo> responseData) {
                        // The error state is copied first. On error, null data or a missing device
                        // list, that copy is returned with no map set.
                        ResponseData<Map<String, DeviceBean>> data = ResponseData.copyErrorFrom(responseData);
                        if (responseData.hasError() || responseData.isDataNull() || responseData.getData().getDevicesInfo() == null) {
                            return Observable.just(data);
                        }

                        Map<String, DeviceBean> result = new HashMap<>();
                        // Null entries are skipped; if two beans share a device id, the later one
                        // replaces the earlier one in the map.
                        for (DeviceBean deviceBean : responseData.getData().getDevicesInfo()) {
                            if (deviceBean != null) {
                                result.put(deviceBean.getDeviceId(), deviceBean);
                            }
                        }
                        data.setData(result);
                        return Observable.just(data);
                    }
                });
    }

    private boolean isAccessProtocolExcluded(Device device) {
        // A device is excluded when a protocol filter is set and the filter string does not
        // contain the device's protocol as a substring.
        return !TextUtils.isEmpty(accessProtocol) && !accessProtocol.contains(device.getAccessProtocol());
    }

    private boolean isDeviceTypeExcluded(Device device) {
        // An empty type filter excludes nothing. Otherwise each device kind whose token is missing
        // from the filter is excluded; for example, "NVR,MEdge" excludes IPC devices.
        if (TextUtils.isEmpty(deviceTypeFilter)) {
            return false;
        }
        boolean exclude = false;
        if (!deviceTypeFilter.contains("NVR")) {
            exclude = DeviceType.isNvr(device.getDeviceType());
        }
        if (!deviceTypeFilter.contains("MEdge")) {
            exclude = exclude | DeviceType.isIvs(device.getDeviceType());
        }
        if (!deviceTypeFilter.contains("IPC")) {
            exclude = exclude | DeviceType.isIpc(device.getDeviceType());
        }
        return exclude;
    }

    /**
     * Returns whether the current keyword has changed.
     */
    public boolean isExpiredKeyword(String keyword) {
        // An empty argument always counts as expired. The comparison ignores case, so "CAM"
        // against a stored "cam" is not expired.
        return TextUtils.isEmpty(keyword) || !keyword.equalsIgnoreCase(this.keyword);
    }

    /**
     * With isUpdateKeyword, a new search starts: the paging cursor and counters are reset, all
     * subscriptions are cancelled, and the request index is bumped under the same lock that page
     * handling uses. Without it, the next page is fetched from the stored cursor under the current
     * index.
     */
    public void searchDevice(boolean isUpdateKeyword, boolean needLoadMore) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        synchronized (this) {
            if (isUpdateKeyword) {
                resetDeviceQuery();
                deviceRequestIndex++;
            }
        }
        requestDevices(needLoadMore, keyword, deviceRequestIndex);
    }

    private boolean isDeviceQueryStale(String searchText, int requestIndex) {
        // A request is stale once a newer search has bumped the index, or once the keyword has
        // been cleared or changed, compared without regard to case.
        return requestIndex != deviceRequestIndex || TextUtils.isEmpty(keyword)
                || !keyword.equalsIgnoreCase(searchText);
    }

    private void requestDevices(boolean needLoadMore, @NonNull String searchText,
            int requestIndex) {
        // The first of several stale checks; this one avoids sending a request that is already
        // outdated.
        if (isDeviceQueryStale(searchText, requestIndex)) {
            return;
        }
        // The subscription is stored so cancelSearch can drop it; a chained page request replaces
        // it.
        deviceSubscription = searchRepository.queryDevices(buildDeviceQueryParams(searchText)).subscribe(new CatchErrorSubscriber<ResponseData<DeviceListBean>>() {
            @Override
            public void onNext(ResponseData<DeviceListBean> deviceListBeanResponseData) {
                // Checked again on arrival, because the keyword may have changed while the request
                // was in flight.
                if (isDeviceQueryStale(searchText, requestIndex)) {
                    return;
                }
                // Errors are published with an empty list tagged with the search text, so an
                // observer can tell which search failed.
                if (deviceListBeanResponseData.hasError()) {
                    ResponseData<Pair<String, List<Node>>> errorResponse = ResponseData.copyErrorFrom(deviceListBeanResponseData);
                    errorResponse.setData(new Pair<>(searchText, Collections.emptyList()));
                    deviceResult.postValue(errorResponse);
                    return;
                }
                if (deviceListBeanResponseData.getData() == null
                        || deviceListBeanResponseData.getData().getDevices() == null) {
                    // Missing data or a missing device list is published through ResponseData.of
                    // with an empty list, not as a successful page.
                    ResponseData<Pair<String, List<Node>>> errorResponse = ResponseData.of("");
                    errorResponse.setData(new Pair<>(searchText, Collections.emptyList()));
                    deviceResult.postValue(errorResponse);
                    return;
                }
                // Process data in a background thread, then post the result.
                ThreadPoolManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        Timber.e("[search] thread: %s is starting to handle device search data",
                                Thread.currentThread().getName());
                        // A queued task may start after a newer search has begun, so staleness is
                        // checked once more.
                        if (isDeviceQueryStale(searchText, requestIndex)) {
                            return;
                        }
                        // Nodes are built outside the lock; buildDeviceNodes reads the keyword,
                        // query type and filters at that moment.
                        List<Node> nodeList = new ArrayList<>(buildDeviceNodes(deviceListBeanResponseData.getData().getDevices()));
                        ResponseData<Pair<String, List<Node>>> responseData =
                                ResponseData.copyErrorFrom(deviceListBeanResponseData);
                        responseData.setData(new Pair<>(searchText, nodeList));
                        // The cursor and counters change under the same lock that searchDevice
                        // uses to reset them, and the stale check is repeated inside it. This
                        // stops an old page from overwriting the cursor of a newer search.
                        synchronized (EnterpriseSearchViewModel.this) {
                            if (isDeviceQueryStale(searchText, requestIndex)) {
                                return;
                            }
                            // The cursor comes from the last device of the raw page, before local
                            // filtering, so devices dropped locally do not shift paging. The page
                            // count string added to loadedCount is parsed with Long.parseLong.
                            if (!deviceListBeanResponseData.getData().getDevices().isEmpty()) {
                                Device lastDevice = deviceListBeanResponseData.getData().getDevices()
                                        .get(deviceListBeanResponseData.getData().getDevices().size() - 1);
                                lastId = lastDevice.getBackendId();
                                lastDeviceType = lastDevice.getDeviceType();
                            }
                            // The device query result total, used for paging.
                            deviceTotal = deviceListBeanResponseData.getData().getDeviceTotal();
                            // The current loaded total.
                            loadedCount += Long.parseLong(deviceListBeanResponseData.getData().getTotal());
                        }
                        deviceResult.postValue(responseData);
                        // The load-more chain calls itself with the same text and index. For a
                        // total of 250 with pages of 100, loading runs 100, 200 and then 250
                        // before it stops, and a new search breaks the chain through the stale
                        // checks.
                        if (needLoadMore && loadedCount < deviceTotal) {
                            requestDevices(true, searchText, requestIndex);
                        }
                    }
                });
            }
        });
    }

    /**
     * Searches organisations matching the current keyword.
     */
    public void searchOrg() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Resetting also cancels every subscription, so starting an organisation search ends any
        // device search or paging still running.
        resetDeviceQuery();
        final String searchText = keyword;
        // Pre-increment gives this search the new index, which later responses are compared
        // against.
        final int requestIndex = ++orgRequestIndex;
        orgSubscription = searchRepository.queryOrgTree(searchText, excludeUnregistered)
                .subscribe(new CatchErrorSubscriber<ResponseData<List<SearchOrgTree>>>() {
                    @Override
                    public void onNext(ResponseData<List<SearchOrgTree>> responseData) {
                        if (isOrgQueryStale(searchText, requestIndex)) {
                            return;
                        }
                        if (responseData.hasError()) {
                            ResponseData<Pair<String, List<Node>>> errorResponse = ResponseData.copyErrorFrom(responseData);
                            errorResponse.setData(new Pair<>(searchText, Collections.emptyList()));
                            // This uses setValue rather than postValue, so this onNext must run on
                            // the main thread.
                            orgResult.setValue(errorResponse);
                            return;
                        }
                        // Process data in a background thread, then post the result.
                        ThreadPoolManager.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                Timber.e("[search] thread: %s is starting to handle org search data",
                                        Thread.currentThread().getName());
                                // Rechecked on the worker thread, because the task may start after
                                // a newer search.
                                if (isOrgQueryStale(searchText, requestIndex)) {
                                    return;
                                }
                                // A null parent makes the top-level organisations roots with
                                // parent id "-1".
                                List<Node> nodeList = buildOrgNodes(responseData.getData(), null);
                                ResponseData<Pair<String, List<Node>>> newResponse =
                                        ResponseData.copyErrorFrom(responseData);
                                newResponse.setData(new Pair<>(searchText, nodeList));
                                orgResult.postValue(newResponse);
                            }
                        });
                    }
                });
    }

    private boolean isOrgQueryStale(String searchText, int requestIndex) {
        return requestIndex != orgRequestIndex || TextUtils.isEmpty(keyword)
                || !keyword.equalsIgnoreCase(searchText);
    }

    private void resetDeviceQuery() {
        // Setting lastId to -1 makes the next request omit the cursor, and a zero total makes
        // hasMoreDevices false until a page arrives.
        lastId = -1L;
        lastDeviceType = "";
        deviceTotal = 0L;
        loadedCount = 0L;
        cancelSearch();
    }

    /**
     * Replaces the current device access protocol filter.
     */
    public void setAccessProtocol(String accessProtocol) {
        this.accessProtocol = accessProtocol;
    }

    /**
     * Replaces the current device type filter.
     */
    public void setDeviceTypes(boolean nvr, boolean medge, boolean ipc) {
        // If no type is selected, the previous filter is kept unchanged rather than cleared.
        if (!nvr && !medge && !ipc) {
            return;
        }
        StringBuilder deviceType = new StringBuilder();
        if (nvr) {
            deviceType.append("NVR");
            deviceType.append(",");
        }
        if (medge) {
            deviceType.append("MEdge");
            deviceType.append(",");
        }
        if (ipc) {
            // IPC expands to every entry of the IPC type list instead of a single token.
            List<String> typeList = DeviceType.getIpcTypeList();
            for (String type : typeList) {
                deviceType.append(type);
                deviceType.append(",");
            }
        }
        // The trailing comma is removed; the guard covers the case where nothing was appended. For
        // example, NVR and MEdge give "NVR,MEdge".
        if (deviceType.length() > 0) {
            deviceType.deleteCharAt(deviceType.length() - 1);
        }
        deviceTypeFilter = deviceType.toString();
    }

    /**
     * Marks whether unregistered devices should be excluded.
     */
    public void setExcludeUnregistered(boolean excludeUnregistered) {
        this.excludeUnregistered = excludeUnregistered;
    }

    /**
     * Builds an organisation result tree.
     */
    public List<Node> buildOrgNodes(List<SearchOrgTree> searchOrgTreeList, Node parentNode) {
        // A null or empty list gives an empty immutable list, which also ends the recursion.
        if (ArrayUtil.isEmpty(searchOrgTreeList)) {
            return Collections.emptyList();
        }

        List<Node> result = new ArrayList<>();
        for (SearchOrgTree searchOrgTree : searchOrgTreeList) {
            // Builds an organisation tree.
            Node orgNode = new Node(searchOrgTree.getDeviceOrgId(), 0, searchOrgTree.getDeviceOrgName(),
                true, parentNode == null ? "-1" : parentNode.getId());
            orgNode.setData(searchOrgTree);
            // Output is pre-order: the organisation, then its child organisations' subtrees, then
            // its own direct devices.
            result.add(orgNode);
            int onlineCount = 0;
            int cameraCount = 0;
            if (!ArrayUtil.isEmpty(searchOrgTree.getChildren())) {
                List<SearchOrgTree> children = searchOrgTree.getChildren();
                // The recursion runs before the sum, so each child's counts have already been
                // rolled up from its descendants. A child holding 3 cameras (2 online) plus 2
                // direct devices (1 online) gives this organisation 5 cameras, 3 online, before
                // its own devices are added.
                List<Node> childrenNode = buildOrgNodes(children, orgNode);
                result.addAll(childrenNode);
                // Sums the online and total device counts of the child organisations.
                for (SearchOrgTree childOrgTree : children) {
                    onlineCount += childOrgTree.getCameraOnlineCount();
                    cameraCount += childOrgTree.getCameraCount();
                }
            }

            // Builds the device nodes directly under this organisation.
            if (!ArrayUtil.isEmpty(searchOrgTree.getDeviceList())) {
                List<Node> deviceList = new ArrayList<>();
                for (Device device : searchOrgTree.getDeviceList()) {
                    // Protocol and type filters drop devices here, so excluded devices are neither
                    // shown nor counted.
                    if (isAccessProtocolExcluded(device) || isDeviceTypeExcluded(device)) {
                        continue;
                    }
                    cameraCount++;
                    if (device.isOnline()) {
                        onlineCount++;
                    }
                    // The Device itself is changed to record the organisation it was found under.
                    device.setDevOrgId(searchOrgTree.getDeviceOrgId());
                    Node deviceNode = new Node(device.getDeviceId(), DeviceType.isIpc(device.getDeviceType()) ? 1 : 0, device.getDeviceName(), false, orgNode.getId());
                    deviceNode.setCamera(DeviceType.isIpc(device.getDeviceType()));
                    deviceNode.setData(device);
                    if (!deviceNode.isCamera()) {
                        deviceNode.setChannelContainer(true);
                    } else {
                        // A non-HoLo camera that has a GB channel id gets "deviceId/channelId" as
                        // its device channel id.
                        if (!(device.isHoLoProtocol()) && !TextUtils.isEmpty(device.getIpcGbChannelId())) {
                            deviceNode.setDeviceChannelId(device.getDeviceId() + "/" + device.getIpcGbChannelId());
                        }
                    }
                    deviceList.add(deviceNode);
                }
                // hasDirectDevices is set only when at least one device survived the filters.
                if (!deviceList.isEmpty()) {
                    searchOrgTree.setHasDirectDevices(true);
                }
                result.addAll(deviceList);
            }
            // The server's counts on the SearchOrgTree are overwritten with the locally computed,
            // filtered totals.
            searchOrgTree.setCameraOnlineCount(onlineCount);
            searchOrgTree.setCameraCount(cameraCount);
            if (searchOrgTree.isEmpty()) {
                orgNode.setExpanded(false);
            }
        }
        return result;
    }

    public void prepareSearch(boolean needSearchDeivceId, boolean needSearchDeivceName, boolean needSearchChannelName) {
        // Builds the comma-joined query type. For example, device id and channel name give
        // "DEVICE_ID,CHANNEL_NAME", and no flags give an empty string.
        StringBuilder qt = new StringBuilder();
        if (needSearchDeivceId) {
            qt.append("DEVICE_ID");
        }
        if (needSearchDeivceName) {
            qt.append(qt.length() == 0 ? "" : ",");
            qt.append("DEVICE_NAME");
        }
        if (needSearchChannelName) {
            qt.append(qt.length() == 0 ? "" : ",");
            qt.append("CHANNEL_NAME");
        }
        queryType = qt.toString();
    }

    public void setKeyword(String keyword) {
        // A null keyword becomes empty, which makes both searches no-ops. Lower-casing with
        // Locale.ROOT lets matchesKeyword lower-case only the text.
        this.keyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
    }

    private int getDeviceNodeType(Device device) {
        // IPC devices sit at level 1, and all other devices at level 0.
        return DeviceType.isIpc(device.getDeviceType()) ? 1 : 0;
    }

    private void cancelPendingSubscription() {
        // Only an active subscription is unsubscribed and cleared; one that has already finished
        // keeps its reference.
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
            pendingSubscription = null;
        }
    }

    private void cancelDeviceSubscription() {
        if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
            deviceSubscription.unsubscribe();
            deviceSubscription = null;
        }
    }

    private void cancelOrgSubscription() {
        if (orgSubscription != null && !orgSubscription.isUnsubscribed()) {
            orgSubscription.unsubscribe();
            orgSubscription = null;
        }
    }

    /**
     * Drops a channel lookup still running, so the channels handed on are the ones shown.
     */
    public void prepareChannels() {
        // Only the pending subscription is cancelled; device and organisation searches keep
        // running.
        cancelPendingSubscription();
    }

    public void cancelSearch() {
        // resetDeviceQuery calls this, so every new search cancels all three subscriptions.
        cancelPendingSubscription();
        cancelDeviceSubscription();
        cancelOrgSubscription();
    }

    /**
     * Collects parent device ids that need additional device-info lookups.
     */
    public Set<String> getDeviceIds(@NonNull Collection<Channel> channels) {
        // An empty collection gives an immutable empty set. Blank parent ids are skipped and
        // duplicates collapse, so each parent id appears once, ready to pass to queryDeviceInfos.
        if (ArrayUtil.isEmpty(channels)) {
            return Collections.emptySet();
        }
        Set<String> ownCodes = new HashSet<>();
        for (Channel channel : channels) {
            if (!TextUtils.isEmpty(channel.getParentDeviceId())) {
                ownCodes.add(channel.getParentDeviceId());
            }
        }
        return ownCodes;
    }

    /**
     * Returns whether {@code text} contains the current keyword.
     */
    private boolean matchesKeyword(String text) {
        // Null text never matches, and an empty keyword matches nothing. For example, keyword
        // "cam" matches "Lobby CAM 2" because the text is lower-cased before the contains test.
        return text != null && !TextUtils.isEmpty(keyword)
                && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

}
