/* Server replacement (see MallServer): registers each area's handlers. */
package stubserver;

final class Handlers {
	static void registerAll(MallServer server) {
		AccountHandlers.register(server);
		HomeHandlers.register(server);
		GoodsHandlers.register(server);
		OrdersHandlers.register(server);
		SeedHandlers.register(server);
		GroupsHandlers.register(server);
		ChatHandlers.register(server);
	}
}
