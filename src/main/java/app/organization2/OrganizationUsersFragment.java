/*
 * Shows the selected organization's users in a one-column list, loaded from the server and shaped
 * by the role in UserProfile.INSTANCE. The role decides whether the list is shown, whether it has
 * an add row and whether rows can be swiped away. When the adapter reports a removed user, that
 * user is kept in selectedUser and a confirm dialog opens: a positive answer sends
 * DeleteUserAction, and a negative or cancel answer puts the user back into the list. onResponse
 * handles the user list, role, login and organization changes, newly added users and action id
 * 242, using snackbars for messages. The list is saved to and restored from the instance state
 * under "users".
 */
package app.organization2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.binding3.RecyclerBinding;
import app.dialog2.ConfirmDialogFragment;
import app.dialog2.ServerAwareFragment;
import app.res.strings.OrgStrings;
import app.swipe.SwipeOnlyCallback;
import app.ui.decoration2.UniformSpacingDecoration;
import app.user.list.UserListAdapter;
import app.util.DimenUtils;
import app.util.ResponseMessages;
import app.util.UserRoles;
import app.widget.action.ActionProvider;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.block.TitleBlock;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.DeleteUserAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationUsersAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationUsersResponse;
import com.zenbefen.android.model.protocol.response.organization.UserResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment for organization user logic
 */
