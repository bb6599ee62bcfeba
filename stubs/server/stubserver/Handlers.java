/* Server replacement (see MallServer): registers each area's handlers. */
package stubserver;

final class Handlers {
	static void registerAll(MallServer server) {
		AccountHandlers.register(server);
	}
}
