/*
 * The id, icon and name are set once, by the constructor; selected starts false until the list
 * builder sets it.
 */
package com.weldator.one.app.model;

/** One row of the engine list: its id, icon and name, and whether it is the stored choice. */
public class SearchEngineItem
{
	public int id;
	public int iconResId;
	public int nameResId;
	public boolean selected;

	public SearchEngineItem(int id, int iconResId, int nameResId) {
		this.id = id;
		this.iconResId = iconResId;
		this.nameResId = nameResId;
	}
}
