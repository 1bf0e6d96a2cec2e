/*
 * Feeds a RecyclerView a list of clients split into inactive and active groups, optionally
 * narrowed by a search query. setClients copies and partitions the input. setSearchQuery rebuilds
 * the filtered arrays. Every read takes the full arrays while the query is null and the filtered
 * ones otherwise. Rows follow a fixed order: a search row when there are at least 8 clients, then
 * an inactive header and inactive rows, then an active header if both groups are shown, then
 * active tiles. getItemCount, getItemId, getItemViewType, getActiveClientsOffset and the click
 * listeners each redo this position arithmetic and must stay in step.
 */
package app.clients;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.resid2.ClientStrings;
import app.ui.binding2.FlowLabelsBinding;
import app.ui.binding2.IconTagBinding;
import app.ui.binding2.LabelBinding;
import app.ui.binding2.SearchBinding;

import com.zenbefen.android.model.additional.Client;

import org.apache.commons.lang3.ArrayUtils;

public class ClientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps with the Client already resolved from the tapped row's position. On active
     * tiles, the icon calls onActiveClientClicked and the rest of the tile calls
     * onActiveClientActionClicked.
     */
    public interface ClientActionListener {
        void onActiveClientClicked(Client client);
        void onInactiveClientClicked(Client client);

        void onActiveClientActionClicked(Client client);
    }

    /**
     * Filled by setClients with copies of the input clients, kept in input order and split by
     * Client.isActive().
     */
    private Client[] allInactiveClients = Client.EMPTY;
    private Client[] allActiveClients = Client.EMPTY;

    /**
     * Query matches in the same order as the full arrays; they stay empty while the query is null.
     */
    private Client[] filteredInactiveClients = Client.EMPTY;
    private Client[] filteredActiveClients = Client.EMPTY;

    /**
     * Null means no search. Any non-null value, even an empty string, switches every read to the
     * filtered arrays, whose content then depends on Client.matches.
     */
    private String searchQuery;

    private ClientActionListener listener;

    /**
     * Bound to an active tile's icon. The tag is the adapter position stored at bind time, and
     * subtracting getActiveClientsOffset turns it into an active-array index.
     */
    private final View.OnClickListener activeItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener == null) {
                return;
            }

            // Skips views whose tag was cleared by onViewRecycled.
            if (view.getTag() instanceof Integer) {
                int position = (int) view.getTag();

                Client[] activeClients = searchQuery == null ? allActiveClients : filteredActiveClients;
                listener.onActiveClientClicked(activeClients[position - getActiveClientsOffset()]);
            }
        }
    };
    /**
     * Bound to the whole active tile and uses the same position-to-index mapping as the icon
     * listener.
     */
    private final View.OnClickListener activeActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener == null) {
                return;
            }

            if (view.getTag() instanceof Integer) {
                int position = (int) view.getTag();

                Client[] activeClients = searchQuery == null ? allActiveClients : filteredActiveClients;
                listener.onActiveClientActionClicked(activeClients[position - getActiveClientsOffset()]);
            }
        }
    };
    /**
     * Subtracts 1 for the inactive header, or 2 when the search row is shown. For example, with
     * the search row, position 3 maps to inactive index 1.
     */
    private final View.OnClickListener inactiveItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener == null) {
                return;
            }

            if (view.getTag() instanceof Integer) {
                int position = (int) view.getTag();

                Client[] inactiveClients = searchQuery == null ? allInactiveClients : filteredInactiveClients;
                listener.onInactiveClientClicked(inactiveClients[position - getInactiveHeaderCount()]);
            }
        }
    };

    /**
     * Provided by the caller. The adapter only attaches it to the search field and detaches it
     * again.
     */
    private final TextWatcher searchWatcher;

    /**
     * Picks header gravity: centred when true, otherwise start-aligned and vertically centred.
     */
    private boolean centered = false;

    /**
     * Set by setClients when it receives 8 or more clients. When true, position 0 is the search
     * row (type 0) and every other row moves down by one.
     */
    private boolean useSectionHeaders = false;

    /**
     * Rows before the first inactive client: the inactive header, plus the search row when shown.
     * It is only used for positions that are inactive rows, so the inactive header always exists
     * then.
     */
    private int getInactiveHeaderCount() {
        return useSectionHeaders ? 2 : 1;
    }

    public ClientsAdapter(TextWatcher searchWatcher) {
        super();
        // Stable ids let RecyclerView match rows across notifyDataSetChanged. getItemId supplies
        // them.
        setHasStableIds(true);
        this.searchWatcher = searchWatcher;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            IconTagBinding binding = IconTagBinding.inflate(layoutInflater, parent, false);
            return new ClientViewHolder(binding);
        } else if (viewType == 2) {
            FlowLabelsBinding binding = FlowLabelsBinding.inflate(layoutInflater, parent, false);
            return new ClientContactViewHolder(binding);
        } else if (viewType == 3) {
            LabelBinding binding = LabelBinding.inflate(layoutInflater, parent, false);
            return new EmptyStateViewHolder(binding);
        }

        SearchBinding binding = SearchBinding.inflate(layoutInflater, parent, false);
        return new SearchViewHolder(binding);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof SearchViewHolder) {
            EditText searchField = ((SearchViewHolder) holder).binding.searchField;
            searchField.removeTextChangedListener(searchWatcher);
        } else if (holder instanceof ClientViewHolder) {
            ClientViewHolder viewHolder = (ClientViewHolder) holder;
            viewHolder.itemView.setTag(null);
            viewHolder.itemView.setOnClickListener(null);

            viewHolder.binding.icon.setTag(null);
            viewHolder.binding.icon.setOnClickListener(null);
        } else if (holder instanceof ClientContactViewHolder) {
            ClientContactViewHolder viewHolder = (ClientContactViewHolder) holder;
            viewHolder.itemView.setTag(null);
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Rebuilds both groups from scratch. Each input client is copied, sorted by isActive() into
     * the active or inactive array, and also added to the filtered array when a query is set and
     * matches. The input array must not be null.
     */
    public void setClients(Client[] clients) {
        allInactiveClients = allActiveClients = Client.EMPTY;
        filteredInactiveClients = filteredActiveClients = Client.EMPTY;

        // Counts all input clients before any filtering. For example, 8 clients give a search row
        // even if the query matches none; 7 clients never do.
        useSectionHeaders = clients.length >= 8;

        for (Client client : clients) {
            Client newClient = new Client(client);

            if (newClient.isActive()) {
                allActiveClients = ArrayUtils.add(allActiveClients, newClient);
                if (searchQuery != null && newClient.matches(searchQuery)) {
                    filteredActiveClients = ArrayUtils.add(filteredActiveClients, newClient);
                }
            } else {
                allInactiveClients = ArrayUtils.add(allInactiveClients, newClient);
                if (searchQuery != null && newClient.matches(searchQuery)) {
                    filteredInactiveClients = ArrayUtils.add(filteredInactiveClients, newClient);
                }
            }
        }

        // Partitions, counts and ids may all change, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Number of rows before the first active tile. It mirrors getItemCount without the active
     * tiles and is also read by SpacingItemDecoration. Example: with the search row, 2 inactive
     * and 3 active clients, the count is 1 + (2 + 1) + 1 = 5, so positions 5 to 7 hold active
     * indices 0 to 2.
     */
    int getActiveClientsOffset() {
        int sectionHeadersCount = useSectionHeaders ? 1 : 0;

        Client[] inactiveClients = searchQuery == null ? allInactiveClients : filteredInactiveClients;
        int inactiveClientsCount = inactiveClients.length;
        if (inactiveClientsCount > 0) {
            sectionHeadersCount += inactiveClientsCount + 1;
        }

        Client[] activeClients = searchQuery == null ? allActiveClients : filteredActiveClients;
        int activeClientCount = activeClients.length;
        if (activeClientCount > 0) {
            // The active header appears only when inactive rows are shown too. Without them,
            // active tiles follow directly after the search row, or start at position 0.
            sectionHeadersCount += inactiveClientsCount > 0 ? 1 : 0;
        }

        return sectionHeadersCount;
    }

    /**
     * True for the search row (type 0) and headers (type 3); client rows return false.
     */
    public boolean isFullWidthItem(int relativePosition) {
        int type = getItemViewType(relativePosition);
        return type == 0 || type == 3;
    }

    public void setClientActionListener(ClientActionListener listener) {
        this.listener = listener;
    }

    public void setSearchQuery(String searchQuery) {
        // TextUtils.equals counts two nulls as equal and otherwise compares contents, so an
        // unchanged query skips the rebuild and refresh.
        if (TextUtils.equals(searchQuery, this.searchQuery)) {
            return;
        }

        this.searchQuery = searchQuery;

        // Rebuilt from the full arrays. With a null query they stay empty and are never read.
        filteredInactiveClients = filteredActiveClients = Client.EMPTY;
        if (searchQuery != null) {
            for (Client client : allInactiveClients) {
                if (client.matches(searchQuery)) {
                    filteredInactiveClients = ArrayUtils.add(filteredInactiveClients, client);
                }
            }

            for (Client client : allActiveClients) {
                if (client.matches(searchQuery)) {
                    filteredActiveClients = ArrayUtils.add(filteredActiveClients, client);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Example: 8 clients, 3 inactive and 5 active, with no query give 1 + (3 + 1) + 1 + 5 = 11
     * rows. No clients give 0 rows. With 8 or more clients and a query matching none, only the
     * search row (1) remains.
     */
    @Override
    public int getItemCount() {
        int sectionHeadersCount = useSectionHeaders ? 1 : 0;

        Client[] inactiveClients = searchQuery == null ? allInactiveClients : filteredInactiveClients;
        int inactiveClientsCount = inactiveClients.length;
        if (inactiveClientsCount > 0) {
            sectionHeadersCount += inactiveClientsCount + 1;
        }

        Client[] activeClients = searchQuery == null ? allActiveClients : filteredActiveClients;
        int activeClientCount = activeClients.length;
        if (activeClientCount > 0) {
            sectionHeadersCount += inactiveClientsCount > 0 ? 1 : 0;
            sectionHeadersCount += activeClientCount;
        }

        return sectionHeadersCount;
    }

    @Override
    public long getItemId(int position) {
        if (useSectionHeaders) {
            if (position == 0) {
                return 0;
            }

            position--;
        }

        Client[] inactiveClients = searchQuery == null ? allInactiveClients : filteredInactiveClients;
        int inactiveClientsCount = inactiveClients.length;
        if (inactiveClientsCount > 0) {
            if (position == 0) {
                return - 1;
            } else if (position - 1 < inactiveClientsCount) {
                return inactiveClients[position - 1].getClientOrgId();
            } else {
                // Skips the inactive header and rows, leaving the position relative to the active
                // part.
                position -= inactiveClientsCount + 1;
            }
        }

        Client[] activeClients = searchQuery == null ? allActiveClients : filteredActiveClients;
        if (activeClients.length > 0 && inactiveClientsCount > 0) {
            if (position == 0) {
                return -2;
            }
            position--;
        }
        return activeClients[position].getClientOrgId();
    }

    @Override
    public int getItemViewType(int position) {
        if (useSectionHeaders) {
            if (position == 0) {
                return 0;
            }

            position--;
        }

        Client[] inactiveClients = searchQuery == null ? allInactiveClients : filteredInactiveClients;
        int inactiveClientsCount = inactiveClients.length;
        if (inactiveClientsCount > 0) {
            if (position == 0) { // section header
                return 3;
            } else if (position - 1 < inactiveClientsCount) {
                return 2;
            } else {
                position -= inactiveClientsCount + 1;
            }
        }

        Client[] activeClients = searchQuery == null ? allActiveClients : filteredActiveClients;
        // Without both groups there is no active header, so every remaining position is an active
        // tile.
        if (activeClients.length > 0 && inactiveClientsCount > 0 && position == 0) {
            return 3;
        }

        return 1;
    }

    /**
     * Header labels are chosen by position. The inactive header sits at 0 or 1 depending on the
     * search row. The active header comes after at least one inactive row, so it is always at 2 or
     * later, hence the position <= 1 check.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClientViewHolder) {
            ClientViewHolder clientViewHolder = (ClientViewHolder) holder;
            Client[] activeClients = searchQuery == null ? allActiveClients : filteredActiveClients;
            Client client = activeClients[position - getActiveClientsOffset()];
            clientViewHolder.bind(client);

            // The bind position is stored as the tag, and the click listeners turn it back into an
            // array index.
            clientViewHolder.itemView.setTag(position);
            clientViewHolder.itemView.setOnClickListener(activeActionClickListener);

            clientViewHolder.binding.icon.setTag(position);
            clientViewHolder.binding.icon.setOnClickListener(activeItemClickListener);
        } else if (holder instanceof ClientContactViewHolder) {
            ClientContactViewHolder contactViewHolder = (ClientContactViewHolder) holder;
            Client[] inactiveClients = searchQuery == null ? allInactiveClients : filteredInactiveClients;
            Client client = inactiveClients[position - getInactiveHeaderCount()];
            contactViewHolder.bind(client);

            contactViewHolder.itemView.setTag(position);
            contactViewHolder.itemView.setOnClickListener(inactiveItemClickListener);
        } else if (holder instanceof EmptyStateViewHolder) {
            ((EmptyStateViewHolder) holder).bind(position <= 1 ? ClientStrings.inactiveClientsHeader : ClientStrings.activeClientsHeader, centered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        } else if (holder instanceof SearchViewHolder) {
            EditText searchField = ((SearchViewHolder) holder).binding.searchField;

            // The watcher is removed before restoring the stored query, so putting back the text
            // does not fire it. It is added again afterwards for user typing.
            searchField.removeTextChangedListener(searchWatcher);
            searchField.setText(searchQuery);
            searchField.addTextChangedListener(searchWatcher);
        }
    }
}
