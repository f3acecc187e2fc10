/*
 * Shows five grids of tool entries for audio, video, translate, convert and other tools. Each grid
 * is a RecyclerView with three columns and its own adapter from
 * BaseToolsAdapter.ToolsAdapterFactory. The fragment itself is passed to every adapter. All of
 * this is built once in onCreateView, and onResume only records a page view.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.analytics.Analytics;
import home.tools.BaseToolsAdapter;

/**
 * 工具页面
 */
public class ToolsFragment extends BaseFragment {

    /**
     * Drawable id of this tab's selector. It is public static, so it can be read without an
     * instance.
     */
    public static int tabSelector = DrawableIds.tab_3_selector;
    private RecyclerView audioList,videoList,translateList,convertList,otherList;

    public static Fragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.fragment_tools, null);
        initRecyclerViews(view);
        initData();
        initListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        // The event is logged on every resume, so each return to this tab counts as another page
        // view.
        super.onResume();
        //页面统计
        Analytics.logEvent("page_tools");
    }

    private void initRecyclerViews(View view) {
        audioList = view.findViewById(ViewIds.rcy_audio_tools);
        videoList = view.findViewById(ViewIds.rcy_video_tools);
        translateList = view.findViewById(ViewIds.rcy_translate_tools);
        convertList = view.findViewById(ViewIds.rcy_convert_tools);
        otherList = view.findViewById(ViewIds.rcy_other_tools);


        audioList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        videoList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        translateList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        convertList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        otherList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The factory is called with a different integer for each list, 1 through 5, in the order
        // audio, video, translate, convert, other.
        BaseToolsAdapter audioAdapter = BaseToolsAdapter.ToolsAdapterFactory.create(1, this);
        // A fresh GridLayoutManager is made for every list. RecyclerView throws if given a layout
        // manager that is already attached to another RecyclerView, so one shared instance would
        // fail.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostActivity(), 3);
        audioList.setLayoutManager(gridLayoutManager);
        audioList.setAdapter(audioAdapter);

        BaseToolsAdapter videoAdapter = BaseToolsAdapter.ToolsAdapterFactory.create(2, this);
        gridLayoutManager = new GridLayoutManager(getHostActivity(), 3);
        videoList.setLayoutManager(gridLayoutManager);
        videoList.setAdapter(videoAdapter);

        BaseToolsAdapter translateAdapter = BaseToolsAdapter.ToolsAdapterFactory.create(3, this);
        gridLayoutManager = new GridLayoutManager(getHostActivity(), 3);
        translateList.setLayoutManager(gridLayoutManager);
        translateList.setAdapter(translateAdapter);

        BaseToolsAdapter convertAdapter = BaseToolsAdapter.ToolsAdapterFactory.create(4, this);
        gridLayoutManager = new GridLayoutManager(getHostActivity(), 3);
        convertList.setLayoutManager(gridLayoutManager);
        convertList.setAdapter(convertAdapter);

        BaseToolsAdapter otherAdapter = BaseToolsAdapter.ToolsAdapterFactory.create(5, this);
        gridLayoutManager = new GridLayoutManager(getHostActivity(), 3);
        otherList.setLayoutManager(gridLayoutManager);
        otherList.setAdapter(otherAdapter);
    }

    private void initData() {

    }

    private void initListeners() {
    }

}
