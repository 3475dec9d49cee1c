/* Part of the replacement server (stubs/server): the endpoints that the app's b2b part calls. */
package stub.server;

final class B2bApi {
    private B2bApi() {
    }

    static void register(StubServer s) {
    }
}
