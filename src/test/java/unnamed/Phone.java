package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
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
    /**
     * The bound on every wait. A timeout reports what is on screen.
     */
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
        // Port 0 picks a free port. The socket is closed so the server process can bind the same
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        serverLog = new File("target/stub-" + port + ".log");
        serverLog.getParentFile().mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The server runs as a single-file source program with this JVM's own java binary.
        server = new ProcessBuilder(java, "stubs/AgentServer.java", String.valueOf(port), "stubs/server-data.txt")
                .redirectErrorStream(true).redirectOutput(serverLog).start();
        // The server process is killed when the forked test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polled until the server accepts connections, so the app's first request does not fail.
        waitUntil("the stand-in server", () -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        // HTTP connections that honour these properties go to the server's port, whatever host the
        // app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // not a lambda: a lambda's body lives in this class, whose initialisation is still running
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                // With the system class loader, the app's classes are the ones the tests load. The
                // static fields read and set here, such as AppSettings, are then the app's own.
                Headless.main(new String[] {"--usesystemclassloader", "zaldania.app.graphic.GTerm"});
            }
        });
        // Daemon, so the emulator thread never keeps the JVM alive after the tests.
        emulator.setDaemon(true);
        emulator.start();
        // Class initialisation ends only once the app has shown its first screen.
        waitUntil("the first screen", () -> DisplayManager.getInstance() != null && DisplayManager.getInstance().activeScreen != null);
    }

    /** Stops the server, so that the app's next request finds no one. */
    static void stopServer() throws InterruptedException {
        server.destroy();
        // Waits until the process has exited, so the port is closed before the next step.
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
            // Polled every 50 ms until the condition holds or TIMEOUT passes.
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
        // Only RuntimeExceptions are carried back and rethrown here, on the test thread.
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
            // Bounded by TIMEOUT, so a blocked event thread fails the test instead of hanging it.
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
        // Class alone is not enough. The canvas must be current (no alert over it) and the screen
        // shown, or a screen still being set up would pass.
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
            // Dismissed only if this alert is still current, so a screen the app has shown since
            // is not replaced.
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
        ui(() -> field.setString(text));
    }

    /** Presses and releases the key of the game action (Canvas.UP, DOWN, FIRE, ...). */
    static void key(int gameAction) {
        ui(() -> {
            // The game action is mapped to the device's key code before being sent.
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
        // Invoked as the canvas's own command listener would invoke it.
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
        // The focused item is searched, then down through nested MenuBars. Each item's default
        // command is checked before its other commands.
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
        // Run on the event thread, as the MIDlet's own start is.
        ui(() -> ((zaldania.app.graphic.GTerm) ScreenNavigator.getMidlet()).startMIDlet());
    }

    /** First-run login with the data file's agent; ends on the main menu. */
    static MainMenu login() {
        enter(waitScreen(LoginScreen.class), "1001", "agent", "secret");
        return waitScreen(MainMenu.class);
    }

    /** Fills the first-run login form, chooses its enter link and returns the alert that follows. */
    static String enter(LoginScreen form, String code, String login, String password) {
        type(form.codeField, code);
        type(form.loginField, login);
        type(form.passwordField, password);
        fire(form.get(form.size() - 1));
        return waitAlert();
    }

    /** Logs in on the first call; later calls drop the screens above the main menu and show it again. */
    static MainMenu mainMenu() {
        // The agent record exists only after the first login in this JVM, since the record stores
        // start empty.
        if (!AgentInfo.hasRecord()) {
            return login();
        }
        ui(() -> {
            // Screens are popped until the main menu is on top. refreshItems brings its entry
            // counts up to date.
            while (!(ScreenNavigator.currentScreen() instanceof MainMenu)) {
                ScreenNavigator.discardScreen();
            }
            ((MainMenu) ScreenNavigator.currentScreen()).refreshItems();
        });
        return waitScreen(MainMenu.class);
    }

    /** Chooses the main menu's entry of that string (e.g. 210, top-up). */
    static void open(int text) {
        MainMenu menu = mainMenu();
        choose(menu, entry(menu, text));
    }

    /** The index of the list entry whose text starts with the string of that index. */
    static int entry(ListScreen list, int text) {
        int[] found = {-1};
        ui(() -> {
            // Stops at the first match. Returns -1 if no entry starts with the string.
            for (int i = 0; found[0] < 0 && i < ((MenuBar) list.get(0)).getItemCount(); i++) {
                if (list.getItemText(i).startsWith(text(text))) {
                    found[0] = i;
                }
            }
        });
        return found[0];
    }

    /** Presses the number keys of the digits, as the user types into the focused field or list. */
    static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // The character's value is the key code: '0'..'9' are 48..57,
            // Canvas.KEY_NUM0..KEY_NUM9, and '*' is 42, Canvas.KEY_STAR.
            int keyCode = digits.charAt(i);
            ui(() -> {
                canvas().keyPressed(keyCode);
                canvas().keyReleased(keyCode);
            });
        }
    }

    /** The text of the form's item at that index (an InfoItem). */
    static String text(BaseForm form, int index) {
        return ((InfoItem) form.get(index)).getText();
    }

    /** How many lines of the server log contain that part. */
    static int requests(String part) {
        int n = 0;
        try {
            for (String line : serverLog().split("\n")) {
                if (line.contains(part)) {
                    n++;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return n;
    }

    /** Reads the request body the app built last to its end with the app's parser, which throws where it is not well-formed. */
    static void sentWellFormed() throws Exception {
        // lastRequest is a private static field, read by reflection.
        Field last = RequestBuilder.class.getDeclaredField("lastRequest");
        last.setAccessible(true);
        XmlParser parser = new XmlParser(new StringReader((String) last.get(null)));
        // The loop ends when next() returns 1. Every token before that is parsed, so a malformed
        // body throws first.
        while (parser.next() != 1) {
        }
    }

    /** Service (s189), then Settings: the settings list. */
    static SettingsScreen settings() {
        open(189);
        choose(waitScreen(ServiceMenu.class), 1);
        return waitScreen(SettingsScreen.class);
    }

    /** Chooses the entry of that index in the reports menu (s184). */
    static void report(int index) {
        open(184);
        choose(waitScreen(ReportsMenu.class), index);
    }

    /** The providers of that category of the service catalogue (s182). */
    static RecordListScreen catalogue(int category) {
        open(182);
        choose(waitScreen(PaymentCategoryMenu.class), category);
        return waitScreen(RecordListScreen.class);
    }

    /** The top-up form (s210). */
    static TopUpForm topUpForm() {
        open(210);
        return waitScreen(TopUpForm.class);
    }

    /** Fills the top-up form with the number and the whole amount and confirms it; ends on the payment form. */
    static TransactionForm paymentForm(String phone, String amount) {
        topUpForm();
        keys(phone);
        keys(amount);
        press(text(114));
        return waitScreen(TransactionForm.class);
    }

    /** A top-up sent to the server; returns its trn once the result alert is dismissed. */
    static String topUp(String phone, String amount) {
        TransactionForm form = paymentForm(phone, amount);
        press(text(114));
        waitAlert();
        // A sent top-up ends on the main menu after its alert.
        waitScreen(MainMenu.class);
        return form.transactionId;
    }

    /** A top-up saved on the phone (s117), not sent; returns its trn. */
    static String save(String phone, String amount) {
        TransactionForm form = paymentForm(phone, amount);
        // The form's last item is the save link (s117).
        fire(form.get(form.size() - 1));
        waitAlert();
        waitScreen(MainMenu.class);
        return form.transactionId;
    }

    /** The payment journal (s183). */
    static TransactionListForm journal() {
        open(183);
        return waitScreen(TransactionListForm.class);
    }

    /** The journal shown again after its status update (s120). */
    static TransactionListForm updatedJournal() {
        TransactionListForm old = journal();
        press(text(120));
        // screen() != old: the status update shows a new list, so a check on the class alone would
        // pass on the old one.
        waitUntil("the journal again", () -> screen() instanceof TransactionListForm && screen() != old
                && display().getCurrent() == canvas());
        return (TransactionListForm) screen();
    }

    /** The row of that trn in the journal or in a search result, or null. */
    static ResultItem row(BaseForm list, String trn) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ResultItem && trn.equals(((ResultItem) list.get(i)).getTitle())) {
                return (ResultItem) list.get(i);
            }
        }
        return null;
    }

    /** Fires on the row of that trn; ends on the payment's details. */
    static TransactionDetailScreen details(BaseForm list, String trn) {
        ResultItem row = row(list, trn);
        if (row == null) {
            throw new AssertionError("no row " + trn);
        }
        fire(row);
        return waitScreen(TransactionDetailScreen.class);
    }

    /** The stored payment of that trn (status, result code, trn, fsum, tsum, pid, account, time), or null. */
    static String[] payment(String trn) {
        String[][] records = PayStore.loadAll();
        for (int i = 0; records != null && i < records.length; i++) {
            // Column 2 holds the trn.
            if (records[i][2].equals(trn)) {
                return records[i];
            }
        }
        return null;
    }

    /** The stored payment to that account with the greatest time field, or null. */
    static String[] lastPayment(String account) {
        String[][] records = PayStore.loadAll();
        String[] found = null;
        for (int i = 0; records != null && i < records.length; i++) {
            // Column 6 is the account, column 7 the time as a long. On equal times the first
            // record found is kept.
            if (records[i][6].equals(account) && (found == null || Long.parseLong(records[i][7]) > Long.parseLong(found[7]))) {
                found = records[i];
            }
        }
        return found;
    }
}
