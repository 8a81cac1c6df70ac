// The replacement API server's store: tables of JSON rows in memory, keyed by increasing ids.
// Catalogue data that nothing in the app writes comes from the seed file beside this one.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static final String SEED = "stubs/server/seed.json";
    private static final Map<String, List<JSONObject>> tables = new HashMap<>();
    private static int lastId;

    public static synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row, giving it the next id unless it has one. */
    public static synchronized JSONObject insert(String table, JSONObject row) {
        if (row.getIntValue("id") == 0) {
            row.put("id", ++lastId);
        }
        lastId = Math.max(lastId, row.getIntValue("id"));
        table(table).add(row);
        return row;
    }

    public static synchronized List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static JSONObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    /** The rows of one page (pageindex from 1, pagesize rows). */
    public static JSONArray page(List<JSONObject> rows, ApiServer.Req req) {
        int size = req.getInt("pagesize", 15);
        int from = Math.max(0, (req.getInt("pageindex", 1) - 1) * size);
        return new JSONArray(new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
    }

    public static synchronized void clear() {
        tables.clear();
        lastId = 0;
    }

    /** Adds every row of the seed file: {"table": [rows…], …}. */
    public static synchronized void loadSeed() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        for (String name : seed.keySet()) {
            for (Object row : seed.getJSONArray(name)) {
                JSONObject item = (JSONObject) row;
                if (name.equals("files")) {
                    ApiServer.putFile(item.getString("name"), item.getString("text").getBytes(StandardCharsets.UTF_8));
                } else {
                    insert(name, item);
                }
            }
        }
    }
}
