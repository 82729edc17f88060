import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * Panel für das Spiel
 */
public class GamePanel extends JPanel implements Runnable {

    /**
     * After this many frames with no spare time in a row, the loop yields once so other threads
     * get to run.
     */
    private static final int NO_DELAYS_PER_YIELD = 5;
    // Number of frames with a delay of 0 ms before the
    // animation thread yields to other running threads.

    private static final int MAX_FRAME_SKIPS = 5;
    // no. of frames that can be skipped in any one animation loop
    // i.e the games state is updated but not rendered

    private final int PWIDTH, PHEIGTH;        // size of panel

    private static final int NUM_FPS = 20;
    // uses a number of frames to calculate the average (FPS or UPS)

    // used for calculating the frames per second and updates per second
    private long statsInterval = 0L;
    private long prevStatsTime = 0L;
    // the last time the stats were calculated
    private long totalElapsedTime = 0L;
    // the sum of all previous time intervals
    private long statsCount = 0L;
    // number of FPS and UPS values stored since the game started

    private double averageFPS = 0.0;
    private double averageUPS = 0.0;
    // the average FPS and UPS over the last NUM_FPS stored values
    public static final long MAX_STATS_INTERVAL = 1000L;

    private int totalFramesSkipped = 0;
    // total frames skipped, used for UPS

    private double[] fpsStore;
    private double[] upsStore;

    private volatile boolean running;
    // use to set the game and animation threads running or not
    private volatile boolean paused;
    // used for pausing and resuming the `game

    private final long period;
    // period between drawing in _nanosecs_

    private long gameStartTime;
    private int timeSpentInGame = 0;
    // in seconds

    private int framesSkipped = 0;
    private long frameCount = 0L;

    // off screen resources
    private Image dbImage;
    private Graphics2D dbg;

    BasicStroke b = new BasicStroke(10);

    DecimalFormat df = new DecimalFormat("0.00");      // 2 dp


    private AbstractGameLogic gameLogic;

