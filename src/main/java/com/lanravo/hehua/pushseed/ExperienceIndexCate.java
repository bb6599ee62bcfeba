/*
 * Holds one experience index category: its id, name, type and empty flag.
 */
package com.lanravo.hehua.pushseed;

public class ExperienceIndexCate {
	public String id;
	public String name;
	public String type;
	public boolean empty;
}
