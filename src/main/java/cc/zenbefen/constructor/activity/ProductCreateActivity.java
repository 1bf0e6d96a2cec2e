/*
 * Screen for creating a product, or a device in quick start mode, that returns the new id to its
 * caller. onCreate picks the title and the first fragment from the intent action, and that
 * fragment reports back through ProvisionListener, which sets the result, finishes and plays the
 * close animation. The system bar and header overrides give an edge-to-edge look with the brand
 * color behind the status bar.
 */
package cc.zenbefen.constructor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedToolbar;

import constructor.StringRes;
import app.res2.ViewIds;
import app.res2.WidgetAttrIds;

import databinding.ActivityProductCreateBinding;

import app.provision.CreateDeviceFragment;
import app.provision.CreateProductFragment;
import app.provision.ProvisionListener;

import app.ui.AbstractActivity;

public class ProductCreateActivity extends AbstractActivity implements ProvisionListener {

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar(AppTheme appTheme) {
        // Reports true for every theme, as the status bar always shows the brand color and not a
        // theme color.
        return true;
    }

    @Override
    protected void applySystemBarStyle(AppTheme appTheme) {
        super.applySystemBarStyle(appTheme);
        Window window = getWindow();
        window.setStatusBarColor(ThemedToolbar.brandColor);
    }

    @Override
    protected void applyHeaderStyle(AppTheme appTheme) {
        super.applyHeaderStyle(appTheme);
        setIconTint(appTheme.getLightColor());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close animation is set after the back handling so it takes the place of the default
        // exit transition.
        overridePendingTransition(WidgetAttrIds.productCloseEnter, WidgetAttrIds.productCloseExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityProductCreateBinding binding = ActivityProductCreateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupCloseNavigation();

        if ("cc.zenbefen.constructor.ACTION_QUICK_START".equals(getIntent().getAction())) {
            setTitle(StringRes.quickStartTitle);
        } else {
            setTitle(StringRes.productCreateTitle);
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ProductCreate");
        // The tag lets a recreated activity keep its restored fragment instead of adding a second
        // one.
        if (fragment == null) {
            // Quick start opens device creation, otherwise product creation.
            if ("cc.zenbefen.constructor.ACTION_QUICK_START".equals(getIntent().getAction())) {
                fm.beginTransaction().replace(ViewIds.container, CreateDeviceFragment.newInstance(false), "ProductCreate").commit();
            } else {
                fm.beginTransaction().replace(ViewIds.container, CreateProductFragment.newInstance(false), "ProductCreate").commit();
            }
        }
    }

    @Override
    public void onDeviceAdded(int deviceId) {
        Intent intent = new Intent();
        // The caller gets deviceId here, or productId from onProductCreated, both with RESULT_OK.
        intent.putExtra("deviceId", deviceId);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(WidgetAttrIds.productCloseEnter, WidgetAttrIds.productCloseExit);
    }

    @Override
    public void onProductCreated(int productId) {
        Intent intent = new Intent();
        intent.putExtra("productId", productId);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(WidgetAttrIds.productCloseEnter, WidgetAttrIds.productCloseExit);
    }
}
