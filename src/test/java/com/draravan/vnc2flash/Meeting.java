package com.draravan.vnc2flash;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import stubs.server.MeetingServer;

/**
 * Test helper: the meeting server stand-in in a fresh folder, what it recorded, the programs as
 * child processes, and a mouse driven by java.awt.Robot.
 */
public class Meeting {

    public final Path dir;
    public final MeetingServer server;
    public final Robot robot;

    public Meeting() throws Exception {
        dir = Files.createTempDirectory("meeting");
        server = new MeetingServer(0, dir);
        robot = new Robot();
        robot.setAutoDelay(20);
    }

    public String sessionUrl() {
        return server.getBase() + "/session";
    }

    /**
     * Names of the recorded files below a folder of DIR, in the order they arrived.
     */
    public List<String> files(String folder) throws IOException {
        Path path = dir.resolve(folder);
        if (!Files.isDirectory(path)) {
            return new ArrayList<String>();
        }
        try (Stream<Path> list = Files.list(path)) {
            return list.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    public List<String> events() throws IOException {
        return files("events").stream().map(n -> n.substring(5, n.length() - 4)).collect(Collectors.toList());
    }

    public String lastEvent() throws IOException {
        List<String> events = events();
        return events.get(events.size() - 1);
    }

    public List<String> movies() throws IOException {
        return files("session1/frames");
    }

    public String event(String type) throws IOException {
        String name = files("events").stream().filter(n -> n.endsWith("-" + type + ".txt")).reduce((a, b) -> b).get();
        return Files.readString(dir.resolve("events").resolve(name));
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Waits up to 20 seconds for the condition; an exception counts as not yet.
     */
    public static void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !holds(condition); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, holds(condition));
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts a program of the project as a person would, in a JVM of its own; its output goes to
     * the log file.
     */
    public static Process start(File log, String mainClass, String... args) throws IOException {
        List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-exports", "java.desktop/java.awt.peer=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(log).start();
    }

    public void click(Point p) {
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    /**
     * The centre of a component of a window that centres itself on the screen, once the window
     * covers the black desktop there. Without a window manager the window's own idea of its
     * location can stay at 0,0 while it stands centred.
     */
    public Point onCentredWindow(String what, Component c) throws InterruptedException {
        Window w = SwingUtilities.getWindowAncestor(c);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Point at = SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, w);
        at.translate((screen.width - w.getWidth()) / 2, (screen.height - w.getHeight()) / 2);
        waitFor(what + " shown", () -> !robot.getPixelColor(at.x, at.y).equals(Color.BLACK));
        return at;
    }

    public static Point centre(Component c) {
        Point p = c.getLocationOnScreen();
        return new Point(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
    }

    /**
     * The first showing component of the open windows that the test accepts.
     */
    public static <T extends Component> T find(Class<T> type, Predicate<T> test) {
        for (Window w : Window.getWindows()) {
            T found = find(w, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
