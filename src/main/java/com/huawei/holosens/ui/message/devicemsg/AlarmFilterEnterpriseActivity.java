/*
 * Drives the enterprise variant of the alarm filter's device picker. It shows a tree of sites,
 * devices and channels that is loaded in steps from EnterpriseHomeVM and displayed through the
 * inherited SelectDeviceAdapter. initDeviceData asks for the root site, and that observer asks for
 * the root's children. applyOrgs turns each children response into nodes: it either replaces the
 * list or nests the nodes under the node held in selectedNode and scrollOffset, which expandNode
 * sets before each request. Further device pages are requested from the row marked hasMorePage and
 * appended under that row's parent. Checking rows adds or removes ids in the inherited
 * selectedChannelIds, capped at 100, and keeps a device's state in step with its channels.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.enterprise.data.model.OrgDevicePageBean;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class AlarmFilterEnterpriseActivity extends AlarmFilterActivity {
    /**
     * Created in initViewModel. Site, root and device-page requests all go through it, and
     * initDataObservers observes its three live data.
     */
    public EnterpriseHomeVM viewModel2;
    /**
     * Adapter position of the node whose children are loading; -1 for a root load.
     */
    public int scrollOffset = -1;
    /**
     * True until the first site has been expanded by default after entry.
     */
    public boolean isDefaultVisible = true;
    /**
     * The root site, the parent of top-level rows when their next page is loaded.
     */
    public ItemNode selectedOrgNode;

    /**
     * While the default first-site expansion is pending, the loading dialog stays up. It is
     * dismissed here for every response except the one that starts that expansion.
     */
    public final void observeOrgs() {
        viewModel2.getOrgChildren().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                if (responseData.isFailed()) {
                    dismissLoading();
                    showErrorToastIfNeed(responseData);
                    return;
                }

                // Captured before applyOrgs because applyOrgs may clear the flag. Trace: on the
                // first response whose first row is a site, this is true and the flag turns false,
                // so (!true || false) is false and the dialog stays up for the follow-up request.
                // On that follow-up this is false, so the dialog is dismissed. If the first row is
                // a device, the flag stays true and the dialog closes at once.
                boolean wasDefaultVisible = isDefaultVisible;
                applyOrgs(responseData.getData());
                if (!wasDefaultVisible || isDefaultVisible) {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Builds site rows followed by device rows from one children response and places them. Because
     * sites come first, index 0 is a site whenever any site with cameras was returned.
     */
    public final void applyOrgs(DevOrgs data) {
        // 站点节点
        List<ItemNode> nodeList = buildOrgNodes(data.getOrgList());
        // 设备节点
        nodeList.addAll(buildDeviceNodes(data.getHomeDeviceList()));

        // 有选中的父节点时作为其子节点加入，否则替换整个列表
        if (scrollOffset != -1 && selectedNode != null) {
            // Children are inserted at index 0 under the clicked node, and expand(scrollOffset)
            // opens that row. This relies on scrollOffset still being that row's adapter position.
            selectDeviceAdapter.nodeAddData(selectedNode, 0, nodeList);
            selectDeviceAdapter.expand(scrollOffset);
        } else {
            // A root load (scrollOffset set to -1 by observeRootOrg) or a missing selected node
            // replaces the whole list.
            selectDeviceAdapter.setList(nodeList);
        }

        // The flag is cleared before the request, so this runs once per entry when the first row
        // is a site. If the first row is a device, the flag stays set, and a later response can
        // still trigger the expansion.
        if (isDefaultVisible && !ArrayUtil.isEmpty(nodeList)) {
            // 列表首项为站点时加载其下级
            ItemNode first = nodeList.get(0);
            if(first.isOrgNode()) {
                // selectedNode and scrollOffset 0 make the coming response nest under this first
                // row through the branch above.
                selectedNode = nodeList.get(0);
                scrollOffset = 0;
                // 加载底下站点和设备
                isDefaultVisible = false;
                viewModel2.loadOrgChildren(selectedNode.getOrgOrDeviceId());
            }
        }
    }

    /**
     * Turns one page of devices into nodes whose parent is the current selectedNode, so
     * selectedNode must be set before the response arrives. Null data or no devices gives an empty
     * list.
     */
    public final List<ItemNode> buildDeviceNodes(DeviceListBean data) {
        List<ItemNode> deviceNodes = new ArrayList<>();
        if (data == null || data.getDevices() == null || data.getDevices().size() == 0) {
            return deviceNodes;
        }

        for (Device device : data.getDevices()) {
            ItemNode deviceNode = new ItemNode(device, selectedNode);
            // An NVR with zero allocated channels is added as unclickable and skips all
            // check-state work. It therefore never shows as checked, even if its id is selected.
            if (DeviceType.isNvr(device.getDeviceType())) {
                if(device.getChannelAllocatedTotal() == 0) {
                    // 未分配通道的 NVR 不可点击
                    deviceNode.setClickable(false);
                    deviceNodes.add(deviceNode);
                    continue;
                }
            }

            // Status 1 means checked. A device whose own id is in selectedChannelIds starts out
            // checked.
            if(selectedChannelIds.contains(deviceNode.getOrgOrDeviceId())) {
                deviceNode.setCheckStatus(1);
            }
            // Channel children are built only for non-leaf devices that have channels, and the
            // device status is then derived from them. Example: with 4 channels, 4 selected gives
            // 1, 2 selected gives 2 (partly checked), and 0 selected leaves the status set just
            // above.
            if (!deviceNode.isLeaf() && !ArrayUtil.isEmpty(device.getChannels())) {
                int checkSize = 0;
                List<BaseNode> childNodes = new ArrayList<>();
                List<Channel> channels = device.getChannels();
                for (int i = 0; i < channels.size(); i++) {
                    ItemNode channelNode = new ItemNode(channels.get(i), deviceNode);
                    if(selectedChannelIds.contains(channelNode.getOrgOrDeviceId())) {
                        channelNode.setCheckStatus(1);
                        checkSize++;
                    }
                    childNodes.add(channelNode);
                }
                if(channels.size() <= checkSize) {
                    deviceNode.setCheckStatus(1);
                } else if(checkSize > 0) {
                    deviceNode.setCheckStatus(2);
                }
                deviceNode.setChildNode(childNodes);
            }
            deviceNodes.add(deviceNode);
        }

        // Marks the node at index 70, the 71st, with hasMorePage and the current page, so
        // navigateToParent can read the page offset from it later. Example: with 80 devices on a
        // page that has more, node 70 carries the marker.
        if (data.hasMorePage() && deviceNodes.size() > 70) {
            // 用于 获取 loadMore 所需参数
            ItemNode morePageNode = deviceNodes.get(70);
            morePageNode.setHasMorePage(true);
            morePageNode.setCurrOffset(data.getCurrentPage());
        }

        return deviceNodes;
    }

    /**
     * Makes one node per listed site, in input order, each parented to selectedNode. Empty input
     * gives an empty list.
     */
    public final List<ItemNode> buildOrgNodes(List<DevOrgBean> data) {
        List<ItemNode> orgNodes = new ArrayList<>();
        if (ArrayUtil.isEmpty(data)) {
            return orgNodes;
        }

        for (DevOrgBean org : data) {
            // 没有摄像机的站点不显示
            if (org.getCameraCount() == 0) {
                continue;
            }
            ItemNode orgNode = new ItemNode(org, selectedNode);
            orgNodes.add(orgNode);
        }
        return orgNodes;
    }

    /**
     * Appends each further page of devices after the rows already under the same parent. Failures
     * are only logged, and the loading dialog is not touched here.
     */
    public final void observeDevicePages() {
        viewModel2.getDevicePage().observe(this, new Observer<ResponseData<OrgDevicePageBean>>() {
            @Override
            public void onChanged(ResponseData<OrgDevicePageBean> responseData) {
                if (responseData.isFailed()) {
                    Timber.e("load more failed");
                    return;
                }

                List<ItemNode> nodes = buildDeviceNodes(responseData.getData().getDeviceListBean());
                // navigateToParent set selectedNode to the marked row's parent. Null means
                // top-level rows, so the page goes at the end of the whole list.
                if (selectedNode == null) {
                    Timber.d("load more, mParentNode is null");
                    selectDeviceAdapter.addData(selectDeviceAdapter.getData().size(), nodes);
                } else {
                    // Without a child list there is no end index to insert at, so the page is
                    // dropped.
                    if (selectedNode.getChildNode() == null) {
                        Timber.e("load more failed, getChildNode is null");
                        return;
                    }

                    Timber.d("load more, mParentNode not null");
                    selectDeviceAdapter.nodeAddData(selectedNode, selectedNode.getChildNode().size(), nodes);
                }
            }
        });
    }

    /**
     * Handles the root-site response. Only the first entry of the org list is used as the root.
     */
    public final void observeRootOrg() {
        viewModel2.getRootOrg().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                if (responseData.isFailed()) {
                    dismissLoading();
                    showErrorToastIfNeed(responseData);
                    return;
                }

                // No data, an empty list or a null first entry leaves the list unchanged and only
                // closes the dialog.
                if (responseData.isDataNull() || ArrayUtil.isEmpty(responseData.getData().getOrgList()) || responseData.getData().getOrgList().get(0) == null) {
                    dismissLoading();
                    return;
                }
                DevOrgBean rootOrg = responseData.getData().getOrgList().get(0);

                // 根站点下没有设备时取消加载弹窗
                if (rootOrg.getCameraCount() == 0 && rootOrg.isLeaf()) {
                    dismissLoading();
                } else {
                    // Kept so top-level pages can be loaded against the root id when a marked row
                    // has no parent. scrollOffset -1 makes applyOrgs replace the whole list with
                    // the root's children, and the dialog stays up until observeOrgs handles that
                    // response.
                    selectedOrgNode = new ItemNode(rootOrg, null);
                    scrollOffset = -1;
                    viewModel2.loadOrgChildren(rootOrg.getDeviceOrgId());
                }
            }
        });
    }

    @Override
    public void initSelectDeviceAdapter() {
        super.initSelectDeviceAdapter();
        // Routes the adapter's row callbacks. Each callback that can change the selection or the
        // tree refreshes the fixed summary afterwards.
        selectDeviceAdapter.setListener(new SelectDeviceAdapter.ListenerEnterprise() {
            @Override
            public void onEnterpriseItemClick(BaseViewHolder helper, View view, ItemNode item, int position) {
                expandNode(item, position);
                updateFixedSummary();
            }

            @Override
            public void onIpcItemClick(BaseViewHolder holder, View view, ItemNode node, int position) {
                toggleDeviceCheck(node, position);
                updateFixedSummary();
            }

            @Override
            public void onNvrChildClick(BaseViewHolder helper, View view, ItemNode item, int position) {
                toggleChildrenCheck(item, position);
                updateFixedSummary();
            }

            @Override
            public void onNvrItemClick(BaseViewHolder helper, View view, ItemNode item, int position) {
                Timber.d("onNvrClick");
                // NVR rows only open or close without any request, because buildDeviceNodes
                // already attached their channels.
                selectDeviceAdapter.expandOrCollapse(position);
                updateFixedSummary();
            }

            @Override
            public void onHasMorePage(BaseViewHolder helper, ItemNode item) {
                // Fired for the row that carries hasMorePage. It loads the next page for that
                // row's parent.
                navigateToParent(item);
            }
        });
    }

    /**
     * A node with no children yet triggers a load, and applyOrgs nests the response under the node
     * and position stored here. A site whose load returned nothing stays empty and is requested
     * again on the next click.
     */
    public final void expandNode(ItemNode item, int position) {
        // 没有子节点时请求加载
        if (ArrayUtil.isEmpty(item.getChildNode())) {
            showLoading(false);
            selectedNode = item;
            scrollOffset = position;
            viewModel2.loadOrgChildren(selectedNode.getOrgOrDeviceId());
        } else {
            // 展开 >> 打开view
            // 收起 >> 关闭view    通知更新
            selectDeviceAdapter.expandOrCollapse(position);
        }
    }

    // 加载父节点（无父节点时为根站点）下一页设备
    public void navigateToParent(ItemNode item) {
        // Setting selectedNode to the parent gives observeDevicePages its insert point and also
        // makes buildDeviceNodes give the new rows that same parent. A null parent falls back to
        // the root site's id. The offset is the page number stored on the marked row.
        ItemNode parent = item.getParent();
        selectedNode = parent;
        viewModel2.loadDevicePage((parent == null ? selectedOrgNode : parent).getOrgOrDeviceId(), item.getCurrOffset(), null);
    }

    // onCheckClick
    public void toggleDeviceCheck(ItemNode node, int position) {
        // Any status other than 1, including 2, counts as unchecked here, so clicking a partly
        // checked row checks it.
        if(node.getCheckStatus() == 1) {
            node.setCheckStatus(0);
            selectedChannelIds.remove(node.getOrgOrDeviceId());
        } else {
            // Selection is capped at 100 ids. At the cap a new check is refused with a toast and
            // nothing changes, but unchecking always works.
            if (selectedChannelIds.size() >= 100) {
                ToastUtils.show(context, R.string.group_checked_limit_tip);
                return;
            }
            node.setCheckStatus(1);
            selectedChannelIds.add(node.getOrgOrDeviceId());
        }
        updateSelectedCount();
        updateRightButtonState();
        selectDeviceAdapter.notifyItemChanged(position);

        // Update parent
        if (node.getParent() == null) {
            Timber.d("parentNode is null");
            return;
        }
        if(node.getParent().isOrgNode()) {
            Timber.d("org Node");
            return;
        }
        // Device need to set parent check/ubcheck by children, because channel maybe partCheck
        int checkStatus = node.getParent().getCheckStatusByChildren();
        node.getParent().setCheckStatus(checkStatus);

        // The parent row is found from the child's adapter position and redrawn with its
        // recomputed status.
        int parentPosition = selectDeviceAdapter.findParentNode(position);
        selectDeviceAdapter.notifyItemChanged(parentPosition);
    }


    // onCheck_All
    public void toggleChildrenCheck(ItemNode device, int position) {
        // Only the children's ids are added to or removed from selectedChannelIds; the device's
        // own id is left unchanged.
        List<BaseNode> childNodes = device.getChildNode();
        if (ArrayUtil.isEmpty(childNodes)) {
            Timber.e("NVR childNodes isEmpty");
            return;
        }

        // 取消底下
        if (device.getCheckStatus() == 1) {
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode child = (ItemNode) childNodes.get(i);
                child.setCheckStatus(0);
                selectedChannelIds.remove(child.getOrgOrDeviceId());
                // Child rows sit at position + i + 1 only while the device is expanded. When it is
                // collapsed they are not in the adapter, so only the data changes. Example: with
                // the device at row 5, child 1 is row 7.
                if (device.isExpanded()) {
                    selectDeviceAdapter.notifyItemChanged(position + i + 1);
                }
            }

            device.setCheckStatus(0);
        } else {
            // 选中底下
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode child = (ItemNode) childNodes.get(i);
                // Children that are already checked are skipped, so they are not added twice and
                // do not use up the cap.
                if(child.getCheckStatus() == 1) {
                    continue;
                }

                // The loop stops at the cap. Example: with 98 ids selected and 4 unchecked
                // channels, the first 2 are checked, the toast shows, and the device status is
                // then recomputed from the resulting mix.
                if (selectedChannelIds.size() >= 100) {
                    ToastUtils.show(context, R.string.group_checked_limit_tip);
                    break;
                }
                child.setCheckStatus(1);
                selectedChannelIds.add(child.getOrgOrDeviceId());
                if (device.isExpanded()) {
                    selectDeviceAdapter.notifyItemChanged(position + i + 1);
                }
            }
            int status = device.getCheckStatusByChildren();
            device.setCheckStatus(status);
        }

        // The device row is redrawn last in both branches, once its status is final.
        selectDeviceAdapter.notifyItemChanged(position);
        updateSelectedCount();
        updateRightButtonState();
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        EnterpriseHomeVMFactory viewModelFactory = new EnterpriseHomeVMFactory();
        // The factory builds EnterpriseHomeVM, and the provider scopes it to this activity so it
        // survives configuration changes.
        viewModel2 = new ViewModelProvider(this, viewModelFactory).get(EnterpriseHomeVM.class);
    }

    @Override
    public void initDataObservers() {
        super.initDataObservers();
        // Adds the three enterprise observers to the ones the parent registers.
        observeDevicePages();
        observeRootOrg();
        observeOrgs();
    }

    @Override
    public void initDeviceData() {
        // Starts the chain: root site, then its children, then the default first-site expansion.
        viewModel2.loadRootOrg();
    }

    @Override
    public void bindNodeView(View contentView, int position, int adapterType, ItemNode itemNode) {
        // Row taps use the adapter type to choose a callback. Taps on the checkbox with id cb
        // always go to onNvrChildClick, which checks or unchecks a device's children.
        contentView.setOnClickListener(new NodeClickListener(this, adapterType, contentView, itemNode, position));

        contentView.findViewById(R.id.cb)
                .setOnClickListener(new CheckBoxClickListener(this, contentView, itemNode, position));
    }

    /**
     * Click handler for a row body. It applies click tracking first, then drops fast repeat
     * clicks, and only then forwards the tap to the adapter listener with the row, view and
     * position captured at bind time.
     */
    static class NodeClickListener implements View.OnClickListener {
        /**
         * Static description of onClick as a method-execution join point. The static initializer
         * fills it before any click can occur.
         */
        public static JoinPoint.StaticPart clickPointcut = null;
        public final int kind;
        public final int position;
        public final ItemNode node;
        public final View view;
        public final AlarmFilterEnterpriseActivity activity;

        public static void ajc$preClinit() {
            Factory factory = new Factory("AlarmFilterEnterpriseActivity.java", NodeClickListener.class);
            clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.devicemsg.AlarmFilterEnterpriseActivity$NodeClickListener", "android.view.View", "v", "", "void"), 89);
        }

        static {
            ajc$preClinit();
        }

        // CHECKSTYLE:OFF
        public NodeClickListener(AlarmFilterEnterpriseActivity activity, int kind, View view, ItemNode node, int position) {
            this.activity = activity;
            this.kind = kind;
            this.view = view;
            this.node = node;
            this.position = position;
        }
        // CHECKSTYLE:ON

        public static final void dispatchClick_aroundBody0(NodeClickListener listener, View clickedView, JoinPoint joinPoint) {
            // Type 0 rows go to onEnterpriseItemClick, which needs the listener cast to
            // ListenerEnterprise; every other type is treated as an NVR row. The holder argument
            // is passed as null.
            if (listener.kind == 0) {
                ((SelectDeviceAdapter.ListenerEnterprise) listener.activity.selectDeviceAdapter.getListener()).onEnterpriseItemClick(null, listener.view, listener.node, listener.position);
            } else {
                listener.activity.selectDeviceAdapter.getListener().onNvrItemClick(null, listener.view, listener.node, listener.position);
            }
        }

        public static final void checkSingleClick_aroundBody2(NodeClickListener listener, View clickedView, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The first View argument is the view checked for repeat clicks. If there is none, the
            // click is dropped.
            Object[] args = proceedingJoinPoint.getArgs();
            View targetView = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    targetView = (View) arg;
                    break;
                }
            }

            if (targetView == null) {
                return;
            }

            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // The default interval is 1000 ms. A @SingleClick on the method replaces it, and its
            // isForwardAllowed flag passes the declaring class to isFastDoubleClick.
            long interval = 1000L;
            Class<?> declaringClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }

            // @IgnoreClick skips the repeat-click check entirely, so every tap is forwarded.
            if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(targetView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    dispatchClick_aroundBody0(listener, clickedView, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any failure in the forwarded call is rethrown unchecked, with its full stack
                    // trace as the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void singleClickAdvice_aroundBody4(NodeClickListener listener, View clickedView, JoinPoint joinPoint) {
            // Links the tracking step to the repeat-click step through the singleton
            // SingleClickAspect.
            checkSingleClick_aroundBody2(listener, clickedView, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void trackClickAdvice_aroundBody6(NodeClickListener listener, View clickedView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            // Tracking uses the clicked view's resource entry name, or -1 when the view has no id.
            // Only names containing event_track reach the aspect's filter, and the click moves on
            // to the repeat-click step either way.
            if (args.length >= 1 && args[0] instanceof View) {
                View targetView = (View) args[0];
                int id = targetView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = targetView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }

                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resourceEntryName, targetView, method);
                }
            }

            try {
                singleClickAdvice_aroundBody4(listener, clickedView, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View clickedView) {
            // Builds the join point for this call, with the listener as both this and target and
            // the clicked view as the only argument.
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, clickedView);
            trackClickAdvice_aroundBody6(this, clickedView, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * The same tracking and repeat-click chain as NodeClickListener, attached to a row's checkbox.
     * Whatever the row type, it forwards to onNvrChildClick.
     */
    static class CheckBoxClickListener implements View.OnClickListener {
        /**
         * Filled by the static initializer before any checkbox click, like its row counterpart.
         */
        public static JoinPoint.StaticPart clickPointcut = null;
        public final int position;
        public final ItemNode node;
        public final View view;
        public final AlarmFilterEnterpriseActivity activity;

        public static void ajc$preClinit() {
            Factory factory = new Factory("AlarmFilterEnterpriseActivity.java", CheckBoxClickListener.class);
            clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.devicemsg.AlarmFilterEnterpriseActivity$CheckBoxClickListener", "android.view.View", "v", "", "void"), 99);
        }

        static {
            ajc$preClinit();
        }

        // CHECKSTYLE:OFF
        public CheckBoxClickListener(AlarmFilterEnterpriseActivity activity, View view, ItemNode node, int position) {
            this.activity = activity;
            this.view = view;
            this.node = node;
            this.position = position;
        }
        // CHECKSTYLE:ON

        public static final void dispatchCheckClick_aroundBody0(CheckBoxClickListener listener, View clickedView, JoinPoint joinPoint) {
            // The holder argument is passed as null, and the position is the one captured when the
            // row was bound.
            listener.activity.selectDeviceAdapter.getListener().onNvrChildClick(null, listener.view, listener.node, listener.position);
        }

        public static final void checkSingleClick_aroundBody2(CheckBoxClickListener listener, View clickedView, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            Object[] args = proceedingJoinPoint.getArgs();
            View targetView = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    targetView = (View) arg;
                    break;
                }
            }

            if (targetView == null) {
                return;
            }

            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long interval = 1000L;
            Class<?> declaringClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }

            // Same rule as for row taps: 1000 ms unless @SingleClick sets another value, and no
            // check at all under @IgnoreClick.
            if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(targetView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    dispatchCheckClick_aroundBody0(listener, clickedView, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void singleClickAdvice_aroundBody4(CheckBoxClickListener listener, View clickedView, JoinPoint joinPoint) {
            checkSingleClick_aroundBody2(listener, clickedView, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void trackClickAdvice_aroundBody6(CheckBoxClickListener listener, View clickedView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View targetView = (View) args[0];
                int id = targetView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = targetView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }

                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Only views whose entry name contains event_track are reported, and the click
                // goes on to the repeat-click check regardless.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resourceEntryName, targetView, method);
                }
            }

            try {
                singleClickAdvice_aroundBody4(listener, clickedView, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View clickedView) {
            // Starts the chain for each checkbox click, with the listener as this and target and
            // the clicked view as the argument.
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, clickedView);
            trackClickAdvice_aroundBody6(this, clickedView, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
