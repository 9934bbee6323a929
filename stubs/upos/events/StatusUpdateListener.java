/*
 * Stand-in for the terminal vendor's printer SDK (upos), a device that can't be had here:
 * the listener of the printer's status changes.
 */
package upos.events;

public interface StatusUpdateListener {
    void statusUpdateOccurred(StatusUpdateEvent event);
}
