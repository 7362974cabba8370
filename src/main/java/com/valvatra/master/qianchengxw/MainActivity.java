/*
 * Main screen with four tabs (home, friend, message and mine) whose fragments share one
 * fragment_container. A tab is switched by hiding the current fragment and showing the chosen one,
 * adding it first if needed. onCreate picks the opening tab from ClassApp.flagid: "6" opens mine,
 * "8" opens friend, and anything else opens home. It adds only that fragment plus one other and
 * resets flagid after using it. EventBus MessageEvents show or hide the bottom tab bar, and a
 * second back press within two seconds clears buslog and exits the process.
 */
package com.valvatra.master.qianchengxw;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.lzy.okgo.OkGo;
import com.valvatra.master.qianchengxw.bean.MessageEvent;
import com.valvatra.master.qianchengxw.fragment.FragmentFriend;
import com.valvatra.master.qianchengxw.fragment.FragmentHome;
import com.valvatra.master.qianchengxw.fragment.FragmentMine;
import com.valvatra.master.qianchengxw.fragment.FragmentTable;
import com.valvatra.master.qianchengxw.utils.CacheData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";

    private Fragment fragmenttab;
    private FragmentHome fragmentHome;
    private FragmentFriend fragmentFriend;
    private FragmentMine fragmentMine;
    /**
     * Indexed like mTabs, with 0 home, 1 friend, 2 message and 3 mine; onTabClicked uses one index
     * into both arrays.
     */
    private Fragment[] fragments;
    /**
     * Index of the visible tab; the default branch of onCreate leaves it at 0, which matches home.
     */
    private int currentTabIndex;
    /**
     * Target of the last tab click; it keeps its previous value if the clicked view matches no
     * case.
     */
    private int index;

    private Button[] mTabs;

    private ClipboardManager clipboardmanager;

    private LinearLayout main_bottom;
    private LoadingDailog dialog;
    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs below are always added anew, so saved fragments are not restored beside them.
        super.onCreate(null);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        // Null when the starting intent carries no fragid extra.
        id = getIntent().getStringExtra("fragid");

        Log.e(TAG, "onRestart" + id);
        // Must follow setContentView, because setColor reads the first child of the content view.
        setColor(this, Color.parseColor("#000000"));
        main_bottom = findViewById(R.id.main_bottom);
        dialog = new LoadingDailog.Builder(this)
                .setMessage("Loading...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        //导读tab控件
        mTabs = new Button[4];
        mTabs[0] = findViewById(R.id.btn_home);
        mTabs[1] = findViewById(R.id.btn_friend);
        mTabs[2] = findViewById(R.id.btn_message);
        mTabs[3] = findViewById(R.id.btn_mine);
        //导读界面
        fragmentHome = new FragmentHome();
        fragmentFriend = new FragmentFriend();
        // Built through the overridable hook so a subclass can replace only the message tab while
        // the indices stay the same.
        fragmenttab = createMessageTab();
        fragmentMine = new FragmentMine();
        fragments = new Fragment[]{fragmentHome, fragmentFriend, fragmenttab, fragmentMine};
        Log.d(TAG, "onCreate:= " + ClassApp.flagid);
        // In the "6" and "8" branches home is added hidden so it already exists for later clicks;
        // the remaining tabs are added on demand by onTabClicked.
        if (ClassApp.flagid.equals("6")) {
            mTabs[3].setSelected(true);
            currentTabIndex = 3;
            Log.d(TAG, "onCreate: 0");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragmentMine)
                    .add(R.id.fragment_container, fragmentHome)
                    .hide(fragmentHome)
                    .show(fragmentMine)
                    .commit();
            // Reset so the next MainActivity start opens home unless flagid is set again.
            ClassApp.flagid = "0";
        } else if (ClassApp.flagid.equals("8")) {
            mTabs[1].setSelected(true);
            currentTabIndex = 1;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragmentFriend)
                    .add(R.id.fragment_container, fragmentHome)
                    .hide(fragmentHome)
                    .show(fragmentFriend)
                    .commit();
            ClassApp.flagid = "0";
        } else {
            mTabs[0].setSelected(true);
            Log.d(TAG, "onCreate: 1");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragmentHome)
                    .add(R.id.fragment_container, fragmentFriend)
                    .hide(fragmentFriend)
                    .show(fragmentHome)
                    .commit();
        }
        // Paired with unregister in onDestroy, so events reach onMessageEventMain only between
        // creation and destruction.
        EventBus.getDefault().register(this);

    }

    /**
     * The message tab; MainActivityBusiness gives its own.
     */
    protected Fragment createMessageTab() {
        return new FragmentTable();
    }

    /**
     * 页面tab切换响应处理
     */
    public void onTabClicked(View view) {
        // Example: tapping btn_message while home shows gives index 2, hides fragments[0] and adds
        // the message fragment on its first use.
        switch (view.getId()) {

            case R.id.btn_friend:
                index = 1;
                break;
            case R.id.btn_home:
                index = 0;
                break;
            case R.id.btn_message:
                index = 2;
                break;
            case R.id.btn_mine:
                index = 3;
                break;
        }
        // A repeat click on the visible tab skips the transaction but still reselects its button.
        if (currentTabIndex != index) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentTabIndex]);
            // The isAdded check keeps a fragment from being added a second time, which the
            // fragment manager rejects.
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[index]);
            }
            transaction.show(fragments[index]).commit();
        }
        // Deselects the old button before selecting the new one, so when both indices are equal
        // the button ends up selected.
        mTabs[currentTabIndex].setSelected(false);
        //把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(MessageEvent event) {
        Log.i(TAG, "messageis " + event.getMessage());
        // Only the exact string "open" shows the bar; any other message, including null, hides it.
        if ("open".equals(event.getMessage())) {
            main_bottom.setVisibility(View.VISIBLE);
        } else {
            main_bottom.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels pending OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    private long mExitTime;
    private boolean hadIntercept;
    String id = "0";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always shows the toast. If that press is
            // at time t, a second press at t+1500 exits, while one at t+2500 only shows the toast
            // again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {

                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {

                // commit writes synchronously, so buslog is stored before System.exit ends the
                // process.
                SharedPreferences.Editor mEditor = CacheData.getLoadCache(this).edit();
                mEditor.putString("buslog", "0");
                mEditor.commit();
                System.exit(0);
            }
            // Both branches consume the back key, so the default back handling never finishes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only on API 19 and up: it makes the real status bar translucent and lays a coloured view of
     * the same height over it in the decor view; fitsSystemWindows on the content root pads the
     * layout below that view.
     */
    public static void setColor(Activity activity, int color) {
        //当系统版本为4.4或者4.4以上时可以使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //创建一个假的状态栏
            View statusView = createStatusView(activity, color);
            //获取decorView
            ViewGroup decorView = (ViewGroup) activity.getWindow().
                    getDecorView();
            //获取decorView的内容区域布局
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);

            //添加假的状态栏到decorView当中
            decorView.addView(statusView);

        }

    }


    //生成一个和状态栏大小相同的矩形条
    private static View createStatusView(Activity activity, int color) {
        //获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // resourceId is the platform's status_bar_height dimension, looked up by name at runtime.
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        //给statusView创建一个矩形条，矩形宽度为match_parent，和状态栏高度相同
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        //使用view占据状态栏的位置，并且设置背景颜色
        View statusView = new View(activity);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);

        return statusView;
    }

}
