// Stand-in for ModernUI's MuiModApi: makes screens that host fragments, and the UI thread queue.
// Tasks posted from any thread wait in the queue until the client loop calls runUiTasks() on its
// own thread once per frame; a task posted while the queue runs waits for the next frame.
package icyllis.modernui.mc;

import icyllis.modernui.fragment.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

public final class MuiModApi {

    private static final MuiModApi INSTANCE = new MuiModApi();
    private static final Queue<Runnable> sTasks = new ConcurrentLinkedQueue<>();
    /** Delayed tasks with their due time (System.nanoTime); guarded by itself. */
    private static final List<Delayed> sDelayed = new ArrayList<>();

    private record Delayed(Runnable task, long due) {
    }

    private MuiModApi() {
    }

    public static MuiModApi get() {
        return INSTANCE;
    }

    /**
     * A screen showing the fragment. Without a callback, a fragment that is a ScreenCallback is its
     * own. Closing the screen returns to previousScreen.
     */
    public class_437 createScreen(Fragment fragment, @Nullable ScreenCallback callback,
                                  @Nullable class_437 previousScreen) {
        if (callback == null && fragment instanceof ScreenCallback own) {
            callback = own;
        }
        return new MuiScreen(fragment, callback, previousScreen);
    }

    public static void postToUiThread(Runnable task) {
        sTasks.add(task);
    }

    /** Host side (View.postDelayed): runs on the first frame at least delayMillis from now. */
    public static void postToUiThreadDelayed(Runnable task, long delayMillis) {
        long due = System.nanoTime() + Math.max(0, delayMillis) * 1_000_000L;
        synchronized (sDelayed) {
            sDelayed.add(new Delayed(task, due));
        }
    }

    /**
     * Host side, called by the client loop once per frame: runs the tasks queued before this call
     * and the delayed tasks that are due. Tasks these queue run on a later frame.
     */
    public static void runUiTasks() {
        List<Runnable> due = new ArrayList<>();
        for (int n = sTasks.size(); n > 0; n--) {
            Runnable task = sTasks.poll();
            if (task == null) {
                break;
            }
            due.add(task);
        }
        long now = System.nanoTime();
        synchronized (sDelayed) {
            for (Iterator<Delayed> it = sDelayed.iterator(); it.hasNext(); ) {
                Delayed delayed = it.next();
                if (now - delayed.due() >= 0) {
                    due.add(delayed.task());
                    it.remove();
                }
            }
        }
        // A task that throws fails the UI thread, and with it the frame.
        for (Runnable task : due) {
            task.run();
        }
    }
}
