package hu.welvirel.onlineradioapplication.service;

/**
 * Runnable that can be cancelled after being posted. Once kill() is called, every later run()
 * skips doWork().
 */
public abstract class KillableRunnable implements Runnable {

    private boolean isKilled = false;

    /**
     * Override this method with your desired code
     */
    public abstract void doWork();

    /**
     * Prevents doWork() from running afterwards
     */
    public final void kill() {
        isKilled = true;
    }

    @Override
    public final void run() {
        if (!isKilled) doWork();
    }
}
