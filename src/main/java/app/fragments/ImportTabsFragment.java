/*
 * Hosts a two-page ViewPager2 for importing audio (page 0) and video (page 1), with two tab views
 * and a title that opens ImportActivity. Page changes drive the tab selection and the title text.
 * Tab clicks and ConvertDoneEvent positions both go through selectTab. The EventBus subscription
 * runs from onStart to onDestroyView, so events from HomeFragment only switch pages while a view
 * exists.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.Analytics;
import app.audio.list.FileLibPagerAdapter;
import app.base.BaseFragment;
import event.ConvertDoneEvent;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import com.brivetro.stt.activitys.ImportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportTabsFragment extends BaseFragment {

    public static int libTabSelector = DrawableIds.tab_2_selector;
    private TextView voiceTab;
    private TextView videoTab;
    private ViewPager2 viewPager;
    private FileLibPagerAdapter pagerAdapter;
    private TextView titleText;

    public static Fragment newInstance() {
        return new ImportTabsFragment();
    }

    private void setupListeners() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected state follows the pager for swipes as well as tab clicks. The title
                // text set here is what the title click later reads.
                voiceTab.setSelected(position == 0);
                videoTab.setSelected(position == 1);
                titleText.setText(position == 0 ? "导入音频" : "导入视频");
            }
        });
        voiceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);

            }
        });
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The import mode is derived from the title text. On page 1 the title is "导入视频",
                // so the flag is true; on page 0 it is false.
                ImportActivity.startImport(getHostActivity(), "导入视频".equals(titleText.getText().toString()));
            }
        });
    }

    private void initViews(View v) {
        titleText = v.findViewById(ViewIds.tv_import);
        voiceTab = v.findViewById(ViewIds.iv_import_voice);
        videoTab = v.findViewById(ViewIds.iv_import_video);
        viewPager = v.findViewById(ViewIds.vp2_frags);
        // The pager adapter is built on the host activity rather than on this fragment.
        pagerAdapter = new FileLibPagerAdapter(getHostActivity());
        viewPager.setAdapter(pagerAdapter);
    }

    private void selectTab(int i) {
        // Out-of-range positions are ignored, and so is the current page. For example,
        // ConvertDoneEvent(1) while page 1 shows does nothing.
        if (i >= 0 && i < pagerAdapter.getItemCount() && viewPager.getCurrentItem() != i) {
            viewPager.setCurrentItem(i);
        }
    }

    @Subscribe(
            priority = 0,
            sticky = false,
            threadMode = ThreadMode.MAIN
    )
    public void checkFileFragment(ConvertDoneEvent event) {
        // The event's position is used directly as the page index.
        selectTab(event.position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_file_lib, null);
        initViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("page_lib");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The events drive the pager of this view; onStart registers again for a new view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
