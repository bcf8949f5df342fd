package ElreRix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SSMIDlet extends MIDlet {

    public static SSMIDlet instance;
    public static int frameMillis = 50;
    Display display;
    MainCanvas canvas;
    volatile boolean destroyed;

    public SSMIDlet() {
        instance = this;
    }

    @Override
    public final void startApp() {
        this.display = Display.getDisplay(this);
        this.canvas = new MainCanvas();
        this.display.setCurrent(this.canvas);
        MainCanvas.initMenuLabels();
        // The frame loop runs on its own thread until destroyApp, so startApp returns to the host.
        // Each pass spins with yield for frameMillis (50 ms, about 20 frames a second) and skips
        // repaint while the last paint is still running.
        new Thread() {
            public void run() {
                while (!destroyed) {
                    long deadline = System.currentTimeMillis() + frameMillis;
                    while (deadline > System.currentTimeMillis()) {
                        Thread.yield();
                    }
                    if (!canvas.painting) {
                        canvas.repaint();
                    }
                }
            }
        }.start();
    }

    @Override
    public final void pauseApp() {
    }

    @Override
    public final void destroyApp(boolean z) {
        destroyed = true;
        this.canvas.saveHighScores();
        this.display.setCurrent(null);
        notifyDestroyed();
    }
}
