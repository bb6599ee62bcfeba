/* Server replacement (see MallServer): the paths of the orders area. */
package stubserver;

final class OrdersHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;
	}
}
