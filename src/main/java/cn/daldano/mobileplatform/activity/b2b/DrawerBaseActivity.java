/*
 * Keeps per-screen state that subclasses and the requests they start read back through the
 * getters: the token read from the "login" preferences, a loading dialog that cannot be cancelled,
 * and the drawer. A subclass must call super.onCreate before using any getter. It must call
 * initDrawer with its toolbar before getDrawer returns anything but null. Each drawer entry
 * carries its target activity class as its tag, and the click listener reads that tag to decide
 * what to launch.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import cn.daldano.mobileplatform.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

/**
 * Base of the mall screens that share the navigation drawer: mall home, category browser, cart, orders and
 * addresses. It also holds the login token, the loading dialog and the activity the screens hand to requests.
 */
public class DrawerBaseActivity extends AppCompatActivity {
    private String token;
    private MaterialDialog loadingDialog;
    private Drawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per onCreate, so a token saved while this screen is alive is not seen until
        // the activity is created again.
        token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        // Neither back nor a touch outside dismisses the dialog, so whoever shows it must also
        // dismiss it when the work ends.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /** Builds the drawer on the toolbar; an entry opens its screen, the entry of the screen shown only closes it. */
    protected void initDrawer(Bundle savedInstanceState, Toolbar toolbar) {
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withSavedInstance(savedInstanceState)
                .addDrawerItems(
                        item(1, "商城首页", HomeActivity.class),
                        item(2, "商品分类", CategoryActivity.class),
                        item(3, "购物车", CartActivity.class),
                        item(4, "我的订单", OrderGeneralActivity.class),
                        item(5, "收货地址", AddressActivity.class))
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    Class<?> target = (Class<?>) drawerItem.getTag();
                    // The tag is compared with getClass(), so it matches the concrete subclass
                    // showing the drawer; an entry without a class tag launches nothing either.
                    if (target == null || target == getClass()) {
                        return false;
                    }
                    Intent intent = new Intent(this, target);
                    // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the
                    // back stack and drops the screens above it, instead of stacking a duplicate.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Every screen but HomeActivity closes itself after launching, so the home
                    // screen stays in the back stack beneath the other drawer screens.
                    if (!(this instanceof HomeActivity)) {
                        finish();
                    }
                    return false;
                })
                .build();
    }

    /**
     * The identifier marks the entry for the drawer; the tag holds the class that the click
     * listener starts.
     */
    private static PrimaryDrawerItem item(long identifier, String name, Class<?> target) {
        return new PrimaryDrawerItem().withIdentifier(identifier).withName(name).withTag(target);
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns this activity itself, for code that takes an AppCompatActivity.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    public MaterialDialog getLoadingDialog() {
        return loadingDialog;
    }

    public Drawer getDrawer() {
        return drawer;
    }
}
