// Stand-in for Minecraft's Util (intermediary class_156): the worker pool and URL opening.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_156 {
    private static final AtomicInteger WORKER_COUNT = new AtomicInteger();
    /**
     * A fixed four daemon threads, whereas Minecraft sizes its worker pool from the processor
     * count.
     */
    private static final ExecutorService MAIN_WORKER = Executors.newFixedThreadPool(4, task -> {
        Thread thread = new Thread(task, "Worker-Main-" + WORKER_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private static final class_158 OS = new class_158();

    public static ExecutorService method_18349() {
        return MAIN_WORKER;
    }

    public static class_158 method_668() {
        return OS;
    }

    // Stand-in for Util.OperatingSystem: opening a URL only records and logs it.
    public static class class_158 {
        private static final Logger LOGGER = LoggerFactory.getLogger("Util");
        public final List<String> openedUrls = new CopyOnWriteArrayList<>();

        public void method_670(String url) {
            openedUrls.add(url);
            LOGGER.info("Opening URL: {}", url);
        }
    }
}
