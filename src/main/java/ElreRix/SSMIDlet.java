package ElreRix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SSMIDlet extends MIDlet {

    public static SSMIDlet instance;
    public static int frameMillis = 50;
    Display display;
    MainCanvas canvas;

    public SSMIDlet() {
        instance = this;
    }

    @Override
    public final void startApp() {
        this.display = Display.getDisplay(this);
        this.canvas = new MainCanvas();
        this.display.setCurrent(this.canvas);
        MainCanvas.initMenuLabels();
        // startApp never returns. Each pass spins with yield for frameMillis (50 ms, about 20
        // frames a second) and skips repaint while the last paint is still running.
        while (true) {
            long deadline = System.currentTimeMillis() + frameMillis;
            while (deadline > System.currentTimeMillis()) {
                Thread.yield();
            }
            if (!this.canvas.painting) {
                this.canvas.repaint();
            }
        }
    }

    @Override
    public final void pauseApp() {
    }

    @Override
    public final void destroyApp(boolean z) {
        this.canvas.saveHighScores();
        this.display.setCurrent(null);
        notifyDestroyed();
    }
}
