package ElreRix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts ElreRix.SSMIDlet in MicroEmulator the way its Headless start does (default MIDlet class
 * loader, record stores in memory), then stops the game's frame loop so that the test drives
 * every tick through the canvas's paint and every key through keyPressed/keyReleased. The game's
 * classes live in the host's class loader, so they are reached by reflection.
 */
class HostedGame {

    static final int SOFT_RIGHT = -4;

    final RecordStoreManager store;
    final ClassLoader loader;
    final Object midlet;
    final Object canvas;
    /** Whether startApp returned to the host. */
    final boolean startReturned;
    final Image screenImage = Image.createImage(101, 64);
    final Graphics screen = screenImage.getGraphics();

    /** Starts the game with a new, empty record store. */
    static HostedGame start() throws Exception {
        return start(null);
    }

    /** Starts the game; a store from an earlier run is handed to the host as it was left. */
    static HostedGame start(RecordStoreManager earlierStore) throws Exception {
        // The host ends the MIDlet it ran before, which saves to the store that is current then:
        // end it here, while that is still the earlier run's store.
        if (MIDletBridge.getMIDletAccess() != null) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
        }
        final Class<?>[] midletClass = new Class<?>[1];
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent displayComponent = new NoUiDisplayComponent();
            final InputMethod inputMethod = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) {
                if (midletClass[0] == null) {
                    midletClass[0] = MIDletBridge.getCurrentMIDlet().getClass();
                }
                return midletClass[0].getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        final Common host = new Common(context);
        host.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "ElreRix.SSMIDlet")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        if (earlierStore != null) {
            host.setRecordStoreManager(earlierStore);
        }
        Object earlierMidlet = MIDletBridge.getCurrentMIDlet();
        Thread main = new Thread(() -> host.initMIDlet(true), "host start");
        main.start();
        return new HostedGame(host.getRecordStoreManager(), main, earlierMidlet);
    }

    /** Waits for this start's MIDlet, not an earlier run's, to reach startApp's loop. */
    private HostedGame(RecordStoreManager store, Thread main, Object earlierMidlet) throws Exception {
        this.store = store;
        Object started = MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 200 && !(started != null && started != earlierMidlet
                && started.getClass().getName().equals("ElreRix.SSMIDlet")
                && field(started.getClass().getClassLoader().loadClass("ElreRix.MainCanvas"), "menuLabels").get(null) != null); i++) {
            Thread.sleep(25);
            started = MIDletBridge.getCurrentMIDlet();
        }
        midlet = started;
        loader = midlet.getClass().getClassLoader();
        canvas = field(midlet.getClass(), "canvas").get(midlet);
        main.join(5000);
        startReturned = !main.isAlive();
        // The frame loop runs on its own thread and stops on the flag that destroyApp sets.
        field(midlet.getClass(), "destroyed").set(midlet, true);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("ElreRix.SSMIDlet")) {
                thread.join(1000);
            }
        }
        // A repaint the loop asked for last may still be queued in the host, or just taken.
        call(canvas, "serviceRepaints");
        Thread.sleep(50);
        while ((Boolean) get(canvas, "painting")) {
            Thread.sleep(5);
        }
    }

    // ---- driving the game ----

    /** One game tick: one paint of the canvas. */
    void tick() throws Exception {
        call(canvas, "paint", screen);
    }

    void ticks(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /** Ticks until the canvas reaches the state, failing after limit ticks. */
    void tickUntilState(int state, int limit) throws Exception {
        for (int i = 0; state() != state; i++) {
            if (i == limit) {
                throw new AssertionError("state " + state() + " after " + limit + " ticks, waiting for " + state);
            }
            tick();
        }
    }

    /** Ticks until the ship has reached the phase (1: under control, 2: in full play, hits count). */
    void tickUntilPhase(int phase) throws Exception {
        for (int i = 0; getInt("Player", "phase") < phase; i++) {
            if (i == 200) {
                throw new AssertionError("ship still in phase " + getInt("Player", "phase"));
            }
            tick();
        }
    }

    void press(int keyCode) throws Exception {
        call(canvas, "keyPressed", keyCode);
        call(canvas, "keyReleased", keyCode);
    }

    /** Holds a key down for the given number of ticks. */
    void hold(int keyCode, int tickCount) throws Exception {
        call(canvas, "keyPressed", keyCode);
        ticks(tickCount);
        call(canvas, "keyReleased", keyCode);
    }

    /** From the title: menu, New Game, story, pilot (switched once for the female pilot), map, date. */
    void newGame(boolean female) throws Exception {
        tick();
        press(SOFT_RIGHT);
        chooseNewGame(female);
    }

    /** With the main menu open on New Game: selects it and goes on as newGame does. */
    void chooseNewGame(boolean female) throws Exception {
        press(SOFT_RIGHT);
        tick();
        press('5');
        tick();
        if (female) {
            press('6');
            tick();
        }
        press('5');
        tick();
        press('5');
        tick();
        press('5');
        clearDrops();
    }

    /** Level loads flag random slots for drops, seeded by the time; tests flag their own. */
    void clearDrops() throws Exception {
        Arrays.fill((byte[]) get("LevelLoader", "dropFlags"), (byte) 0);
    }

    /** Starts a level the way the game does between levels, and ticks until play begins. */
    void playLevel(int level) throws Exception {
        call(canvas, "startLevel", level);
        clearDrops();
        tickUntilState(2, 60);
    }

    Object world() throws Exception {
        return instance("GameWorld");
    }

    Object player() throws Exception {
        return instance("Player");
    }

    /** The live object slots of the given type. */
    List<Integer> slotsOfType(int type) throws Exception {
        int[] health = (int[]) get("GameWorld", "objectHealth");
        byte[] types = (byte[]) get("GameWorld", "objectTypes");
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < health.length; i++) {
            if (health[i] > 0 && types[i] == type) {
                slots.add(i);
            }
        }
        return slots;
    }

    /** Ticks until an object of the type is alive and returns its slot. */
    int tickUntilSpawned(int type, int limit) throws Exception {
        for (int i = 0; slotsOfType(type).isEmpty(); i++) {
            if (i == limit) {
                throw new AssertionError("no object of type " + type + " after " + limit + " ticks");
            }
            tick();
        }
        return slotsOfType(type).get(0);
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    int state() throws Exception {
        return ((Number) get("MainCanvas", "state")).intValue();
    }

    /** Collects what the game writes to standard output (the stand-ins' melody and vibration lines). */
    static String captureOutput(ThrowingRunnable action) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(output, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return output.toString();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    // ---- reflection on the game's classes ----

    Class<?> type(String simpleName) throws ClassNotFoundException {
        return loader.loadClass("ElreRix." + simpleName);
    }

    Object get(String className, String name) throws Exception {
        return field(type(className), name).get(null);
    }

    Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    int getInt(String className, String name) throws Exception {
        return ((Number) get(className, name)).intValue();
    }

    void set(String className, String name, Object value) throws Exception {
        field(type(className), name).set(null, value);
    }

    void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    Object instance(String className) throws Exception {
        return get(className, "instance");
    }

    Object call(Object target, String name, Object... args) throws Exception {
        Class<?> owner = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    // A method handle, because reflective calls, once frequent, generate accessor
                    // classes that the host's class loader cannot link.
                    MethodHandle handle = MethodHandles.lookup().unreflect(method);
                    if (!(target instanceof Class)) {
                        handle = handle.bindTo(target);
                    }
                    try {
                        return handle.invokeWithArguments(args);
                    } catch (Exception | Error e) {
                        throw e;
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    Object callStatic(String className, String name, Object... args) throws Exception {
        return call(type(className), name, args);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
