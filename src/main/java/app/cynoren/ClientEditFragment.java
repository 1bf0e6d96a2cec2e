/*
 * Shows a client's details for editing: email and phone as tappable text, editable name and notes
 * fields, and an address that is chosen through a search dialog and then shown as a link that
 * opens a map. newInstance puts the client into the arguments, onCreateView wires up the views,
 * and onViewCreated fills them from the client or from restored state. The search dialog reports
 * back through the two callback methods, which update a working address and redraw it. Each
 * onPause sends an update action with the trimmed name and notes, plus the working address only
 * while an address is displayed.
 */
package app.cynoren;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.picker.AddressSearchDialog;
import app.picker.AddressSearchDialog.AddressSearchCallback;

import app.ui.binding2.FormWithImageBinding;

import app.filters.HostnameFilter;

import app.resid2.ClientStrings;
import app.resid2.DimenRes;

import app.util.IntentHelper;
import app.util.TextFormats;

import app.dialog2.ResponsiveToolbarFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ClickableSpanMovementMethod;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.action.organization.UpdateCynoRenAction;

public class ClientEditFragment extends ResponsiveToolbarFragment implements AddressSearchCallback {

  /**
   * The host activity implements this to handle the toolbar's up button; a host that does not
   * implement it gets no reaction to that tap.
   */
  public interface NavigationListener {
    void onClientEditNavigateUp();
  }

  /**
   * Replaced by the "user" parcel in onViewCreated; the empty default stays only when no bundle
   * supplies a client.
   */
  private Client client = new Client();
  /**
   * The working address that the callbacks edit and onPause sends. It is final, so restoring state
   * copies values into it rather than replacing it.
   */
  private final OrgAddress address = new OrgAddress();

  /**
   * Set in onCreateView; every method that reads it assumes the view already exists.
   */
  private FormWithImageBinding binding;

  public ClientEditFragment() {}

  public static ClientEditFragment newInstance(Client client) {
    ClientEditFragment fragment = new ClientEditFragment();
    // The arguments use the same "user" key that onSaveInstanceState writes, so onViewCreated
    // reads either bundle the same way.
    Bundle args = new Bundle(1);
    args.putParcelable("user", client);
    fragment.setArguments(args);
    return fragment;
  }

  private void openAddressSearch() {
    // The dialog is added to the child fragment manager under the tag "search". It is seeded with
    // the client's stored full address, or with an empty query when the client has none.
    FragmentManager fm = getChildFragmentManager();
    fm.beginTransaction()
        .add(
            AddressSearchDialog.newInstance(
                client.getAddress() == null ? "" : client.getAddress().getFullAddress()),
            "search")
        .commit();
  }

