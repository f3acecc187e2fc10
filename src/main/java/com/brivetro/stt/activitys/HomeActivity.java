/*
 * Runs the main screen: a ViewPager2 of tab pages linked to a TabLayout, with swiping turned off
 * so pages change only when a tab is selected. onCreate builds the pager, attaches two view
 * models, starts loading products and registers with EventBus. Loaded products are saved to
 * AppConfigManager and, for non-VIP users, read back to offer a red-envelope dialog. EventBus
 * subscribers switch tabs or refresh shortcuts on purchase, conversion and red-packet events.
 * onResume hands any pending login code to the user view model, whose result updates the session
 * and posts VipEvent.
 */
package com.brivetro.stt.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.audio.list.MainTabAdapter;
import app.base.BaseActivity;
import app.util.ListUtils;
import app.config.AppConfigManager;
import app.dialog.HomeExitDialog;
import app.dialog.RedEnvelopeDialog;
import event.ConvertDoneEvent;
import event.RedPacketEvent;
import event.RedPacketVipEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.voice.HomeClickHelper;
import app.voice.PriceFormatter;
import app.voice.RedEnvelopeHelper;
import app.voice.ShortcutHelper;
import app.log.Logger;
import app.login.LoginNavigator;
import event.BuyEvent;
import message.TabEvent;
import event.VipEvent;
import app.speech2.ProductViewModel;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.user.session.UserSession;
import app.util.DataStore;
import app.util.ToastUtils;
import app.wxlogin.WxLoginViewModel;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

