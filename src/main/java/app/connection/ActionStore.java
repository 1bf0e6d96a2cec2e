/*
 * Keeps pending server actions indexed two ways: a per-type map from message id to action, and a
 * reverse index from message id to its type. Lookups by message id go through the reverse index
 * first and then the per-type map. The reverse index is a SparseArray and is guarded by
 * synchronizing on it, while the concurrent maps are used without locks.
 */
package app.connection;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.zenbefen.android.model.protocol.ServerAction;

import java.util.concurrent.ConcurrentHashMap;

public final class ActionStore {

    /**
     * The outer key is the action type from getActionId, and the inner key is the message id from
     * getId.
     */
    private final ConcurrentHashMap<Short, ConcurrentHashMap<Integer, ServerAction>> actionsByType = new ConcurrentHashMap<>();
    /**
     * Maps message id to action type; SparseArray is not thread-safe, so every access in this
     * class synchronizes on this instance.
     */
    private final SparseArray<Short> actionTypesById = new SparseArray<>();

    /**
     * Releases every stored action before dropping it, unlike the remove methods, which hand the
     * action back without releasing it.
     */
    public void clear() {
        for (ConcurrentHashMap<Integer, ServerAction> map : actionsByType.values()) {
            for (ServerAction action : map.values()) {
                action.release();
            }
            map.clear();
        }
        actionsByType.clear();
        synchronized (actionTypesById) {
            actionTypesById.clear();
        }
    }

    public boolean contains(ServerAction action) {
        // Looks up by type and id directly, without consulting the reverse index.
        ConcurrentHashMap<Integer, ServerAction> map = actionsByType.get(action.getActionId());
        if (map == null) {
            return false;
        }
        return map.containsKey(action.getId());
    }

    @Nullable
    ServerAction getAction(int messageId) {
        Short actionId;
        synchronized (actionTypesById) {
            actionId = actionTypesById.get(messageId);
        }
        if (actionId != null) {
            ConcurrentHashMap<Integer, ServerAction> map = actionsByType.get(actionId);
            if (map != null) {
                return map.get(messageId);
            }
        }
        return null;
    }

    short getActionType(int messageId) {
        Short action;
        synchronized (actionTypesById) {
            action = actionTypesById.get(messageId);
        }
        // A message id with no entry yields 0, for example an id that has already been removed.
        return action != null ? action : 0;
    }

    @Nullable
    ServerAction removeAction(int messageId) {
        Short actionId;
        synchronized (actionTypesById) {
            actionId = actionTypesById.get(messageId);
            // The index entry is dropped even if the per-type map turns out to be missing, so a
            // second call for the same id returns null.
            actionTypesById.remove(messageId);
        }
        if (actionId == null) return null;

        ConcurrentHashMap<Integer, ServerAction> map = actionsByType.get(actionId);
        if (map == null) {
            return null;
        }

        // Not released here: the parser still reads it; the parser thread releases it after.
        return map.remove(messageId);
    }

    @Nullable
    ServerAction removeActionByType(short actionId, int messageId) {
        // The caller supplies the type, so the reverse index is not read; if no map exists for
        // that type, the index entry is left in place.
        ConcurrentHashMap<Integer, ServerAction> map = actionsByType.get(actionId);
        if (map == null) {
            return null;
        }
        synchronized (actionTypesById) {
            actionTypesById.remove(messageId);
        }
        return map.remove(messageId);
    }

    public void add(ServerAction action) {
        short actionId = action.getActionId();
        ConcurrentHashMap<Integer, ServerAction> map = actionsByType.get(actionId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            actionsByType.put(actionId, map);
        }

        int messageId = action.getId();
        // A second action with the same type and message id replaces the earlier one without
        // releasing it.
        map.put(messageId, action);

        try {
            synchronized (actionTypesById) {
                actionTypesById.put(messageId, actionId);
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

}
