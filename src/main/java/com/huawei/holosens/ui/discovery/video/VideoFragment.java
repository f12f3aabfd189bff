/*
 * Shows a video discovery page: a rotating banner and two two-column video grids, filled from
 * three LiveData streams of a fragment-scoped DiscoveryViewModel. initView builds the views and
 * adapters first, then registers observers and fires the first requests. Each response either
 * reveals the page or, on code 3000, swaps in a network-error panel. The isNetworkAvailable flag
 * it leaves behind makes onResume and the retry button reload. Taps open a web page, the in-app
 * player or a questionnaire screen, depending on the item's video type.
 */
package com.huawei.holosens.ui.discovery.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.DiscoveryViewModel;
import com.huawei.holosens.ui.discovery.DiscoveryViewModelFactory;
import com.huawei.holosens.ui.discovery.HoloProduceActivity;
import com.huawei.holosens.ui.discovery.HoloSeeWorldActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.video.adapter.BannerVideoAdapter;
import com.huawei.holosens.ui.discovery.video.adapter.HoloProduceVideoAdapter;
import com.huawei.holosens.ui.discovery.video.adapter.HoloSeeWorldVideoAdapter;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireDescriptionActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.aop.SingleClick;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.RotateYTransformer;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 视频模块-Holo视频
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener, OnPageChangeListener {
    /**
     * Obtained in initViewModel through ViewModelProvider with this fragment as owner, so it is
     * null until that call; requestData must not run earlier.
     */
    private DiscoveryViewModel mViewModel;

    private HoloSeeWorldVideoAdapter mHoloSeeWorldVideoAdapter;

    private HoloProduceVideoAdapter mHoloProduceVideoAdapter;

    private BannerVideoAdapter mBannerVideoAdapter;

    private SmartRefreshLayout mRefreshLayout;

    private LinearLayout llHoloSeeWorld;

    private LinearLayout llNetworkInvalid;

    /**
     * Starts true so onResume only re-requests after showPageByNetworkStatus(false) has recorded a
     * failure or an offline check.
     */
    private boolean isNetworkAvailable = true;

    @Override
    public int layoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void initView(View view) {
        // Order matters: the two init methods that create the adapters must run before
        // initListener attaches item listeners to them and before initViewModel's observers call
        // setList or setDatas. llNetworkInvalid must also be found before requestData can toggle
        // it.
        initRefreshView(view);
        initRecyclerView(view);
        initBanner(view);
        initOtherView(view);
        initListener(view);
        initViewModel();

        // The first load; results arrive asynchronously through the observers registered just
        // above.
        requestData();
    }

    private void initOtherView(View view) {
        llNetworkInvalid = view.findViewById(R.id.ll_network_invalid);
    }

    private void initListener(View view) {
        LinearLayout llMoreSeeWorld = view.findViewById(R.id.ll_more_see_world);
        LinearLayout llMoreHoloProduce = view.findViewById(R.id.ll_more_holo_produce);
        TextView tvRetry = view.findViewById(R.id.tv_retry);
        llMoreSeeWorld.setOnClickListener(this);
        llMoreHoloProduce.setOnClickListener(this);
        tvRetry.setOnClickListener(this);

        // A see-world tile opens the web view on that item's play URL, titled with the see-world
        // string rather than the item title.
        mHoloSeeWorldVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int pos) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("web_name", getString(R.string.discovery_see_world));
                intent.putExtra("url", (mHoloSeeWorldVideoAdapter.getData().get(pos)).getPlayUrl());
                startActivity(intent);
            }
        });

        mHoloProduceVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int pos) {
                Intent intent = new Intent(mContext, MediaVideoActivity.class);
                // Sends the whole produce list together with the tapped index, so the player
                // receives every loaded item and knows where to start; the cast requires the
                // adapter's data list to be an ArrayList.
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mHoloProduceVideoAdapter.getData());
                intent.putExtra("current_position", pos);
                intent.putExtra("title", getString(R.string.discovery_produce));
                startActivity(intent);
            }
        });
    }

    // RecyclerView相关
    private void initRecyclerView(View view) {
        // holo新视界
        llHoloSeeWorld = view.findViewById(R.id.ll_holo_see_world);
        RecyclerView rvHoloSeeWorld = view.findViewById(R.id.rv_holo_see_world);
        rvHoloSeeWorld.setHasFixedSize(true);
        // A two-span grid whose vertical scrolling is switched off, so the grid never scrolls by
        // itself and moves only with the page around it.
        rvHoloSeeWorld.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });//设置为不可滚动
        mHoloSeeWorldVideoAdapter = new HoloSeeWorldVideoAdapter();
        rvHoloSeeWorld.setAdapter(mHoloSeeWorldVideoAdapter);
        // Turns off the adapter's empty view, so an empty grid shows nothing instead of a
        // placeholder.
        mHoloSeeWorldVideoAdapter.setUseEmpty(false);
        mHoloSeeWorldVideoAdapter.notifyDataSetChanged();

        // holo新出品
        RecyclerView rvHoloProduce = view.findViewById(R.id.rv_holo_produce);
        rvHoloProduce.setHasFixedSize(true);
        rvHoloProduce.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });//设置为不可滚动
        mHoloProduceVideoAdapter = new HoloProduceVideoAdapter();
        rvHoloProduce.setAdapter(mHoloProduceVideoAdapter);
        mHoloProduceVideoAdapter.setUseEmpty(false);
        mHoloProduceVideoAdapter.notifyDataSetChanged();
    }

    //刷新控件
    private void initRefreshView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = view.findViewById(R.id.classicsHeader);
        // Hides the last-updated time line in the pull header.
        classicsHeader.setEnableLastTime(false);
        //刷新监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }
        });
    }

    //初始化ViewModel
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory())
                .get(DiscoveryViewModel.class);
        mViewModel.getHoloSeeWorldVideos().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> data) {
                // Only code 1000 counts as success. Code 3000 also switches to the network-error
                // panel; any other code just ends the refresh as failed and leaves the current
                // content on screen.
                if (data.getCode() != 1000) {
                    if (data.getCode() == 3000) {
                        showPageByNetworkStatus(false);
                    }
                    mRefreshLayout.finishRefresh(false);
                    return;
                }
                // A successful response clears the error panel even if another stream failed
                // earlier, because all three streams share the one flag and panel.
                showPageByNetworkStatus(true);
                mRefreshLayout.finishRefresh();
                List<VideoBean> videos = data.getData().getVideos();
                // An empty or null list hides the whole see-world section, header included,
                // instead of showing an empty grid.
                if (videos != null && videos.size() != 0) {
                    llHoloSeeWorld.setVisibility(View.VISIBLE);
                    mHoloSeeWorldVideoAdapter.setList(videos);
                } else {
                    llHoloSeeWorld.setVisibility(View.GONE);
                }
            }
        });

        mViewModel.getHoloProduceVideos().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> data) {
                if (data.getCode() != 1000) {
                    if (data.getCode() == 3000) {
                        showPageByNetworkStatus(false);
                    }
                    mRefreshLayout.finishRefresh(false);
                    return;
                }
                showPageByNetworkStatus(true);
                mRefreshLayout.finishRefresh();
                // The produce section is never hidden; whatever list arrives replaces the grid's
                // contents.
                mHoloProduceVideoAdapter.setList(data.getData().getVideos());
            }
        });

        mViewModel.getBannerVideos().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> data) {
                if (data.getCode() != 1000) {
                    if (data.getCode() == 3000) {
                        showPageByNetworkStatus(false);
                    }
                    mRefreshLayout.finishRefresh(false);
                    return;
                }
                showPageByNetworkStatus(true);
                mRefreshLayout.finishRefresh();
                // 未登录时，list中的数据删除类型为问卷调查的数据
                VideoListBean videoListBean = data.getData();
                // Rebuilds the list without type-4 entries and rewrites total to match, changing
                // the response bean in place. For example, 5 videos with one of type 4 become 4
                // videos with total 4. When logged in, the list passes through unchanged.
                if (!AppUtils.isLogin() && videoListBean.getVideos() != null) {
                    List<VideoBean> list = new ArrayList<>();
                    for (VideoBean videoBean : videoListBean.getVideos()) {
                        if (videoBean.getVideoType() != 4) {
                            list.add(videoBean);
                        }
                    }
                    videoListBean.setVideos(list);
                    videoListBean.setTotal(list.size());
                }
                // setDatas replaces the banner's items; the explicit notify makes the banner
                // redraw with the new pages.
                mBannerVideoAdapter.setDatas(videoListBean.getVideos());
                mBannerVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestData() {
        // When offline, no request is sent at all: the error panel is shown at once, and retry or
        // onResume tries again later.
        if (!NetWorkUtil.isNetworkEnable()) {
            showPageByNetworkStatus(false);
        } else {
            mViewModel.requestHoloSeeWorldVideos(1, 6);
            mViewModel.requestHoloProduceVideos(1, 6);
            mViewModel.requestBannerVideos(1, 10);
        }
    }

    //根据网络状态显示界面
    private void showPageByNetworkStatus(boolean isNetworkAvailable) {
        // Stored so onResume can tell whether the last outcome left the page in the error state.
        this.isNetworkAvailable = isNetworkAvailable;
        if (isNetworkAvailable) {
            llNetworkInvalid.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            llNetworkInvalid.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    //为banner控件轮播图片赋值，是自定义的banner
    public void initBanner(View view) {
        Banner banner = view.findViewById(R.id.banner);
        // Starts with an empty list; the banner observer supplies the real items later.
        mBannerVideoAdapter = new BannerVideoAdapter(new ArrayList<>());
        // Sets up the banner in one chain: first page without animation, banner lifecycle tied to
        // this fragment, 6 dp rounded corners, a Y-axis rotation page transition and a circle
        // indicator.
        banner.setAdapter(mBannerVideoAdapter)
                .setCurrentItem(0, false)//可以设置初始显示那个图
                .addBannerLifecycleObserver(this)
                .setBannerRound(BannerUtils.dp2px(6.0f))//圆角矩形
                .addPageTransformer(new RotateYTransformer())//变换效果
                .setIndicator(new CircleIndicator(getActivity()));//圆点
        mBannerVideoAdapter.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Dispatches on video type: 1 opens the web view titled with the item's own title,
                // 2 opens the player with a one-item list and no start index, and 4 opens the
                // questionnaire with the item's resource id. Any other type ignores the tap.
                VideoBean videoBean = mBannerVideoAdapter.getData(position);
                if (videoBean.getVideoType() == 1) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("web_name", videoBean.getTitle());
                    intent.putExtra("url", videoBean.getPlayUrl());
                    startActivity(intent);
                } else if (videoBean.getVideoType() == 2) {
                    Intent intent = new Intent(mContext, MediaVideoActivity.class);
                    ArrayList<VideoBean> list = new ArrayList<>();
                    list.add(videoBean);
                    intent.putParcelableArrayListExtra("data", list);
                    startActivity(intent);
                } else if (videoBean.getVideoType() == 4) {
                    Intent intent = new Intent(mContext, QuestionnaireDescriptionActivity.class);
                    intent.putExtra("resource_id", videoBean.getResourceId());
                    startActivity(intent);
                }
            }
        });
    }

    @SingleClick()
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The lint suppression is needed because R.id values are not compile-time constants in
        // library modules, which a switch on them would require.
        switch (v.getId()) {
            case R.id.ll_more_holo_produce:
                startActivity(new Intent(mContext, HoloProduceActivity.class));
                break;
            case R.id.ll_more_see_world:
                startActivity(new Intent(mContext, HoloSeeWorldActivity.class));
                break;
            case R.id.tv_retry:
                // Retry reruns the same path as first load, including the offline check.
                requestData();
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the page after an offline or code-3000 result reloads all three sections
        // automatically.
        if (!isNetworkAvailable) {
            requestData();
        }
    }
}