  private void showAddress(String address) {
    // An empty or null address hides the separator, the label and the display row and shows the
    // input field instead, so there is always a way to start a search. A non-empty address does
    // the reverse.
    if (TextUtils.isEmpty(address)) {
      binding.firstSeparator.setVisibility(View.GONE);
      binding.titleLabel.setVisibility(View.GONE);
      binding.firstContainer.setVisibility(View.GONE);
      binding.firstInput.setVisibility(View.VISIBLE);
    } else {
      binding.firstSeparator.setVisibility(View.VISIBLE);
      binding.titleLabel.setVisibility(View.VISIBLE);
      binding.firstContainer.setVisibility(View.VISIBLE);
      binding.firstInput.setVisibility(View.GONE);

      SpannableStringBuilder builder = new SpannableStringBuilder(address);
      // The span reads the text view when it is tapped, so the map opens for whatever text is
      // shown at that moment.
      ClickableSpan clickableSpan =
          new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
              IntentHelper.openMap(widget.getContext(), binding.titleText.getText().toString());
            }
          };
      // The span covers the whole string, from 0 to its length, so a tap anywhere on the text
      // opens the map.
      builder.setSpan(clickableSpan, 0, address.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      binding.titleText.setText(builder);
    }
  }

  @Override
  protected int getLayoutResId() {
    return binding.scrollView.getId();
  }

  @Override
  protected ConstraintLayout getLayoutContainer() {
    return binding.getRoot();
  }

  @Override
  protected ThemedToolbar getToolbar() {
    return binding.toolbar;
  }

  @Override
  public void onQueryReturned(String query) {
    // A free-text query has no structured parts, so city, country, state and zip are cleared. This
    // keeps values from an earlier pick out of the address that is sent.
    address.setFullAddress(query);
    address.setCity(null);
    address.setCountry(null);
    address.setState(null);
    address.setZip(null);

    showAddress(query);
  }

  @Override
  public void onAddressPicked(Address address) {
    // The picked address's formatted string becomes the full address and its city, country, state
    // and zip are copied across, so every field of the working address is replaced.
    this.address.setFullAddress(address.toFormattedString(true));
    this.address.setCity(address.getCity());
    this.address.setCountry(address.getCountry());
    this.address.setState(address.getState());
    this.address.setZip(address.getZip());

    showAddress(address.toFormattedString(true));
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FormWithImageBinding.inflate(inflater, container, false);

    binding.toolbar.setIconFontNavigationIcon();
    binding.toolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // requireActivity throws if the fragment is not attached.
            FragmentActivity activity = requireActivity();
            if (activity instanceof NavigationListener) {
              ((NavigationListener) activity).onClientEditNavigateUp();
            }
          }
        });

    // ArrayUtils.add returns a new array with the hostname filter added at the end, so any filters
    // already on the field are kept.
    binding
        .secondInput
        .getEditText()
        .setFilters(
            org.apache.commons.lang3.ArrayUtils.add(
                binding.secondInput.getEditText().getFilters(),
                new HostnameFilter()));
    binding.secondInput.getEditText().setInputType(
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    binding.secondInput.setRequired(true);
    EditText addressEditText = binding.firstInput.getEditText();
    addressEditText.setHint(ClientStrings.addressHint);
    // The later TYPE_NULL replaces the postal-address type. Because the field is clickable but not
    // focusable, a tap reaches the click listener and opens the search instead of a keyboard.
    addressEditText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
    addressEditText.setClickable(true);
    addressEditText.setFocusable(false);
    addressEditText.setInputType(InputType.TYPE_NULL);
    addressEditText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openAddressSearch();
          }
        });
    binding.firstInput.setRequired(false);

    // A movement method that handles clickable spans is needed before the address link reacts to
    // taps.
    binding.titleText.setLinksClickable(true);
    binding.titleText.setMovementMethod(ClickableSpanMovementMethod.create());
    // Tapping the displayed address row opens the search again, so the address can be changed.
    binding.firstContainer.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openAddressSearch();
          }
        });
    binding.valueText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // An email is started only when the text is not empty.
            String email = ((TextView)v).getText().toString();
            if (!TextUtils.isEmpty(email)) {
              IntentHelper.sendEmail(v.getContext(), email, getString(ClientStrings.emailSubject), "");
            }
          }
        });
    binding.subtitleText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String phone = ((TextView)v).getText().toString();
            if (!TextUtils.isEmpty(phone)) {
              IntentHelper.dial(v.getContext(), phone);
            }
          }
        });

    // Notes accept multi-line text of up to 512 characters, show 3 to 5 lines, are aligned to the
    // top start and have a visible character counter.
    binding.thirdInput.setMaxSymbols(512);
    binding.thirdInput.getEditText().setInputType(
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    binding.thirdInput.getEditText().setMinLines(3);
    binding.thirdInput.getEditText().setMaxLines(5);
    binding.thirdInput.getEditText().setGravity(Gravity.TOP | Gravity.START);
    binding.thirdInput.showSymbolsCounter();
    binding.thirdInput.setRequired(false);

    // A view holds only one click listener, so this listener replaces the email listener set
    // earlier and is the one that runs.
    binding.valueText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            IntentHelper.sendEmail(v.getContext(), ((TextView) v).getText().toString(), getString(ClientStrings.emailSubject), "");
          }
        });

    binding
        .getRoot()
        .setOnApplyWindowInsetsListener(
            new View.OnApplyWindowInsetsListener() {
              @Override
              public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The app bar is padded down by the top system inset. The bottom container gets
                // its small spacing plus the bottom inset, so neither sits under the system bars.
                // The insets are returned unconsumed.
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                binding.secondContainer.setPadding(
                    binding.secondContainer.getPaddingLeft(),
                    binding.secondContainer.getPaddingTop(),
                    binding.secondContainer.getPaddingRight(),
                    getResources().getDimensionPixelOffset(DimenRes.smallSpacing) + insets.getSystemWindowInsetBottom());
                return insets;
              }
            });

    return binding.getRoot();
  }

  @Override
  public void onPause() {
    super.onPause();

    // The working address is sent only while the display row is visible and has text; otherwise
    // null is sent in its place. The name and notes are trimmed before sending.
    if (binding.firstContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(binding.titleText.getText())) {
      sendAction(
          new UpdateCynoRenAction(
              client.getToken(),
              binding.secondInput.getText().trim(),
              binding.thirdInput.getText().trim(),
              address));
    } else {
      sendAction(
          new UpdateCynoRenAction(
              client.getToken(),
              binding.secondInput.getText().trim(),
              binding.thirdInput.getText().trim(),
              null));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Both the client and the working address are saved, so an address chosen through the search
    // survives recreation.
    bundle.putParcelable("user", client);
    bundle.putParcelable("address", address);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // Asks for insets to be dispatched again so that the listener set in onCreateView runs for
    // this view.
    ViewCompat.requestApplyInsets(rootView);

    // Saved state takes priority over the arguments. The arguments carry no "address" entry, so on
    // first creation the working address is copied from the client's own address. After recreation
    // the client's address is copied first and the saved working address then overwrites it.
    Bundle argsBundle = savedInstanceState != null ? savedInstanceState : getArguments();
    OrgAddress address = null;
    if (argsBundle != null) {
      Client argsClient = argsBundle.getParcelable("user");
      address = argsBundle.getParcelable("address");
      if (argsClient != null) {
        client = argsClient;
        if (client.getAddress() != null) {
          this.address.copy(client.getAddress());
        }
      }

      if (address != null) {
        this.address.copy(address);
      }
    }

    binding.toolbar.setTitle(client.getDisplayName());

    // The email and phone rows, with their separators and labels, are hidden when the client has
    // no value; a phone number is shown formatted.
    if (TextUtils.isEmpty(client.getEmail())) {
      binding.secondSeparator.setVisibility(View.GONE);
      binding.valueText.setVisibility(View.GONE);
      binding.descriptionLabel.setVisibility(View.GONE);
    } else {
      binding.valueText.setText(client.getEmail());
    }

    if (TextUtils.isEmpty(client.getPhoneNumber())) {
      binding.thirdSeparator.setVisibility(View.GONE);
      binding.footerLabel.setVisibility(View.GONE);
      binding.subtitleText.setVisibility(View.GONE);
    } else {
      binding.subtitleText.setText(TextFormats.formatPhoneNumber(client.getPhoneNumber()));
    }

    binding.secondInput.setText(client.getClientName());
    binding.thirdInput.setText(client.getClientNotes());

    // The display starts from the working address, which holds a saved working address when one was
    // restored.
    showAddress(this.address.getFullAddress());
  }

  @Override
  protected void applyExtraTheme(View rootView, AppTheme appTheme) {
    super.applyExtraTheme(rootView, appTheme);

    // One title text style is applied to the email, phone and address views. The link color is set
    // to the normal text colors so the address span is not recolored, and the image is tinted with
    // the style's color using SRC_IN.
    final TextStyle textStyle = appTheme.getTextStyle(appTheme.provisioning.getTitleTextStyle());
    binding.valueText.applyTextStyle(appTheme, textStyle);
    binding.subtitleText.applyTextStyle(appTheme, textStyle);
    binding.titleText.applyTextStyle(appTheme, textStyle);
    binding.titleText.setLinkTextColor(binding.titleText.getTextColors());
    binding.imageView.setColorFilter(appTheme.parseColor(textStyle), PorterDuff.Mode.SRC_IN);
  }
}
