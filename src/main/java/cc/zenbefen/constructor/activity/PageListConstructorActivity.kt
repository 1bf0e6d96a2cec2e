/*
 * Two-pane screen that lists a template's pages and creates new ones, with the template id carried
 * in the intent. onCreate puts a PageListFragment into the secondary pane once. The list fragment
 * calls back through OnPageListActionListener, either to open an existing page in the widget list
 * screen or to stack a CreatePageFragment in the primary pane. When the server confirms that a
 * page was created, onResponse pops that creation fragment and, for a PageResponse, opens the new
 * page using its id and type.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.themes.AppTheme
import cc.zenbefen.widget.themed.ThemedToolbar
import com.zenbefen.android.billing.OnWidgetEditorProvider
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.protocol.Action
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.response.page.PageResponse
import databinding.PageListConstructorBinding
import app.pages.ui.CreatePageFragment
import app.pages.ui.PageListFragment
import app.ui.DualPaneActivity

class PageListConstructorActivity : DualPaneActivity(),
    PageListFragment.OnPageListActionListener {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, templateId: Int): Intent {
            val intent = Intent(context, PageListConstructorActivity::class.java)
            intent.putExtra("templateId", templateId)
            return intent
        }
    }

    /**
     * Read from the intent on every access rather than cached, and -1 when the launcher supplied
     * no id.
     */
    private val templateId: Int
        get() = intent.getIntExtra("templateId", -1)

    private lateinit var binding: PageListConstructorBinding

    /**
     * The main frame is the secondary pane that holds the list. The side frame is both the primary
     * pane and the detail view, and it holds the creation fragment.
     */
    override fun getSecondaryPaneId(): Int {
        return binding.layoutFrMain.id
    }

    override fun getRootLayout(): ConstraintLayout {
        return binding.root
    }

    override fun getDetailView(): View {
        return binding.layoutFrSide
    }

    override fun getPrimaryPaneId(): Int {
        return binding.layoutFrSide.id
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

    override fun applyRootState() {

    }

    override fun applyStackedState() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PageListConstructorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs only on first creation; after recreation the fragment manager restores the list
        // fragment tagged "pageList" by itself.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager
                .beginTransaction()
                .replace(getSecondaryPaneId(), PageListFragment.newInstance(templateId), "pageList")
                .commit()
        }
    }

    override fun onResponse(response: ServerResponse) {
        super.onResponse(response)
        when (response.actionId) {
            Action.CREATE_PAGE -> {
                if (response.isSuccess) {
                    // Removes the CreatePageFragment that onPageAddRequested pushed onto the back
                    // stack, if it is still there.
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        supportFragmentManager.popBackStack()
                    }
                    // Only a PageResponse carries the new page's id and type, so any other
                    // successful response just closes the creation form.
                    if (response is PageResponse) {
                        startActivity(
                            WidgetListConstructorActivity.createPageIntent(
                                this,
                                templateId,
                                response.pageId,
                                response.pageType
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onPageAddRequested(templateId: Int, pageType: PageType) {
        val appSettings = appSettings
        // When the app settings implement OnWidgetEditorProvider and canShowPage returns true, the
        // request ends here and no creation fragment is shown.
        if (appSettings is OnWidgetEditorProvider &&
            appSettings.canShowPage(this, templateId)
        ) {
            return
        }
        // The fragment is added with a back-stack entry rather than replacing what is there, so
        // either back or a successful creation pops it again. The tag and back-stack name both
        // append the page type to "create_page_".
        supportFragmentManager
            .beginTransaction()
            .add(
                getPrimaryPaneId(),
                CreatePageFragment.newInstance(templateId, pageType),
                "create_page_" + pageType
            )
            .addToBackStack("create_page_" + pageType)
            .commit()
    }

    override fun onPageSelected(templateId: Int, pageType: PageType, pageId: Int) {
        startActivity(WidgetListConstructorActivity.createPageIntent(this, templateId, pageId, pageType))
    }
}
