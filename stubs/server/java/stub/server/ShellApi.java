/* Part of the replacement server (stubs/server): the endpoints that the app's shell calls (login, portal). */
package stub.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellApi {
    /** token -> user name; every part reads the caller's user from here. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private ShellApi() {
    }

    static void register(StubServer s) {
    }

    /** A new token for the user, as the login endpoint hands out. */
    public static String issueToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return token;
    }

    /** The user whose token the request carries, or null. */
    public static String userOf(Req req) {
        String token = req.token();
        return token == null ? null : TOKENS.get(token);
    }
}
