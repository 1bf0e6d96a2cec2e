/*
 * Maps numeric protocol codes to the names of the constants that hold them. The two maps are built
 * once, by reflection over the public fields of Action and ServerResponse, and a code with no
 * constant returns null.
 */
package app.util;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ProtocolNames {

    private static final Map<Short, String> serverResponseNames = collectConstantNames(ServerResponse.class);
    private static final Map<Short, String> actionNames = collectConstantNames(Action.class);

    private static Map<Short, String> collectConstantNames(Class<?> clazz) {
        Map<Short, String> map = new HashMap<>();

        try {
            for (Field f : clazz.getFields()) {
                // For a static field, the object passed to Field.get is ignored. Only Short values
                // are kept, and a later field with the same value replaces the earlier name.
                Object staticFieldVal = f.get(short.class);
                if (staticFieldVal instanceof Short) {
                    map.put((Short) staticFieldVal, f.getName());
                }
            }
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }

        return map;
    }

    public static String getActionName(short action) {
        return actionNames.get(action);
    }

    public static String getServerResponseName(short status) {
        return serverResponseNames.get(status);
    }


}
