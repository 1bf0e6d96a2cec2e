/*
 * Lets the user edit an organization name in one required text field, prefilled from the hosting
 * activity when that activity is an OrganizationProvider. While the user types, non-blank trimmed
 * text is pushed to the activity's title. Done, Go or Enter with no field error sets the title
 * once more, hides the keyboard and navigates back. Window insets pad the app bar top and the
 * content bottom. The binding is created in onCreateView, and onViewCreated, onResume and the
 * layout accessors all depend on it.
 */
package app.organization2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.binding3.IconInputBinding;
import app.core.ThemesManager;
import app.dialog2.ResponsiveToolbarFragment;
import app.filters.HostnameFilter;
import app.res.strings.OrgStrings;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.organization.Organization;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Fragment for organization name editor
 */
public class OrganizationNameFragment extends ResponsiveToolbarFragment {

	private IconInputBinding binding;

	@SuppressLint("ClickableViewAccessibility")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = IconInputBinding.inflate(inflater, container, false);

		binding.toolbar.setIconFontNavigationIcon();
		binding.toolbar.setNavigationOnClickListener(this::onBackClick);

		EditText editText = binding.inputLayout.getEditText();
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// ArrayUtils.add returns a new array with the hostname filter appended, so any filters the
		// EditText already has stay active instead of being replaced.
		editText.setFilters(ArrayUtils.add(editText.getFilters(), new HostnameFilter()));
		binding.inputLayout.setRequired(true);
		// The generic empty-field message is formatted with the field's own label.
		binding.inputLayout.setEmptyError(getString(OrgStrings.error_field_empty, getString(OrgStrings.org_name_label)));
		binding.inputLayout.setHint(OrgStrings.org_name_hint);
		// onEditorAction only closes the screen while the input layout's getError() returns null.
		binding.inputLayout.setMinSymbols(3);
		binding.inputLayout.setMaxSymbols(100);

		editText.setOnEditorActionListener(this::onEditorAction);

		// Returning true consumes every touch on the root, so touches never reach views lying
		// beneath this fragment.
		binding.getRoot().setOnTouchListener(OrganizationNameFragment::onTouchIgnore);
		binding.appBar.setOnApplyWindowInsetsListener(this::onApplyInsets);
		return binding.getRoot();
	}

	@Override
	public void onResume() {
		super.onResume();
		//showing keyboard for edit text
		DimenUtils.showKeyboard(binding.inputLayout.getEditText(), requireActivity().getWindow());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Asks for a fresh insets pass so the app bar listener runs for this newly attached view.
		ViewCompat.requestApplyInsets(view);

		// Without an OrganizationProvider activity there is no prefill and no live title update.
		if (requireActivity() instanceof OrganizationProvider) {
			Organization organization = ((OrganizationProvider) requireActivity()).getOrganization();
			if (organization != null) {
				// The text is set before the watcher is added, so the prefilled name does not
				// itself trigger a title update.
				binding.inputLayout.setText(organization.getName());
			}

			binding.inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Trimming keeps whitespace-only input from changing the title: "  Acme " sets
					// "Acme", while "   " leaves the title as it was.
					String text = s.toString().trim();
					if (text.length() > 0 && requireActivity() instanceof TitleUpdatable) {
						((TitleUpdatable) requireActivity()).setTitle(text);
					}
				}
			});
		}

		AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
		// The icon uses the provisioning style's icon color from the current theme.
		binding.iconView.setTextColor(theme.parseColor(theme.provisioning.getIconColor()));
	}

	@Override
	protected int getLayoutResId() {
		// Hands the scroll view's id to the responsive toolbar base class as its layout id.
		return binding.scrollView.getId();
	}

	@Nullable
	@Override
	protected ConstraintLayout getLayoutContainer() {
		return binding.getRoot();
	}

	@Override
	protected ThemedToolbar getToolbar() {
		return binding.toolbar;
	}

	private static boolean onTouchIgnore(View v, MotionEvent event) {
		//ignore any touches under fragment
		return true;
	}

	private void onBackClick(View v) {
		goBack();
	}

	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL is the action id reported for a hardware Enter key. A matching action is always
		// consumed, so with an error present the screen stays open.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_GO) {
			if (binding.inputLayout.getError() == null) {
				//if it is no error for input
				if (requireActivity() instanceof TitleUpdatable) {
					((TitleUpdatable) requireActivity()).setTitle(binding.inputLayout.getText());
				}
				goBack();
			}
			return true;
		}
		return false;
	}

	private WindowInsets onApplyInsets(View v, WindowInsets insets) {
		// Only the top system inset goes to the app bar, and its other paddings are set to zero.
		binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
		// Bottom padding is 32dp plus the bottom system inset, and the other sides are kept. For
		// example, at density 2 with a 48px navigation bar this gives 64 + 48 = 112px.
		binding.contentLayout.setPadding(binding.contentLayout.getPaddingLeft(),
				binding.contentLayout.getPaddingTop(),
				binding.contentLayout.getPaddingRight(),
				DimenUtils.dpToPx(32f, v.getContext()) + insets.getSystemWindowInsetBottom());
		return insets;
	}

	private void goBack() {
		//hide keyboard
		DimenUtils.hideKeyboard(requireActivity(), binding.inputLayout.getEditText());
		requireActivity().onBackPressed();
	}
}
