// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.event;

/** Every event here can be cancelled; the server then leaves out what the event stood for. */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
