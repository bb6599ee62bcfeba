/* Server replacement (see MallServer): the paths of the chat area. */
package stubserver;

final class ChatHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;
	}
}
