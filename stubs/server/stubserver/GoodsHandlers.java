/* Server replacement (see MallServer): the paths of the goods area. */
package stubserver;

final class GoodsHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;
	}
}
