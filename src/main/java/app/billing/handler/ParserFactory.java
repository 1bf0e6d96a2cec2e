package app.billing.handler;

import android.util.SparseArray;

import converters.Action59Parser;
import converters.Action61Parser;
import decoders.Action41Parser;
import decoders.Action51Parser;
import decoders.Action72Parser;
import extractors.Action112Parser;
import extractors.Action226Parser;
import extractors.Action227Parser;
import interpreters.Action100Parser;
import mappers.Action13Parser;
import processors.Action154Parser;
import processors.Action161Parser;
import processors.Action182Parser;
import processors.Action190Parser;
import processors.Action250Parser;
import processors.Action56Parser;
import processors.Action60Parser;
import processors.Action67Parser;
import processors.Action73Parser;
import readers.Action37Parser;
import readers.Action46Parser;
import readers.Action47Parser;
import readers.Action53Parser;
import readers.Action95Parser;
import replies.Action173Parser;
import replies.Action174Parser;
import replies.Action1Parser;
import replies.Action2Parser;
import replies.Action81Parser;
import responses.Action103Parser;
import responses.Action11Parser;
import responses.Action130Parser;
import responses.Action148Parser;
import responses.Action149Parser;
import responses.Action180Parser;
import responses.Action195Parser;
import responses.Action26Parser;
import responses.Action45Parser;
import responses.Action4Parser;
import responses.Action54Parser;
import responses.Action64Parser;
import responses.Action74Parser;
import responses.Action82Parser;
import responses.Action83Parser;
import translators.Action102Parser;
import translators.Action108Parser;
import translators.Action120Parser;
import translators.Action124Parser;
import translators.Action145Parser;
import translators.Action14Parser;
import translators.Action168Parser;
import translators.Action207Parser;
import translators.Action208Parser;
import translators.Action214Parser;
import translators.Action94Parser;

/**
 * Maps action ids to parsers, creating each one lazily and caching it per id. getParser never
 * returns null.
 */
public final class ParserFactory {

    /**
     * Keyed by the short id widened to int; one entry per supported id, filled on first lookup.
     */
    private final SparseArray<ResponseParser> parsers = new SparseArray<>();
    /**
     * One shared instance answers every unsupported id, so nothing is cached for those.
     */
    private final DefaultParser defaultParser = new DefaultParser();

    /**
     * Ids grouped in one case share a parser class, but each id still gets its own instance
     * because the cache is per id. Parsers built with actionId receive the exact id, e.g. 42
     * yields new Action26Parser(42).
     */
    private ResponseParser createParser(short actionId) {
        switch (actionId) {
            case 1:
            case 15:
                return new Action1Parser();
            case 2:
            case 18:
            case 125:
                return new Action2Parser();
            case 4:
            case 71:
                return new Action4Parser(actionId);
            case 11:
            case 12:
                return new Action11Parser();
            case 13:
                return new Action13Parser();
            case 14:
                return new Action14Parser();
            case 26:
            case 42:
            case 43:
            case 50:
            case 106:
                return new Action26Parser(actionId);
            case 37:
                return new Action37Parser();
            case 41:
                return new Action41Parser();
            case 45:
                return new Action45Parser();
            case 46:
                return new Action46Parser();
            case 47:
            case 48:
                return new Action47Parser(actionId);
            case 51:
                return new Action51Parser();
            case 53:
                return new Action53Parser();
            case 54:
                return new Action54Parser();
            case 56:
                return new Action56Parser();
            case 59:
                return new Action59Parser();
            case 60:
            case 166:
                return new Action60Parser();
            case 61:
            case 62:
            case 63:
                return new Action61Parser(actionId);
            case 64:
                return new Action64Parser();
            case 67:
            case 68:
            case 69:
            case 181:
                return new Action67Parser(actionId);
            case 72:
                return new Action72Parser();
            case 73:
                return new Action73Parser();
            case 74:
            case 86:
                return new Action74Parser(actionId);
            case 81:
                return new Action81Parser();
            case 82:
                return new Action82Parser();
            case 83:
                return new Action83Parser();
            case 94:
            case 97:
            case 98:
                return new Action94Parser(actionId);
            case 95:
                return new Action95Parser();
            // This ErrorBodyOperator is also the fallback ParserThread uses for error packets.
            case 99:
                return new ErrorBodyOperator();
            case 100:
                return new Action100Parser();
            case 102:
                return new Action102Parser();
            case 103:
                return new Action103Parser();
            case 108:
                return new Action108Parser();
            case 112:
                // Passes the literal 112, which equals actionId in this case.
                return new Action112Parser((short) 112);
            case 120:
            case 170:
            case 172:
                return new Action120Parser(actionId);
            case 124:
                return new Action124Parser();
            case 130:
                return new Action130Parser();
            case 145:
                return new Action145Parser();
            case 148:
                return new Action148Parser();
            case 149:
                return new Action149Parser();
            case 154:
            case 155:
            case 156:
                return new Action154Parser(actionId);
            case 161:
            case 162:
            case 163:
                return new Action161Parser();
            case 168:
                return new Action168Parser();
            case 173:
                return new Action173Parser();
            case 174:
                return new Action174Parser();
            case 180:
                return new Action180Parser();
            case 182:
            case 183:
            case 184:
                return new Action182Parser();
            case 190:
                return new Action190Parser();
            case 195:
                return new Action195Parser();
            case 207:
                return new Action207Parser();
            case 208:
                return new Action208Parser();
            case 214:
                return new Action214Parser();
            case 226:
                return new Action226Parser();
            case 227:
                return new Action227Parser();
            case 250:
                return new Action250Parser();
            // Reached only if isSupported accepts an id with no case here; that id then caches its
            // own DefaultParser.
            default:
                return new DefaultParser();
        }
    }

    /**
     * Not synchronized; ParserThread calls it only from its handler thread. Unsupported ids,
     * including negative shorts, go to the shared defaultParser without touching the cache.
     */
    public ResponseParser getParser(short actionId) {
        if (isSupported(actionId)) {
            ResponseParser parser = parsers.get(actionId);
            if (parser == null) {
                parser = createParser(actionId);
                parsers.put(actionId, parser);
            }
            return parser;
        } else {
            return defaultParser;
        }
    }

    /**
     * Must list exactly the ids handled in createParser. An id added only there is never built; an
     * id added only here caches a plain DefaultParser.
     */
    private boolean isSupported(short actionId) {
        switch (actionId) {
            case 1:
            case 2:
            case 4:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 26:
            case 37:
            case 41:
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
            case 48:
            case 50:
            case 51:
            case 53:
            case 54:
            case 56:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 67:
            case 68:
            case 69:
            case 71:
            case 72:
            case 73:
            case 74:
            case 81:
            case 82:
            case 83:
            case 86:
            case 94:
            case 95:
            case 97:
            case 98:
            case 99:
            case 100:
            case 102:
            case 103:
            case 106:
            case 108:
            case 112:
            case 120:
            case 124:
            case 125:
            case 130:
            case 145:
            case 148:
            case 149:
            case 154:
            case 155:
            case 156:
            case 161:
            case 162:
            case 163:
            case 166:
            case 168:
            case 170:
            case 172:
            case 173:
            case 174:
            case 180:
            case 181:
            case 182:
            case 183:
            case 184:
            case 190:
            case 195:
            case 207:
            case 208:
            case 214:
            case 226:
            case 227:
            case 250:
                return true;
            default:
                return false;
        }
    }

}
