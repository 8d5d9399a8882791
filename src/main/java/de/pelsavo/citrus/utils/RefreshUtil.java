/*
 * Starts three background java.util.Timer jobs: a rank refresh, a registration retry and a cape
 * sync. Each job first runs 10 s after scheduling and then every 30 s. Each timer is a daemon with
 * its own thread, so the three can run at the same time and won't keep the JVM alive. Every task
 * body catches Exception, because an exception escaping a TimerTask ends that timer's thread and
 * all of its later runs.
 */
package de.pelsavo.citrus.utils;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.cosmetics.capes.sync.CapeSyncManager;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.managers.RankManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.class_310;

public class RefreshUtil {

    public static void startPeriodicRankRefresh() {
        // The second constructor argument makes the thread a daemon, so it does not block the game
        // from exiting.
        Timer timer = new Timer("Citrus-PeriodicRankRefresh", true);

        // Fixed rate: runs start at 10 s, 40 s, 70 s and so on after this call. If a run starts
        // late, the following runs are scheduled closer together to keep that pace.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    class_310 mc = class_310.method_1551();

                    // Without a connection or a local player this run does nothing. The timer
                    // keeps going and checks again 30 s later.
                    if (mc.method_1562() == null || mc.field_1724 == null) return;

                    Client.debugLog("Background Rank Refresh Triggered");

                    // All work inside this try is guarded, so a failure is logged and the next run
                    // still happens.
                    RankManager.refreshRankIfChanged();

                } catch (Exception e) {
                    Client.debugLog("Error during Rank refresh: " + e.getMessage());
                }
            }
        }, 10000L, 30000L);
    }

    public static void startPeriodicRegisterCheck() {

        // Registration state is checked on each run: while the client is not registered, the
        // timer calls register every 30 s; it is never cancelled.
        Timer timer = new Timer("Citrus-PeriodicRegisterCheck", true);

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {


                    if (!ClientRegistrationManager.isRegistered()) ClientRegistrationManager.register();

                } catch (Exception e) {
                    Client.debugLog("Error during Registration refresh: " + e.getMessage());
                }
            }
        }, 10000L, 30000L);

    }
    public static void startPeriodicCapeSync() {
        Timer timer = new Timer("Citrus-PeriodicCapeSync", true);
        // Its own thread with the same 10 s delay and 30 s period as the other two timers, so its
        // runs can overlap with theirs.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The sync is handed to the game thread; failed capes are retried and the
                    // synced cache is emptied for the next cycle.
                    CapeSyncManager.forceSyncNow();
                    CapeHandler.retryFailedCapes();
                    CapeSyncManager.SYNCED_CAPE_CACHE.clear();
                    Client.debugLog("Background Cape sync triggered");
                } catch (Exception e) {
                    // This failure goes to the error log, unlike the other two timers, which
                    // report theirs through debugLog.
                    Client.logger.error("Error during Cape sync: {}", e.getMessage());
                }
            }
        }, 10000L, 30000L);
    }

    /**
     * Each call creates three new timers and threads and cancels none of the old ones. Calling it
     * twice doubles every periodic job.
     */
    public static void start() {

        startPeriodicRankRefresh();
        startPeriodicRegisterCheck();
        startPeriodicCapeSync();

    }
}
