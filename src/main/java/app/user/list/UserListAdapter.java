/*
 * Feeds a RecyclerView with user rows kept sorted by name, optionally followed by one invite row,
 * and lets rows be swiped away. Positions 0 to users.length - 1 map straight into the users array
 * and use UserViewHolder. Position users.length exists only when showAddRow is set and uses
 * PlaceholderViewHolder. Each change to the array or to the add-row flag is followed by a notify
 * call so the list redraws.
 */
package app.user.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.UserInfo;

import app.binding3.TitleBlockBinding;
import app.binding3.TripleTextBinding;
import app.res.strings.OrgStrings;

import java.util.Arrays;
import java.util.Comparator;

import app.swipe.SwipeAdapter;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;

    private UserInfo[] users = new UserInfo[0];
    private boolean showAddRow;
    private boolean deletable;

    private UserListAdapter.OnUserRemovedListener removeListener;

    private void sortUsers() {
        Arrays.sort(users, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                // Users with a null name sort first and two null names compare equal; for example
                // null, "b", "a" ends as null, "a", "b".
                if (o1.getName() == null) {
                    return o2.getName() == null ? 0 : -1;
                }
                if (o2.getName() == null) {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            TitleBlockBinding binding = TitleBlockBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            binding.getRoot().setTitle(OrgStrings.inviteUserLabel);

            return new PlaceholderViewHolder(binding);
        }

        TripleTextBinding binding = TripleTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new UserViewHolder(binding);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PlaceholderViewHolder) {
            holder.itemView.setOnClickListener(null);
        }
    }

    public void addUser(UserInfo userInfo) {
        // ArrayUtils.add returns a new, longer array, and the whole list is re-sorted and redrawn
        // since the new user may land anywhere.
        users = org.apache.commons.lang3.ArrayUtils.add(users, userInfo);
        sortUsers();
        notifyDataSetChanged();
    }

    public void setUsers(UserInfo[] users) {
        // The caller's array is kept and sorted in place, so its order changes too; a null array
        // makes Arrays.sort throw.
        this.users = users;
        sortUsers();
        notifyDataSetChanged();
    }

    public UserInfo[] getUsers() {
        return users;
    }

    public void setShowAddRow(boolean showAddRow) {
        this.showAddRow = showAddRow;
        notifyDataSetChanged();
    }

    public void setOnUserRemovedListener(UserListAdapter.OnUserRemovedListener listener) {
        this.removeListener = listener;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public void onItemSwiped(int position) {
        // The listener sees the user before it leaves the array; afterwards only that single row
        // is removed, and the rows below it shift up one position.
        if (removeListener != null) {
            removeListener.onUserRemoved(users[position]);
        }
        users = org.apache.commons.lang3.ArrayUtils.remove(users, position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean isSwipeAllowed() {
        return users.length > 0 && deletable;
    }

    @Override
    public int getItemCount() {
        return users.length + (showAddRow ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached for position users.length when the add row is counted in getItemCount.
        return position == users.length ? TYPE_ADD : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row needs no binding, as its title is set when it is created.
        if (holder instanceof UserViewHolder) {
            UserViewHolder itemVH = (UserViewHolder) holder;

            UserInfo user = users[position];

            itemVH.bindUser(user);
        }
    }

    public interface OnUserRemovedListener {
        void onUserRemoved(UserInfo userInfo);
    }
}
