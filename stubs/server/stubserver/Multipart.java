/* Server replacement (see MallServer): reads multipart/form-data uploads into a request's params and files. */
package stubserver;

import java.nio.charset.StandardCharsets;

final class Multipart {
	static void parse(byte[] body, String type, MallServer.Request request) {
		// httpmime writes "multipart/form-data; boundary=...; charset=US-ASCII": the boundary ends at ';'
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(head, "name");
			if (name == null) {
				continue;
			}
			if (attribute(head, "filename") != null) {
				request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String name) {
		int at = head.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}
}
