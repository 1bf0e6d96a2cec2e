/*
 * Shows one widget page full-screen inside an edge-to-edge activity. createIntent packs the tile
 * id, page id and appearance animation into extras under fixed keys. onCreate reads them back to
 * build the WidgetPageFragment, and onBackPressed reads the animation again to pick the exit
 * transition.
 */
package cc.zenbefen.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.AnimRes
import app.LayoutIds
import app.ViewIds
import app.dashboard.WidgetPageFragment
import app.ui.AbstractActivity

import com.zenbefen.android.model.widget.controllers.PageAppearanceAnimation

class WidgetPageDashboardActivity : AbstractActivity() {

    companion object {

        @JvmStatic
        fun createIntent(
            context: Context,
            tileId: Int,
            pageId: Int,
            pageAppearanceAnimation: PageAppearanceAnimation,
        ): Intent {
            // The three extra keys must match the ones read in onCreate and onBackPressed, or
            // those reads fall back to their defaults.
            val intent = Intent(context, WidgetPageDashboardActivity::class.java)
            intent.putExtra("tile_id", tileId)
            intent.putExtra("page_id", pageId)
            intent.putExtra("page_animation", pageAppearanceAnimation)
            return intent
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Null when the extra is absent; then no transition override is applied.
        val animation: PageAppearanceAnimation? =
            intent.getSerializableExtra("page_animation") as PageAppearanceAnimation?

        if (animation != null) {
            // SLIDE_TO_TOP leaves through slideTopExit; any other value uses pageExit.
            if (animation == PageAppearanceAnimation.SLIDE_TO_TOP) {
                overridePendingTransition(AnimRes.pageEnter, AnimRes.slideTopExit)
            } else {
                overridePendingTransition(AnimRes.pageEnter, AnimRes.pageExit)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.widgetPage)

        // Fragments are restored after recreation such as rotation, so the page fragment is added
        // only when none exist, which avoids stacking a second copy.
        if (supportFragmentManager.fragments.isEmpty()) {
            // A missing tile or page id arrives as -1, and a missing animation defaults to
            // SLIDE_TO_TOP.
            supportFragmentManager
                .beginTransaction()
                .replace(
                    ViewIds.fragmentContainer,
                    WidgetPageFragment.newInstance(
                        intent.getIntExtra("tile_id", -1),
                        intent.getIntExtra("page_id", -1),
                        intent.getSerializableExtra("page_animation") as PageAppearanceAnimation?
                            ?: PageAppearanceAnimation.SLIDE_TO_TOP,
                    ),
                )
                .commit()
        }
    }

    override fun isEdgeToEdge(): Boolean {
        return true
    }
}
