/*
 * Counts time on a background thread and reports it through callbacks a subclass supplies. start
 * runs the tick body once at once and then interval milliseconds after each run ends, adding
 * interval to elapsed before onTick. At a positive limit, a repeating timer calls onRepeat and
 * restarts from zero; otherwise onFinish runs and the scheduler shuts down. stop, reset and resume
 * share the running flag, elapsed count and task handle with that body.
 */
package app.ads;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class PeriodicTimer {
    /**
     * Any limit that is not positive disables the limit check, because the tick body only tests
     * limit > 0.
     */
    public static final int UNLIMITED = -1;

    private final long interval;
    private final long limit;
    private final boolean repeat;
    private long elapsed;
    private ScheduledExecutorService scheduler;
    private volatile boolean running = false;
    private Future<?> task = null;

    // Длительностью одна секунда, безлимитный
    public PeriodicTimer() {
        this(1000, UNLIMITED);
    }

    /**
     * Timers built here never repeat.
     */
    public PeriodicTimer(long interval, long limit) {
        this.interval = interval;
        this.limit = limit;
        this.repeat = false;
        this.elapsed = 0;
    }

    // Повторяющийся
    public PeriodicTimer(long interval, long limit, boolean repeat) {
        this.interval = interval;
        this.limit = limit;
        this.repeat = repeat;
        elapsed = 0;
    }

    /**
     * Прошло @ms времени.
     * @param ms elapsed
     */
    public abstract void onTick(long ms);

    /**
     * Вызывается когда лимит достигнут.
     */
    public abstract void onFinish();

    /**
     * Дополнительно вызывается, когда цикл заканчивает отсчеты.
     */
    public abstract void onRepeat();

    public void start() {
        if (running)
            return;
        running = true;
        // Each run has its own scheduler thread, which ends when the run stops or finishes.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        task = scheduler.scheduleWithFixedDelay(() -> {
            // The first tick already reports one interval: with interval 1000, onTick gets 1000,
            // 2000, 3000, and a limit of 2500 fires at 3000.
            elapsed += interval;
            onTick(elapsed);
            if (limit > 0 && elapsed >= limit) {
                if (repeat) {
                    onRepeat();
                    elapsed = 0;
                } else {
                    onFinish();
                    scheduler.shutdown();
                    running = false;
                }
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (!running)
            return;
        // cancel(false) lets a tick already in progress finish.
        task.cancel(false);
        scheduler.shutdown();
        running = false;
    }

    public long getElapsed() {
        return elapsed;
    }

    /**
     * elapsed is kept, so counting continues from where stop left it; only reset zeroes it.
     */
    public void resume() {
        this.start();
    }

    public void reset() {
        stop();
        elapsed = 0;
    }

    public long getRemaining() {
        if (limit < 0)
            return UNLIMITED;
        // Can go negative after overshoot: limit 2500 with interval 1000 gives -500 once finished.
        return limit - elapsed;
    }

    public boolean isRunning() {
        return running;
    }
}
