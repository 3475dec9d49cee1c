/* Part of the replacement server (stubs/server): the endpoints that the app's ly part calls. */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store tasks (ly): the API token of the task service, the task sums per type and per status, the pickup tasks
 * and the status change. Seeded from ly.json; the stores, bs-orgs and bs-app-uri are the ones MdApi serves (same
 * back end, same store ids). Counts are always computed from the tasks, so a status change moves them.
 */
public final class LyApi {
    /** The ly state, seeded from ly.json; tests read it. */
    public static JSONObject state;
    private static final Set<String> API_TOKENS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final String SEARCH = "/iscs/v3search/storedata/{searchId}/";
    private static final String[] STATUSES = {"05", "10", "20", "50", "98", "99"};

    private LyApi() {
    }

    static synchronized void register(StubServer s) {
        state = (JSONObject) Data.load("ly.json");
        s.route("GET", "/v3dm/cas/jwtloginformal", LyApi::apiLogin);
        s.route("GET", SEARCH + "dispatch_task_sum", r -> search(r, LyApi::dispatchTaskSum));
        s.route("GET", SEARCH + "tasktype_status_sum", r -> search(r, LyApi::typeStatusSum));
        s.route("GET", SEARCH + "complete_task", r -> search(r, LyApi::completeTasks));
        s.route("POST", "/iscs/mobile/ly/setTaskStatus", LyApi::setTaskStatus);
    }

    /** The task service's own login: user and password in the query, a token in returnObject. */
    private static Object apiLogin(Req r) {
        if (!state.getString("apiUser").equals(r.param("user"))
                || !state.getString("apiPassword").equals(r.param("password"))) {
            return Data.fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        API_TOKENS.add(token);
        return Data.ok(token);
    }

    private static boolean authorized(Req r) {
        String token = r.header("Authorization");
        return token != null && API_TOKENS.contains(token);
    }

    private static Object search(Req r, StubServer.Handler query) throws Exception {
        if (!authorized(r)) return StubServer.Reply.status(401, Data.fail("未授权"));
        synchronized (LyApi.class) {
            return query.handle(r);
        }
    }

    /** The tasks of the request's store (v3c_storId) created within v3c_startdate..v3c_enddate. */
    private static JSONArray storeTasks(Req r) {
        String store = r.param("v3c_storId");
        String from = r.param("v3c_startdate");
        String to = r.param("v3c_enddate");
        JSONArray out = new JSONArray();
        for (Object o : state.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            String date = t.getString("create_date");
            if (!t.getString("storId").equals(store)) continue;
            if (from != null && !from.isEmpty() && date.compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && date.compareTo(to) > 0) continue;
            out.add(t);
        }
        return out;
    }

    /** One row per task type: task_name, task_type and the count of each status (status_05 ... status_99). */
    private static Object dispatchTaskSum(Req r) {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (Object o : storeTasks(r)) {
            JSONObject t = (JSONObject) o;
            String type = t.getString("task_type");
            JSONObject row = rows.get(type);
            if (row == null) {
                row = MdApi.obj("task_name", state.getJSONObject("taskNames").getString(type), "task_type", type);
                for (String st : STATUSES) row.put("status_" + st, "0");
                rows.put(type, row);
            }
            String key = "status_" + t.getString("task_status");
            row.put(key, String.valueOf(row.getIntValue(key) + 1));
        }
        return Data.ok(new JSONArray(new ArrayList<Object>(rows.values())));
    }

    /** One row per status present among the tasks of type v3c_task_type: task_status, status_name, tasks. */
    private static Object typeStatusSum(Req r) {
        String type = r.param("v3c_task_type");
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (Object o : storeTasks(r)) {
            JSONObject t = (JSONObject) o;
            if (!t.getString("task_type").equals(type)) continue;
            String st = t.getString("task_status");
            JSONObject row = rows.computeIfAbsent(st, k -> MdApi.obj("task_status", k,
                    "status_name", state.getJSONObject("statusNames").getString(k), "tasks", 0));
            row.put("tasks", row.getIntValue("tasks") + 1);
        }
        return Data.ok(new JSONArray(new ArrayList<Object>(rows.values())));
    }

    /** The pickup (type 60) tasks, filtered by v3c_task_status and v3c_vertify_code when they are not empty. */
    private static Object completeTasks(Req r) {
        String status = r.param("v3c_task_status");
        String code = r.param("v3c_vertify_code");
        JSONArray out = new JSONArray();
        for (Object o : storeTasks(r)) {
            JSONObject t = (JSONObject) o;
            if (!"60".equals(t.getString("task_type"))) continue;
            if (status != null && !status.isEmpty() && !status.equals(t.getString("task_status"))) continue;
            if (code != null && !code.isEmpty() && !code.equals(t.getString("vertify_code"))) continue;
            out.add(t);
        }
        return Data.ok(out);
    }

    /** Body {storeId, taskId, taskStatus}: sets the task's status. */
    private static Object setTaskStatus(Req r) {
        if (!authorized(r)) return StubServer.Reply.status(401, Data.fail("未授权"));
        JSONObject body = r.json();
        String status = body.getString("taskStatus");
        if (status == null || !state.getJSONObject("statusNames").containsKey(status)) return Data.fail("状态无效");
        synchronized (LyApi.class) {
            for (Object o : state.getJSONArray("tasks")) {
                JSONObject t = (JSONObject) o;
                if (t.getString("task_id").equals(body.getString("taskId"))
                        && t.getString("storId").equals(body.getString("storeId"))) {
                    t.put("task_status", status);
                    return Data.ok(t);
                }
            }
        }
        return Data.fail("任务不存在");
    }

    /** The seeded task with this id (tests read its status). */
    public static synchronized JSONObject task(String taskId) {
        for (Object o : state.getJSONArray("tasks")) {
            if (((JSONObject) o).getString("task_id").equals(taskId)) return (JSONObject) o;
        }
        return null;
    }
}
