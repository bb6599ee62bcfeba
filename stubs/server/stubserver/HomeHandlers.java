/* Server replacement (see MallServer): the paths of the home area. */
package stubserver;

final class HomeHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;
	}
}