import com.brivetro.api.response.UserInfoResponse;
import com.brivetro.asr.api.response.ProductInfo;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity{
    private static Logger logger = Logger.getLogger("HomeActivity");
    ProductViewModel productViewModel;
    WxLoginViewModel userViewModel;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint, because the gap from 0 is far above 1000.
     */
    private long lastBackPressTime = 0;
    ViewPager2 viewPager;
    MainTabAdapter pagerAdapter;

    TabLayout tabLayout;
    TabLayoutMediator tabMediator;
    public static void start(Context context){
        context.startActivity(new Intent(context,HomeActivity.class));
    }

    /**
     * Must run before registerEventBus, because the tab-selecting subscribers and onBackPressed
     * use the tabLayout and viewPager set here.
     */
    private void initPager(){

        viewPager = findViewById(ViewIds.vp2_frags);

        // 设置适配器
        pagerAdapter = new MainTabAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, the page changes only through tab selection, either by the user, by
        // the subscribers below or by onBackPressed.
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(1);
        tabLayout = findViewById(ViewIds.tab_layout);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Moving to any page after the first posts a TabEvent; returning to position 0
                // posts nothing. onStop also posts one.
                if (position > 0) {
                    postTabEvent();
                }
            }
        });
        // attach() creates one tab per adapter page, using the adapter's custom view for each. It
        // also keeps the tab selection and the pager position in step in both directions, which is
        // why selecting a tab elsewhere is enough to change the page.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setCustomView(pagerAdapter.getTabView(position));
            }
        });
        tabMediator.attach();
    }


    private void postTabEvent(){
        EventBus.getDefault().post(new TabEvent());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_home);
        initPager();
        initData();
        // productViewModel is only assigned inside initData, so this call must come after it.
        productViewModel.loadProducts();
        registerEventBus();
        ShortcutHelper.refreshShortcuts();
        HomeClickHelper.reportOaid();
    }

    private void registerEventBus(){
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated call harmless.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        // Each emitted list hides the loader, logs the list as JSON and stores it. The store must
        // happen before showRedEnvelope, which reads the list back from AppConfigManager rather
        // than using this argument.
        productViewModel.productList.observe(this, new Observer<List<ProductInfo>>() {
            @Override
            public void onChanged(List<ProductInfo> list) {
                dismissLoading();
                logger.i("获取产品：%s,保存",new Gson().toJson(list));
                AppConfigManager.getInstance().saveProducts(list);
                if (!UserSession.getInstance().isVip()) {
                    showRedEnvelope();
                }
            }
        });
        // A null or empty message only hides the loader; any other message is also shown as a
        // toast.
        Observer<String> errorObserver = new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                dismissLoading();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastMessage(msg);
                }
            }
        };
        productViewModel.stringData.observe(this,errorObserver);
        userViewModel = new ViewModelProvider(this).get(WxLoginViewModel.class);
        // A user-info result replaces the session's user, calls finishLogin on the navigator and
        // posts VipEvent. This activity receives that event in buyProductSuccess and refreshes the
        // shortcuts.
        userViewModel.payInfoData.observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(UserInfoResponse userInfoResponse) {
                UserSession.getInstance().setUserInfo(userInfoResponse);
                LoginNavigator.getInstance().finishLogin();
                EventBus.getDefault().post(new VipEvent());
            }
        });
    }

    /**
     * Does nothing when the saved product list is null or empty. Otherwise it shows, under the tag
     * redEnvelope, the product that RedEnvelopeHelper picks as the largest reward.
     */
    public void showRedEnvelope() {
        if (ListUtils.isNotEmpty(AppConfigManager.getInstance().getProducts())) {
            ProductInfo maxReward = RedEnvelopeHelper.findMaxRewardItem(AppConfigManager.getInstance().getProducts());
            RedEnvelopeDialog dialog = RedEnvelopeDialog.newInstance(maxReward,true);
            dialog.show(getSupportFragmentManager(), "redEnvelope");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            ToastUtils.showToastMessage("裁剪成功");
        }
    }

    /**
     * The MAIN thread mode lets these handlers touch the TabLayout directly. The mediator then
     * moves the pager to the selected index.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void checkToolsFragmentForVip(RedPacketVipEvent event) {
        tabLayout.selectTab(tabLayout.getTabAt(2));
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void checkToolsFragment(RedPacketEvent event) {
        tabLayout.selectTab(tabLayout.getTabAt(2));
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void checkFileFragment(ConvertDoneEvent event) {
        tabLayout.selectTab(tabLayout.getTabAt(1));
    }

    @Override
    public void onBackPressed() {
        // 1. 如果成员视图页不在首页，先回到首页
        if (viewPager.getCurrentItem() > 0) {
            // Any page other than the first takes this branch, so a back press from pages 1 or 2
            // returns to page 0 and never leaves the screen.
            tabLayout.selectTab(tabLayout.getTabAt(0));
            return;
        }

        // 2. 检查购买记录
        int productId = DataStore.getInt("CALL_PAY_PRODUCT_ID", -1);
        if (UserSession.getInstance().isVip() || productId == -1) {
            // 处理双击退出逻辑
            long currentTime = System.currentTimeMillis();
            // Example: presses at 5000 ms and 5800 ms. The first sets lastBackPressTime to 5000
            // and returns. The second has a gap of 800, not above 1000, so it falls through to
            // super.onBackPressed and leaves.
            if (currentTime - lastBackPressTime > 1000) {
                ToastUtils.showToastMessage("再按一次退出程序");
                lastBackPressTime = currentTime;
                return;
            }
        } else {
            // If the stored id matches no known product, item is null and the press falls straight
            // through to the default back behaviour.
            ProductInfo item = PriceFormatter.findItemById(productId);
            if (item != null) {
                // 弹出退出提示框
                HomeExitDialog.newInstance(item).show(getSupportFragmentManager(), "exit_dialog");
                return;
            }
        }

        super.onBackPressed(); // 执行默认返回行为
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loginAndBuyProduct(BuyEvent event) {
        // Shortcuts are refreshed only for a user who is both logged in and VIP.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().isVip()) {
            ShortcutHelper.refreshShortcuts();
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void buyProductSuccess(VipEvent event) {
        ShortcutHelper.refreshShortcuts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShortcutHelper.refreshShortcuts();
    }

    @Override
    protected void onStop() {
        // TabEvent is posted before super.onStop, on every stop of this screen.
        postTabEvent();
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; checkState is called only while a login is pending, with the code
        // stored for it.
        if (LoginNavigator.getInstance().hasPendingLogin()) {
            userViewModel.checkState(LoginNavigator.getInstance().getPendingCode());
        }

    }
}
