/*
 * Runs a VIP purchase screen that stacks a product list, a privilege list and a comment list in
 * one scroll view, with two tabs that follow the scroll position. onCreate reads a type flag from
 * the intent, builds the views, wires listeners and view models, and registers for EventBus
 * events. Products come from the AppConfigManager cache or, when the cache is empty, from
 * ProductViewModel, which then refills the cache. Choosing a product that carries a positive red
 * envelope shows a discount panel and starts a per-second countdown on a main-thread handler.
 * Buying needs a logged-in session, and a BuyEvent after login resumes payment.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ProductExitDialog;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.audio.list.CommentAdapter;
import app.audio.list.ProductAdapter;
import app.audio.list.VipPrivilegeAdapter;
import app.base.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.speech2.ProductViewModel;
import app.user.session.UserSession;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.voice.PriceFormatter;
import app.voice.RedEnvelopeHelper;
import app.wxlogin.WxLoginViewModel;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.brivetro.asr.api.response.ProductInfo;

import java.util.List;

import app.analytics.Analytics;
import app.event.BuyProductEvent;
import app.config.AppConfigManager;
import app.log.Logger;
import app.util.ListUtils;
import event.BuyEvent;
import event.VipEvent;
import app.login.LoginNavigator;

import org.greenrobot.eventbus.ThreadMode;

public class ProductActivity extends BaseActivity {
    static Logger LOG = Logger.getLogger("ProductActivity");

    // /*微信支付*/
    WxLoginViewModel orderViewModel;
    ProductViewModel productViewModel;
    NestedScrollView scrollView;
    RecyclerView productRecycler;
    ProductAdapter productAdapter;
    RecyclerView rightRecycler;
    VipPrivilegeAdapter rightAdapter;
    RecyclerView commentRecycler;
    CommentAdapter commentAdapter;
    View redPacketContainer;
    TextView redEnvelopeValue;
    TextView redEnvelopeName;
    TextView timeLeftView;
    TabLayout tabLayout;
    TextView buyRedHint;
    TextView vipChargeTitleView;
    /**
     * Layout mode read from the "uninstall" extra: 0 gives a single narrow column and the trial
     * title, any other value gives a three-column grid and the upgrade title.
     */
    int productType = 0;
    /**
     * Bound to the main looper, so countdown text is updated on the UI thread; what 111 is the
     * only message it acts on.
     */
    Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                ProductInfo product = productAdapter.getSelected();
                if (product != null && product.getId() != null) {
                    // Index 0 is shown as minutes and index 1 as seconds, each zero-padded to two
                    // digits, so {5, 7} is displayed as "05分 07秒".
                    int[] times = RedEnvelopeHelper.getCountdown(product.getId());
                    String m = String.format("%02d", times[0]);
                    String s = String.format("%02d", times[1]);
                    timeLeftView.setText("倒计时：" + m + "分 " + s + "秒");
                }
                // The repost happens even when no product is selected, so once started the loop
                // keeps ticking every 1000 ms until onDestroy clears the queue.
                timerHandler.sendEmptyMessageDelayed(111, 1000);
            }

        }
    };


    /**
     * Must run after setContentView and readProductType, because productType chooses the title,
     * the column count and the width of the product list.
     */
    private void initViews() {
        vipChargeTitleView = findViewById(ViewIds.vip_charge_title_view);
        buyRedHint = findViewById(ViewIds.buy_red_hint);
        scrollView = findViewById(ViewIds.scroll_view);
        tabLayout = findViewById(ViewIds.tab_layout);
        redPacketContainer = findViewById(ViewIds.red_packet_container);
        redEnvelopeValue = findViewById(ViewIds.red_envelope_value);
        redEnvelopeName = findViewById(ViewIds.red_envelope_name);
        timeLeftView = findViewById(ViewIds.time_left);

        // 产品列表
        productRecycler = findViewById(ViewIds.rcy_product_list);
        productAdapter = new ProductAdapter();
        productAdapter.setOnSelectListener(new ProductAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                onProductSelected(position);
            }
        });
        // A cached list fills the adapter at once; with an empty cache the list stays blank until
        // the productList observer delivers data.
        if (ListUtils.isNotEmpty(AppConfigManager.getInstance().getProducts())) {
            productAdapter.setProducts(AppConfigManager.getInstance().getProducts(), productType);
        }
        productRecycler.setAdapter(productAdapter);
        vipChargeTitleView.setText(productType == 0 ? "邀您体验至尊会员" : "升级至尊会员");
        RecyclerView.LayoutManager layoutManager;
        if (productType == 0) {
            // The cast assumes the product list's parent is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productRecycler.getLayoutParams();

            // Type 0 narrows the list to a third of the screen, e.g. a 1080 px wide screen gives
            // 360 px.
            params.width = ScreenUtils.getScreenWidth(this) / 3;
            productRecycler.setLayoutParams(params);

            layoutManager = new GridLayoutManager(this, 1);

        } else {
            layoutManager = new GridLayoutManager(this, 3);
        }
        productRecycler.setLayoutManager(layoutManager);

        // 产品详情
        rightRecycler = findViewById(ViewIds.rcy_right_list);
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightAdapter = new VipPrivilegeAdapter();
        rightRecycler.setAdapter(rightAdapter);

        // 评论列表
        commentRecycler = findViewById(ViewIds.rcy_comment_list);
        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter();
        commentRecycler.setAdapter(commentAdapter);
    }

    /**
     * Both view models share one error observer that hides the loading dialog and toasts only
     * non-empty messages.
     */
    private void initViewModels() {
        Observer<String> errorObserver = new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                dismissLoading();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastMessage(msg);
                }
            }
        };
        orderViewModel = new ViewModelProvider(this).get(WxLoginViewModel.class);
        orderViewModel.stringData.observe(this, errorObserver);
        // 加载产品列表
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        productViewModel.productList.observe(this, new Observer<List<ProductInfo>>() {
            @Override
            public void onChanged(List<ProductInfo> productInfos) {
                dismissLoading();
                LOG.info("获取产品：%s,保存", new Gson().toJson(productInfos));
                // The fresh list is saved first and then read back, so the adapter always shows
                // what the cache holds.
                AppConfigManager.getInstance().saveProducts(productInfos);
                if (ListUtils.isNotEmpty(AppConfigManager.getInstance().getProducts())) {
                    productAdapter.setProducts(AppConfigManager.getInstance().getProducts(), productType);

                }
            }
        });
        productViewModel.stringData.observe(this, errorObserver);
    }

    /**
     * Needs initViews to have run first, since it uses tabLayout, scrollView and rightRecycler.
     */
    private void initListeners() {
        findViewById(ViewIds.buy_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct2();
                Analytics.logEvent("click_product_buy");
            }
        });
        findViewById(ViewIds.vip_charge_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The scrolling guard stops a tab selection made by the scroll listener from
                // scrolling the view again.
                if (tab != null && tab.getText() != null && !scrolling) {
                    String name = tab.getText().toString();
                    scrollView.scrollTo(0, PriceFormatter.getTabOffset(name, rightRecycler));
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // tab.select() calls onTabSelected synchronously, so the flag is still true there
                // and the jump is skipped; it is cleared right after.
                scrolling = true;
                TabLayout.Tab tab;
                // The split point is the bottom edge of the privilege list: with bottom 1200,
                // scrollY 800 picks tab 0 and scrollY 1300 picks tab 1.
                if (scrollY < rightRecycler.getBottom()) {
                    tab = tabLayout.getTabAt(0);
                } else {
                    tab = tabLayout.getTabAt(1);
                }
                if (!tab.isSelected()) {
                    LOG.debug("滑向" + tab.getText().toString());
                    tab.select();
                }
                scrolling = false;
            }
        });
    }

    private void registerEventBus() {
        // The isRegistered check keeps a repeated call from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void onProductSelected(int pos) {
        LOG.debug("选择了产品id:" + pos);
        List<ProductInfo> products = productAdapter.getProducts();
        // An out-of-range position falls through to the hide branch below, as does a product with
        // no or zero red envelope.
        if (ListUtils.isValidIndex(products, pos)) {
            ProductInfo product = products.get(pos);
            if (product != null && product.getRedEnvelope() != null && product.getRedEnvelope() > 0) {
                redPacketContainer.setVisibility(View.VISIBLE);
                redEnvelopeName.setText(product.getProductName());
                redEnvelopeValue.setText(PriceFormatter.formatDiscount(product));
                // Type 0 shows the price to pay in the hint, other types show the discount.
                if (productType == 0) {
                    String hint = "（仅需" + PriceFormatter.formatPrice(product) + "元）";
                    buyRedHint.setText(hint);
                } else {
                    buyRedHint.setText("（已优惠" + PriceFormatter.formatDiscount(product) + "元）");
                }
                // 开启定时器
                timerHandler.sendEmptyMessage(111);
                // 获取红包
                RedEnvelopeHelper.showRedEnvelope(this, product);
                buyRedHint.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Hiding the hint and clearing its text leaves no stale discount from an earlier
        // selection.
        redPacketContainer.setVisibility(View.GONE);
        buyRedHint.setVisibility(View.GONE);
        buyRedHint.setText("");
        LOG.debug("选择了：" + pos);
    }


    /**
     * Always sets the extra to 1, so screens opened through this method use the three-column
     * upgrade layout.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("uninstall", 1);
        context.startActivity(intent);
    }

    /**
     * Does nothing without a selected product; order errors come back through
     * orderViewModel.stringData and the shared error observer.
     */
    private void payWithWechat() {
        if (productAdapter != null && productAdapter.getSelected() != null) {
            String accessToken = UserSession.getInstance().getAccessToken().getAccessToken();
            String uid = UserSession.getInstance().getUserInfo().getOpenid();
            int id = productAdapter.getSelected().getId();
            orderViewModel.createOrder(accessToken, "YOUR_WECHAT_APP_ID", uid, id);
        }

    }

    /**
     * A logged-out user is sent to login with a state tag, and payment resumes in loginSuccess
     * when a BuyEvent arrives.
     */
    private void buyProduct2() {
        if (UserSession.getInstance().isLoggedIn()) {
            payWithWechat();
        } else {
            LoginNavigator.getInstance().navigateToLogin(
                    "State_Login_buy_products");
        }
    }

    private void readProductType() {
        // Falls back to 0, the narrow trial layout, when the extra is absent.
        productType = getIntent().getIntExtra("uninstall", 0);
        LOG.debug("进入产品列表,type : " + productType);

    }

    /**
     * Lets other parts of the app start a purchase through BuyProductEvent, delivered on the main
     * thread.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void buyProduct(BuyProductEvent e) {
        buyProduct2();
    }


    /**
     * A VipEvent, which loginSuccess also posts, closes this screen.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void buyProductSuccess(VipEvent e) {
        this.finish();
    }

    /**
     * After login, a non-VIP user goes straight to payment; a VIP user gets a toast and a VipEvent
     * only when the nickname is non-empty, and the screen finishes either way.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loginSuccess(BuyEvent e) {
        // 登陆成功后支付
        if (UserSession.getInstance().isLoggedIn()) {
            if (!UserSession.getInstance().isVip()) {
                payWithWechat();
            } else {
                String name = UserSession.getInstance().getUserInfo().getNickname();
                if (!TextUtils.isEmpty(name)) {
                    ToastUtils.showToastMessage("您已经是" + name);
                    EventBus.getDefault().post(new VipEvent());
                }
                this.finish();
            }
        }
    }

    /**
     * A non-VIP user with a selected product gets a retention dialog for that product instead of
     * leaving; otherwise, if this screen is the task's only activity, HomeActivity is launched
     * first so going back does not leave the app.
     */
    @Override
    public void onBackPressed() {
        if (!UserSession.getInstance().isVip() && productAdapter != null && productAdapter.getSelected() != null) {
            ProductExitDialog dialog = ProductExitDialog.newInstance(productAdapter.getSelected());
            dialog.show(getSupportFragmentManager(), "product_exit");
        } else {
            if (this.isTaskRoot()) {
                HomeActivity.start(this);
            }
            super.onBackPressed();
        }
    }

    /**
     * Set only for the span of a scroll callback; read by the tab listener.
     */
    boolean scrolling = false;

    /**
     * Setup order matters: the content view before lookups, the type before initViews, and views
     * before listeners and observers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_product);
        readProductType();
        initViews();
        initListeners();
        initViewModels();
        registerEventBus();
        // Products are fetched only when the cache is empty; the loading dialog is dismissed by
        // either observer.
        if (!ListUtils.isNotEmpty(AppConfigManager.getInstance().getProducts())) {
            showLoading();
            productViewModel.loadProducts();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the self-reposting countdown before the field is
        // nulled.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
    }
}
