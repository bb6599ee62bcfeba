/* Server replacement (see MallServer): the paths of the groups area. */
package stubserver;

final class GroupsHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;
	}
}
