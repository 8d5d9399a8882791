// Stand-in for Minecraft's MinecraftClient (intermediary class_310).
package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_310 implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729 = new class_312(this);
    public final class_309 field_1774 = new class_309();
    public final File field_1697;

    public final class_757 gameRenderer = new class_757(this);
    public class_634 networkHandler;
    public class_642 serverEntry;
    /**
     * Fixed at 60 unless set, whereas Minecraft measures it each second.
     */
    public int fps = 60;

    private final class_320 session;
    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final class_374 toastManager = new class_374(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public class_310(File runDirectory, class_320 session) {
        this.field_1697 = runDirectory;
        this.session = session;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        // Only the no-world case picks a screen here, whereas Minecraft also shows the death
        // screen for a dead player.
        if (screen == null && field_1687 == null) screen = new class_442();
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName() + " " + screen.method_25440().getString()));
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_374 method_1566() {
        return toastManager;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public int method_47599() {
        return fps;
    }

    public void method_1592() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void execute(Runnable task) {
        // Always queues, even when called on the game thread, where Minecraft runs the task at
        // once.
        tasks.add(task);
    }

    // Runs the tasks queued before this call; tasks they queue wait for the next call.
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            try {
                task.run();
            } catch (Throwable t) {
                LOGGER.error("Queued task failed", t);
            }
        }
    }
}
