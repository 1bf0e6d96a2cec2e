/*
 * Turns a role into a flat list in which each group header is followed by the permissions the role
 * has in that group. applyRole rebuilds two tables keyed by position: labels holds string resource
 * ids, and itemTypes holds 0 for a header or 1 for a permission. It then tells the list to redraw.
 * The adapter methods read only these tables to get the row count, each row's view type and the
 * label to bind. Until applyRole runs, the list is empty.
 */
package app.roles.ui;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.permissions.Permission;
import com.zenbefen.android.model.permissions.Role;

import app.res.strings.OrgStrings;

import app.databinding.ThemedTextBinding;

public class PermissionsAdapter extends RecyclerView.Adapter<PermissionHolder> {

  /**
   * Runs parallel to groupPermissions: title i heads group i, so both arrays must keep the same
   * order and the same length.
   */
  private static final int[] groupTitles = {
    OrgStrings.permissionGroupUsers,
    OrgStrings.permissionGroupOwnDevices,
    OrgStrings.permissionGroupOrgDevices,
    OrgStrings.permissionGroupOrgSwitch,
    OrgStrings.permissionGroupOrganizations,
    OrgStrings.permissionGroupOwnLocations,
    OrgStrings.permissionGroupOrgLocations,
    OrgStrings.permissionGroupAutomations
  };

  private static final Permission[][] groupPermissions =
      new Permission[][] {
        // ORG users
        new Permission[] {
          Permission.ORG_INVITE_USERS,
          Permission.ORG_VIEW_USERS,
          Permission.ORG_EDIT_USERS,
          Permission.ORG_DELETE_USERS
        },

        // OWN devices
        new Permission[] {
          Permission.PROVISION_DEVICES,
          Permission.OWN_DEVICES_VIEW,
          Permission.OWN_DEVICES_EDIT,
          Permission.OWN_DEVICES_DELETE,
          Permission.OWN_DEVICE_DATA_DELETE,
          Permission.VIEW_TIMELINE
        },

        // ORG devices
        new Permission[] {
          Permission.ORG_DEVICES_VIEW,
          Permission.ORG_DEVICES_EDIT,
          Permission.ORG_DEVICES_DELETE,
          Permission.ORG_DEVICE_DATA_DELETE
        },

        // ORG switch
        new Permission[] {Permission.ORG_SWITCH},

        // ORG
        new Permission[] {
          Permission.ORG_CREATE, Permission.ORG_EDIT, Permission.ORG_VIEW, Permission.ORG_DELETE
        },

        // OWN locations
        new Permission[] {
          Permission.OWN_LOCATION_CREATE,
          Permission.OWN_LOCATION_EDIT,
          Permission.OWN_LOCATION_VIEW,
          Permission.OWN_LOCATION_DELETE,
          Permission.OWN_LOCATION_ASSIGN
        },

        // ORG locations
        new Permission[] {
          Permission.ORG_LOCATION_CREATE,
          Permission.ORG_LOCATION_EDIT,
          Permission.ORG_LOCATION_VIEW,
          Permission.ORG_LOCATION_DELETE,
          Permission.ORG_LOCATION_ASSIGN
        },

        // Automation
        new Permission[] {
          Permission.AUTOMATION_CREATE,
          Permission.AUTOMATION_EDIT,
          Permission.AUTOMATION_VIEW,
          Permission.AUTOMATION_DELETE
        }
      };

  private final SparseIntArray labels = new SparseIntArray();
  private final SparseIntArray itemTypes = new SparseIntArray();

  public void applyRole(Role role) {
    labels.clear();
    itemTypes.clear();

    // position is the next free slot and holds the current group's header; that group's
    // permissions are written from position + 1. A group with no granted permission writes nothing
    // and leaves position unchanged, so the next group takes its slot. Example: a role with only
    // ORG_VIEW_USERS and ORG_SWITCH gives the users header at 0 and its item at 1, then the switch
    // header at 2 and its item at 3, four rows in all.
    int position = 0;
    int group = 0;
    for (int titleId : groupTitles) {
      boolean hasGroup = false;
      int index = position + 1;

      for (Permission permission : groupPermissions[group]) {
        if (role.hasPermission(permission)) {
          hasGroup = true;
          labels.put(index, permission.textResId);
          itemTypes.put(index, 1);
          index++;
        }
      }
      if (hasGroup) {
        labels.put(position, titleId);
        itemTypes.put(position, 0);
        position = index;
      }

      group++;
    }

    // Every position is rebuilt, so the whole list is refreshed.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // Keys run from 0 with no gaps, so the table size equals the row count.
    return labels.size();
  }

  @Override
  public void onBindViewHolder(@NonNull PermissionHolder holder, int position) {
    holder.bindTitle(labels.get(position));
  }

  @Override
  public int getItemViewType(int position) {
    // A position missing from the table defaults to the permission row type.
    return itemTypes.get(position, 1);
  }

  @NonNull
  @Override
  public PermissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Type 0 gets the plain header holder; every other type gets the holder with the granted mark.
    if (viewType == 0) {
      return new RoleItemHolder(
          ThemedTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    } else {
      return new IconItemHolder(
          ThemedTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
  }
}
