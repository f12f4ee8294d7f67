package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * The test's phone: the stand-in server from stubs/ on a free loopback port, reached through the
 * proxy setting, and the real MIDlet in MicroEmulator without a window (memory RMS). Surefire
 * forks one JVM per test class, so each class starts with a new app, empty record stores and a
 * server fresh from its data file. The helpers act as the user does: put text into fields, move
 * with the keys, choose a soft-key command by its label.
 */
final class Phone {
    static final long TIMEOUT = 20000;
    static int port;
    static File serverLog;
    private static Process server;

    static {
        try {
            start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Phone() {
    }

    private static void start() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        serverLog = new File("target/stub-" + port + ".log");
        serverLog.getParentFile().mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/AgentServer.java", String.valueOf(port), "stubs/server-data.txt")
                .redirectErrorStream(true).redirectOutput(serverLog).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        waitUntil("the stand-in server", () -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // not a lambda: a lambda's body lives in this class, whose initialisation is still running
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--usesystemclassloader", "zaldania.app.graphic.GTerm"});
            }
        });
        emulator.setDaemon(true);
        emulator.start();
        waitUntil("the first screen", () -> DisplayManager.getInstance() != null && DisplayManager.getInstance().activeScreen != null);
    }

    /** Stops the server, so that the app's next request finds no one. */
    static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** What the server logged so far, one line per request. */
    static String serverLog() throws IOException {
        return new String(Files.readAllBytes(serverLog.toPath()), StandardCharsets.UTF_8);
    }

    static void waitUntil(String what, Supplier<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + describe());
            }
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static Display display() {
        return Display.getDisplay(ScreenNavigator.getMidlet());
    }

    static DisplayManager canvas() {
        return DisplayManager.getInstance();
    }

    static String describe() {
        Displayable current = display().getCurrent();
        if (current instanceof javax.microedition.lcdui.Alert) {
            return "alert " + alertText((javax.microedition.lcdui.Alert) current);
        }
        BaseScreen screen = canvas() == null ? null : canvas().activeScreen;
        return current + " / " + (screen == null ? null : screen.getClass().getSimpleName() + " '" + screen.getTitle() + "'");
    }

    /** Runs the action on the event thread, as the phone's own key and command events run. */
    static void ui(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        display().callSerially(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
                throw new AssertionError("the event thread did not run the action");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Waits until the screen of that class is on display with no alert over it. */
    static <T extends BaseScreen> T waitScreen(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(canvas().activeScreen) && display().getCurrent() == canvas()
                && canvas().activeScreen.isShown());
        return type.cast(canvas().activeScreen);
    }

    static BaseScreen screen() {
        return canvas().activeScreen;
    }

    /** Waits for an alert, returns "title|text" and dismisses it, as the user would. */
    static String waitAlert() {
        waitUntil("an alert", () -> display().getCurrent() instanceof javax.microedition.lcdui.Alert);
        javax.microedition.lcdui.Alert alert = (javax.microedition.lcdui.Alert) display().getCurrent();
        String text = alertText(alert);
        ui(() -> {
            if (display().getCurrent() == alert) {
                display().setCurrent(canvas());
            }
        });
        return text;
    }

    private static String alertText(javax.microedition.lcdui.Alert alert) {
        return alert.getTitle() + "|" + alert.getString();
    }

    static void type(TextInputField field, String text) {
        ui(() -> field.setText2(text));
    }

    /** Presses and releases the key of the game action (Canvas.UP, DOWN, FIRE, ...). */
    static void key(int gameAction) {
        ui(() -> {
            int keyCode = canvas().getKeyCode(gameAction);
            canvas().keyPressed(keyCode);
            canvas().keyReleased(keyCode);
        });
    }

    static void fire() {
        key(Canvas.FIRE);
    }

    /** Moves the focus to the item, then presses fire on it. */
    static void fire(Container item) {
        ui(() -> ((BaseForm) screen()).focus(item));
        fire();
    }

    /** Chooses the list entry as the user does: the focus moves to it, then fire. */
    static void choose(ListScreen list, int index) {
        ui(() -> list.setSelectedIndex(index, true));
        fire();
    }

    /** Chooses the soft-key command of the screen (or of its focused item) that has this label. */
    static void press(String label) {
        Command command = command(label);
        if (command == null) {
            throw new AssertionError("no command '" + label + "' on " + describe());
        }
        ui(() -> canvas().commandAction(command, canvas()));
    }

    static Command command(String label) {
        Object[] commands = screen().getCommands();
        for (int i = 0; commands != null && i < commands.length; i++) {
            if (commands[i] != null && label.equals(((Command) commands[i]).getLabel())) {
                return (Command) commands[i];
            }
        }
        Container item = screen() instanceof BaseForm ? ((BaseForm) screen()).getFocusedItem() : null;
        for (; item != null; item = item instanceof MenuBar ? ((MenuBar) item).getFocusedItem() : null) {
            if (item.getDefaultCommand() != null && label.equals(item.getDefaultCommand().getLabel())) {
                return item.getDefaultCommand();
            }
            Object[] itemCommands = item.commands == null ? null : item.commands.toArray();
            for (int i = 0; itemCommands != null && i < itemCommands.length; i++) {
                if (label.equals(((Command) itemCommands[i]).getLabel())) {
                    return (Command) itemCommands[i];
                }
            }
        }
        return null;
    }

    static String text(int index) {
        return StringTable.get(index);
    }

    /** Starts the app again in this JVM, as a new start of the MIDlet after an exit would (the record stores stay). */
    static void restart() {
        ui(() -> ((zaldania.app.graphic.GTerm) ScreenNavigator.getMidlet()).startMIDlet());
    }

    /** First-run login with the data file's agent; ends on the main menu. */
    static MainMenu login() {
        ExitScreen form = waitScreen(ExitScreen.class);
        type(form.codeField, "1001");
        type(form.loginField, "agent");
        type(form.passwordField, "secret");
        fire(form.get(form.size() - 1));
        waitAlert();
        return waitScreen(MainMenu.class);
    }
}
