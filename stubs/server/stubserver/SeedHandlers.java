/* Server replacement (see MallServer): the paths of the seed area. */
package stubserver;

final class SeedHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;
	}
}
