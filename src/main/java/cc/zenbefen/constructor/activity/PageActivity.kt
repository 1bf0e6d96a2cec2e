/*
 * Hosts one EditPageFragment for editing a single page, built from the page, page type and
 * template id that createIntent puts into the launching intent. onCreate reads those extras back
 * under the same keys and adds the fragment only when the fragment manager holds none yet. Server
 * results arrive in onResponse: a successful page deletion sets result code 2, finishes the
 * activity and plays the same closing transition used on back press.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cc.zenbefen.themes.AppTheme
import cc.zenbefen.widget.themed.ThemedToolbar
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.protocol.Action
import com.zenbefen.android.model.protocol.ServerResponse
import app.pages.ui.EditPageFragment
import resources.AnimIds
import app.res2.LayoutIds
import app.res2.ViewIds
import app.ui.AbstractActivity

class PageActivity : AbstractActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, page: Page, pageType: PageType, templateId: Int): Intent {
            val intent = Intent(context, PageActivity::class.java)
            intent.putExtra("template", page)
            intent.putExtra("pageType", pageType)
            intent.putExtra("templateId", templateId)
            return intent
        }
    }

    override fun applySystemBarStyle(appTheme: AppTheme) {
        super.applySystemBarStyle(appTheme)
        window.statusBarColor = ThemedToolbar.brandColor
    }

    override fun applyHeaderStyle(appTheme: AppTheme) {
        super.applyHeaderStyle(appTheme)
        setIconTint(appTheme.lightColor)
    }

    override fun isLightStatusBar(appTheme: AppTheme) = true

    override fun isEdgeToEdge() = true

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPage)

        // After recreation the fragment manager has already restored the editor, and replacing it
        // would throw away its restored state.
        if (supportFragmentManager.fragments.isEmpty()) {
            val template = intent.getParcelableExtra<Page>("template")
            val pageType = intent.getSerializableExtra("pageType") as PageType?
            val templateId = intent.getIntExtra("templateId", -1)
            // If the page or the page type is missing, no fragment is added and the container
            // stays empty.
            if (template != null && pageType != null) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(ViewIds.fragmentContainer, EditPageFragment.newInstance(templateId, pageType, template))
                    .commit()
            }
        }
    }

    override fun onResponse(response: ServerResponse) {
        super.onResponse(response)
        when (response.actionId) {
            Action.DELETE_PAGE -> {
                if (response.isSuccess) {
                    setResult(2)
                    finish()
                    overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                }
            }
        }
    }
}
