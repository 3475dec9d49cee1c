/* Part of the replacement server (stubs/server): the endpoints that the app's xd part calls. */
package stub.server;

final class XdApi {
    private XdApi() {
    }

    static void register(StubServer s) {
    }
}
