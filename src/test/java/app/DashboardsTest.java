package app;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import cc.zenbefen.appexport.zeptosense.HomeActivity;

public class DashboardsTest extends AppTest {

    static void dump(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = "";
        try { if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println(ind + v.getClass().getName() + id + t + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static View first(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = first(((ViewGroup) v).getChildAt(i), c); if (r != null) return r; }
        return null;
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = signIn(openLogin());
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        dump(home.getWindow().getDecorView(), "");
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f);
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("  CHILD " + c);
        }
        View tile = first(home.getWindow().getDecorView(), cc.zenbefen.dashboard.views.weltera.BaseTileLayout2.class);
        System.out.println("TILE " + tile + " clickable=" + tile.isClickable());
        tile.performClick();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        System.out.println("=========== AFTER CLICK");
        dump(home.getWindow().getDecorView(), "");
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
    }
}