public class OrganizationUsersFragment extends ServerAwareFragment
		implements ConfirmDialogFragment.PositiveListener, ConfirmDialogFragment.NegativeListener,
		ConfirmDialogFragment.CancelListener {

	private RecyclerBinding binding;
	private UserListAdapter usersAdapter;

	/**
	 * Holds the user most recently reported by onUserRemoved. The dialog callbacks read it, and it
	 * is never cleared.
	 */
	private UserInfo selectedUser;

	@Override
	public void onPositive(String tag) {
		// request deletion of the selected user
		if ("org_user_delete".equals(tag)) {
			if (selectedUser != null) {
				sendAction(new DeleteUserAction(selectedUser.getId()));
			}
		}
	}

	@Override
	public void onCancelled(String tag) {
		// A negative or cancel answer undoes the removal by adding the user back to the adapter.
		if ("org_user_delete".equals(tag)) {
			if (selectedUser != null) {
				usersAdapter.addUser(selectedUser);
			}
		}
	}

	@Override
	public void onNegative(String tag) {
		if ("org_user_delete".equals(tag)) {
			if (selectedUser != null) {
				usersAdapter.addUser(selectedUser);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		binding = RecyclerBinding.inflate(inflater, container, false);

		usersAdapter = new UserListAdapter();
		binding.recyclerView.setAdapter(usersAdapter);

		Context context = inflater.getContext();

		// A span count of 1 gives a single column.
		binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
		binding.recyclerView.addItemDecoration(new UniformSpacingDecoration(DimenUtils.dpToPx(8f, context)));

		int padding = DimenUtils.dpToPx(16f, context);
		// The root's insets listener later replaces this padding with the bottom inset alone.
		binding.recyclerView.setPadding(padding, padding, padding, padding);

		// Title blocks (the add row) get their click listener when attached and lose it when
		// detached.
		binding.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewDetachedFromWindow(View view) {
				if (view instanceof TitleBlock) {
					view.setOnClickListener(null);
				}
			}

			@Override
			public void onChildViewAttachedToWindow(View view) {
				if (view instanceof TitleBlock) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//skip when usage is restricted
							Application appContext = requireActivity().getApplication();
							// The usage check runs only when the Application implements
							// ActionProvider, and a restricted result makes the click do nothing.
							if (appContext instanceof ActionProvider) {
								boolean usageRestricted = ((ActionProvider) appContext).getUsageGuard().isRestricted(v.getContext());
								if (usageRestricted) {
									return;
								}
							}

							if (requireActivity() instanceof OrganizationScreenListener) {
								((OrganizationScreenListener) requireActivity()).openOrganizationEditor();
							}
						}
					});
				}
			}
		});

		binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				binding.recyclerView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
				return insets;
			}
		});
		return binding.getRoot();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// The adapter's array is copied into an ArrayList because the bundle stores parcelable
		// lists. onViewStateRestored reads it back.
		outState.putParcelableArrayList("users", new ArrayList<>(Arrays.asList(usersAdapter.getUsers())));
	}

	@Override
	public void onStart() {
		super.onStart();

		UserProfile profile = UserProfile.INSTANCE;

		// A value of -1 means no organization is selected. The request is sent on every onStart,
		// so the list reloads whenever the fragment starts again.
		if (profile.getSelectedOrganizationId() != -1 && UserRoles.canViewUsers(profile.getRole())) {
			sendAction(new GetOrganizationUsersAction(profile.getSelectedOrganizationId()));
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewCompat.requestApplyInsets(view);

		UserProfile profile = UserProfile.INSTANCE;
		Role role = profile.getRole();
		// Users who cannot view but can add see a visible list with only the add row. Users who
		// can do neither see no list. Viewers get an invisible list until
		// OrganizationUsersResponse makes it visible.
		if (!UserRoles.canViewUsers(role)) {
			if (UserRoles.canAddUsers(role)) {
				usersAdapter.setShowAddRow(true);
				binding.recyclerView.setVisibility(View.VISIBLE);
			} else {
				binding.recyclerView.setVisibility(View.GONE);
			}
		} else {
			usersAdapter.setShowAddRow(UserRoles.canAddUsers(role));
			binding.recyclerView.setVisibility(View.INVISIBLE);
		}

		boolean deletable = UserRoles.canDeleteUsers(role);
		usersAdapter.setDeletable(deletable);

		// The removal listener and swipe helper are attached only for roles allowed to delete, so
		// other roles cannot swipe rows away.
		if (deletable) {
			usersAdapter.setOnUserRemovedListener(new UserListAdapter.OnUserRemovedListener() {
				@Override
				public void onUserRemoved(UserInfo user) {
					selectedUser = user;
					DialogFragment dialog = ConfirmDialogFragment
							.newTitledDialog("org_user_delete",
									getString(OrgStrings.org_user_remove),
									getString(OrgStrings.org_user_remove_confirm, user.getNameOrEmail()));
					// The dialog cannot be cancelled, so the user must answer it, and a negative
					// answer restores the row.
					dialog.setCancelable(false);
					// The same string serves as the dialog tag and the fragment tag, and the
					// listener callbacks match against it.
					dialog.show(getChildFragmentManager(), "org_user_delete");
				}
			});

			SwipeOnlyCallback callback = new SwipeOnlyCallback(usersAdapter);
			ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
			itemTouchHelper.attachToRecyclerView(binding.recyclerView);
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			//read stored users
			ArrayList<Parcelable> users = savedInstanceState.getParcelableArrayList("users");
			// An empty or missing saved list leaves the adapter as it is. The elements are the
			// UserInfo objects saved earlier, so copying them into a UserInfo array holds.
			if (users != null && users.size() > 0) {
				usersAdapter.setUsers(users.toArray(new UserInfo[0]));
			}
		}
	}

	@Override
	protected ScreenStyle getScreenStyle(AppTheme theme) {
		return theme.provisioning;
	}

	@Override
	public void onResponse(ServerResponse serverResponse) {
		super.onResponse(serverResponse);
		if (serverResponse instanceof OrganizationUsersResponse) {
			//server returned organization users
			if (serverResponse.isSuccess()) {
				//display users if provided
				UserInfo[] users = ((OrganizationUsersResponse) serverResponse).getObjectBody();
				usersAdapter.setUsers(users);
				binding.recyclerView.setVisibility(View.VISIBLE);
			} else {
				binding.recyclerView.setVisibility(View.GONE);
				Snackbar snackbar = Snackbar
						.make(binding.getRoot(), ResponseMessages.getResponseMessageForFragment(this, serverResponse), Snackbar.LENGTH_LONG);
				ThemeUtils.styleSnackbar(snackbar);
				snackbar.show();
			}
		} else if (serverResponse instanceof UserRoleResponse
				|| serverResponse instanceof LoginResponse
				|| serverResponse instanceof OrganizationResponse) {
			//role or organization may have changed - refresh UI
			usersAdapter.setShowAddRow(UserRoles.canAddUsers(UserProfile.INSTANCE.getRole()));
			// The add row follows the new role, but the list's visibility is not changed here.
			// Users are reloaded only when an organization is selected and the role can view them.
			if (UserProfile.INSTANCE.getSelectedOrganizationId() != -1
					&& UserRoles.canViewUsers(UserProfile.INSTANCE.getRole())) {
				// reload organization users
				sendAction(new GetOrganizationUsersAction(UserProfile.INSTANCE.getSelectedOrganizationId()));
			}
		} else if (serverResponse instanceof UserResponse) {
			if (serverResponse.isSuccess()) {
				//user added update user list with one new user
				if (UserRoles.canViewUsers(UserProfile.INSTANCE.getRole())) {
					UserInfo user = ((UserResponse) serverResponse).getObjectBody();
					usersAdapter.addUser(user);
				}
			}
		} else if (serverResponse.getActionId() == 242) {
			if (serverResponse.isSuccess()) {
				Snackbar snackbar = Snackbar
						.make(binding.getRoot(), OrgStrings.org_user_transfer_ownership_success, Snackbar.LENGTH_LONG);
				ThemeUtils.styleSnackbar(snackbar);
				snackbar.show();
			} else {
				Snackbar snackbar = Snackbar
						.make(binding.getRoot(), ResponseMessages.getResponseMessageForFragment(this, serverResponse), Snackbar.LENGTH_LONG);
				ThemeUtils.styleSnackbar(snackbar);
				snackbar.show();
			}
		}
	}
}
