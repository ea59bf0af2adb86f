/*
 * Stands in for the ActionItem of the small popup action-menu library net.londatiga.android
 * (not served): one entry of a QuickAction, a title and the id handed back on a click.
 */
package net.londatiga.android;

public class ActionItem {
	private String title;
	private int actionId = -1;

	public ActionItem() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public int getActionId() {
		return actionId;
	}
}
