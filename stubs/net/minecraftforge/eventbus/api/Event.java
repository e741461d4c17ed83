// Stand-in for Forge's Event: the base of every event; only cancelable kinds can be cancelled.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public void setCanceled(boolean canceled) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getSimpleName() + " is not cancelable");
        }
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
