/* Part of the replacement server (stubs/server): the endpoints that the app's ly part calls. */
package stub.server;

final class LyApi {
    private LyApi() {
    }

    static void register(StubServer s) {
    }
}
