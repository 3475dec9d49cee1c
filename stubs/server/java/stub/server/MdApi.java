/* Part of the replacement server (stubs/server): the endpoints that the app's md part calls. */
package stub.server;

final class MdApi {
    private MdApi() {
    }

    static void register(StubServer s) {
    }
}
