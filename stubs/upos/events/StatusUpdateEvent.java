/*
 * Stand-in for the terminal vendor's printer SDK (upos), a device that can't be had here:
 * a status change of the printer, named by getString() (e.g. "Busy").
 */
package upos.events;

public class StatusUpdateEvent {
    private final String status;

    public StatusUpdateEvent(String status) {
        this.status = status;
    }

    public String getString() {
        return status;
    }
}
