package brivorio;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

/**
 * What the tests share: preferences, stand-in DSS files, the event thread and private members.
 */
class TestSupport {

    /** The program's preference node, emptied (the pom points it under target/). */
    static Preferences prefs() throws BackingStoreException {
        Preferences prefs = Preferences.userNodeForPackage(MainWindow.class);
        prefs.clear();
        return prefs;
    }

    /** Starts the program as its main() does, and returns the main window. */
    static MainWindow start() throws Exception {
        MainWindow.main(new String[0]);
        return showing(MainWindow.class);
    }

    /** What File > Open and Browse... do once the chooser has given a file. */
    static void open(MainWindow window, File file) throws Exception {
        set(window, "lastFile", file);
        edt(() -> {
            window.loadDSSFile();
            return null;
        });
    }

    /** Writes a stand-in DSS file from its records' lines. */
    @SafeVarargs
    static File write(File file, List<String>... records) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (List<String> record : records) {
            lines.addAll(record);
            lines.add("");
        }
        Files.write(file.toPath(), lines);
        return file;
    }

    /** A time series record: the pathname, then date and value pairs. */
    static List<String> series(String pathname, Object... dateValues) {
        List<String> lines = new ArrayList<String>(Arrays.asList(pathname));
        for (int i = 0; i < dateValues.length; i += 2) lines.add(dateValues[i] + " " + dateValues[i + 1]);
        return lines;
    }

    /** GAGE1's stage-area curve from stage 0 to 20: total area 100 a foot, restricted area 10. */
    static List<String> curve() {
        List<String> lines = new ArrayList<String>(Arrays.asList("/RIVER/GAGE1/ELEV-AREA/01JAN1990/SURVEY/OBS/"));
        for (int x = 0; x <= 20; ++x) lines.add(x + " " + 100 * x + " " + 10 * x);
        return lines;
    }

    /** Runs a task on the event thread and hands back its result. */
    static <T> T edt(Callable<T> task) throws Exception {
        return later(task).get(20, TimeUnit.SECONDS);
    }

    /** Runs a task on the event thread without waiting, for a handler that opens a modal dialog. */
    static <T> Future<T> later(Callable<T> task) {
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeLater(future);
        return future;
    }

    /** Calls a (private) method by name on the event thread. */
    static Object call(Object target, String name, Object... args) throws Exception {
        return edt(() -> invoke(target, name, args));
    }

    static Object invoke(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Waits for a window of the type to show. */
    static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        return type.cast(showing(type::isInstance, type.getSimpleName()));
    }

    /** Waits for a message box of the title to show, and closes it. */
    static void dismiss(String title) throws Exception {
        Window box = showing(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()), title);
        edt(() -> {
            box.dispose();
            return null;
        });
    }

    static Window showing(Predicate<Window> which, String name) throws InterruptedException {
        for (int tries = 0; tries < 400; ++tries) {
            for (Window w : Window.getWindows()) {
                if (which.test(w) && w.isShowing()) return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + name + " showed");
    }

    static void disposeAll() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }
}