    public GamePanel(int width, int heigth, long period, AbstractGameLogic gameLogic) {
        PHEIGTH = heigth;
        PWIDTH = width;
        this.gameLogic = gameLogic;
        this.period = period;

        // Double buffering is done by hand through dbImage, and Swing's own repainting is turned
        // off because the loop draws actively.
        setDoubleBuffered(false);
        setIgnoreRepaint(true);
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(PWIDTH, PHEIGTH));
        setFocusable(true);
        // A Swing application (unlike an AWT one) will automatically get the keyboard
        // focus, which means that a requestFocus() isn't needed for keystroke-based
        // input to the JPanel. However, it's nice to write the code anyway.
        // In addition, if the panel and the applet (as a whole) are given focus
        // (e.g. if other GUI JPanels in the applet are also active), then problems arise ...
        requestFocus();

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                testPress(e.getX(), e.getY());
            }
        });

        fpsStore = new double[NUM_FPS];
        upsStore = new double[NUM_FPS];

    }

    public int getWidth() {
        return PWIDTH;
    }

    public int getHeight() {
        return PHEIGTH;
    }

    private void testPress(int x, int y) {
        // Mouse presses are ignored while paused and otherwise have no effect yet.
        if (paused) return;
        synchronized (this) {
        }
    }

    long totalOver = 0;

    public void run() {
        long overSleepTime = 0L;
        int noDelays = 0;
        // number of frames with a delay of 0 ms
        long excess = 0L;
        // excess time (sleepTime+overSleepTime) since last update

        running = true;
        paused = false;

        prevStatsTime = System.nanoTime();
        gameStartTime = prevStatsTime;  // initialise timing elements

        long beforeTime = System.nanoTime();
        try {
            while (running) {
                gameUpdate();   // game state is updated
                gameRender();   // render to a buffer
                paintScreen(); // draw buffer to screen

                long afterTime = System.nanoTime();

                long timeDiff = afterTime - beforeTime;
                // The time overslept in the previous sleep is taken off this frame's sleep to keep
                // the average period.
                long sleepTime = (period - timeDiff) - overSleepTime;

                if (sleepTime > 0) {  // some time left in this cycle
                    try {
                        Thread.sleep(sleepTime / 1000000L);  // nano -> ms
                    }
                    catch (InterruptedException ex) {
                    }
                    overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
                    if (overSleepTime < 0) overSleepTime = 0;

                } else {    // sleepTime <= 0; frame took longer than the period
                    // Frames that overran add up their overrun; each full period of it is later
                    // made up with an update that is not drawn.
                    excess -= sleepTime;  // store excess time value
                    overSleepTime = 0L;

                    if (++noDelays >= NO_DELAYS_PER_YIELD) {
                        Thread.yield();   // give another thread a chance to run
                        noDelays = 0;
                    }
                }
                beforeTime = System.nanoTime();

                int skips;
                // At most 5 catch-up updates per loop, so a long stall cannot block drawing for
                // long.
                for (skips = 0; (excess > period) && (skips < MAX_FRAME_SKIPS); skips++) {
                    excess -= period;
                    gameUpdate();    // update state but don't render
                }
                framesSkipped += skips;
                storeStats();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        System.out.println("stopped");
        // Leaving the loop, whether by stop() or an error, ends the whole program.
        System.exit(0);
    }

    private void gameUpdate() {
        if (!paused) gameLogic.update();
    }   // end of gameUpdate()

    public void reinit() {
        setPaused(false);
    }

    private void gameRender() {
        if (dbImage == null) {
            // createImage returns null until the panel can be displayed, so rendering is skipped
            // until then.
            dbImage = createImage(PWIDTH, PHEIGTH);

            if (dbImage == null) {
                System.err.println("gameRender: dbImage is null!");
                return;
            } else
                dbg = (Graphics2D) dbImage.getGraphics();


        }
        dbg.setColor(Color.BLUE);
        dbg.fillRect(0, 0, PWIDTH, PHEIGTH);

        // draw the game onto the off-screen buffer
        gameLogic.paint(dbg);

    }  // end of gameRender()

    // use active rendering to put the buffered image on-screen
    private void paintScreen() {

        Graphics g = null;
        try {
            g = getGraphics();
            if ((g != null) && (dbImage != null)) {
                if (!g.drawImage(dbImage, 0, 0, null)) {
                    System.err.println("drawImage() is false");
                }
            } else
                System.err.println("paintScreen: g dbImage");
            // Flushes the drawing so the frame appears at once on systems that buffer graphics
            // output.
            Toolkit.getDefaultToolkit().sync();
        } catch (Exception e) {
            System.err.println("paintScreen: " + e);
        } finally {
            if (g != null) g.dispose();
        }

    } // end of paintScreen()


    private void storeStats() {
        frameCount++;
        statsInterval += period;

        // The interval counts nominal nanoseconds while MAX_STATS_INTERVAL is 1000, so stats are
        // recomputed on every frame.
        if (statsInterval >= MAX_STATS_INTERVAL) {
            long timeNow = System.nanoTime();
            timeSpentInGame = (int) ((timeNow - gameStartTime) / 1000000000L);  // ns --> secs


            long realElapsedTime = timeNow - prevStatsTime;   // time since last stats collection
            totalElapsedTime += realElapsedTime;

            totalFramesSkipped += framesSkipped;

            double actualFPS = 0;     // calculate the latest FPS and UPS
            double actualUPS = 0;
            if (totalElapsedTime > 0) {
                // Rates are averaged over the whole run, e.g. 400 frames in 10 s gives 40 FPS; UPS
                // also counts updates skipped in drawing.
                actualFPS = (((double) frameCount / totalElapsedTime) * 1000000000L);
                actualUPS = (((double) (frameCount + totalFramesSkipped) / totalElapsedTime) * 1000000000L);
            }

            // store the latest FPS and UPS
            fpsStore[(int) statsCount % NUM_FPS] = actualFPS;
            upsStore[(int) statsCount % NUM_FPS] = actualUPS;
            statsCount = statsCount + 1;

            double totalFPS = 0.0;     // total the stored FPSs and UPSs
            double totalUPS = 0.0;
            for (int i = 0; i < NUM_FPS; i++) {
                totalFPS += fpsStore[i];
                totalUPS += upsStore[i];
            }

            // Until the ring buffer is full only the stored slots are averaged; the slots still at
            // 0 add nothing to the total.
            if (statsCount < NUM_FPS) { // obtain the average FPS and UPS
                averageFPS = totalFPS / statsCount;
                averageUPS = totalUPS / statsCount;
            } else {
                averageFPS = totalFPS / NUM_FPS;
                averageUPS = totalUPS / NUM_FPS;
            }

            framesSkipped = 0;  // for the next interval
            prevStatsTime = timeNow;
            statsInterval = 0L; // reset
        }

    }    // end of storeStats()


    public void setPaused(boolean b) {
        synchronized (this) {
            paused = b;
        }
    }

    public void stop() {
        synchronized (this) {
            running = false;
        }
    }


}  // end of GamePanel class
