/*
 * Base for screenshot actions that hide their window, play a short click sound and then run
 * subclass logic. The click's PCM format and resource name are read as strings from the I18N
 * bundle when the class initializes. init opens the resource and obtains a SourceDataLine. play
 * repeats init so each click gets a fresh stream and line, then hands both to a new PlayerThread
 * that streams the bytes and closes them when done.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.BaseFrame;
import com.draravan.vnc2flash.util.ResourceHelper;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Base Action for screenshot action classes. Provides capability to make "click" sound.
 * Subclasses of this class in their performLogic(); method should implement reasonable business logic.
 */
public abstract class BaseScreenshotAction extends BaseAction {

    private static final Logger log = Logger.getLogger(BaseScreenshotAction.class.getName());

    // click wav file properties
    private static final int CLICK_FILE_SIZE
            = Integer.parseInt(I18N.getMessage("click.audio.file.size"));
    /**
     * These values are parsed during class initialization. A missing key comes back as ???key???,
     * which parseInt and parseFloat reject, failing initialization of the class; parseBoolean just
     * yields false.
     */
    private static final float SAMPLE_RATE
            = Float.parseFloat(I18N.getMessage("click.audio.file.sample_rate"));
    private static final int SAMPLE_SIZE
            = Integer.parseInt(I18N.getMessage("click.audio.file.sample_size"));
    private static final int CHANNELS_NO
            = Integer.parseInt(I18N.getMessage("click.audio.file.channels"));
    private static final boolean SIGNED
            = Boolean.parseBoolean(I18N.getMessage("click.audio.file.signed"));
    private static final boolean BIG_ENDIAN
            = Boolean.parseBoolean(I18N.getMessage("click.audio.file.big_endian"));

    private static final String AUDIO_FILE_NAME
            = I18N.getMessage("click.audio.file.name");


    public BaseScreenshotAction(String actionName) {
        super(actionName);
        try {
            init();
        } catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Couldn't load click wav file.");
            }
        }
    }

    /**
     * The event source must be a JButton whose top-level ancestor is a BaseFrame, otherwise the
     * casts throw. Being final keeps the hide, sound, logic, show order fixed for every subclass.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // hide frame
        final BaseFrame f = (BaseFrame) ((JButton) e.getSource()).getTopLevelAncestor();

        f.setVisible(false);
        // let the frame disappear before playing the click and running the logic
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                play();
                // play only starts the PlayerThread and returns, so the click keeps sounding while
                // performLogic runs on the event thread.
                performLogic();
                f.setVisible(true);
            }
        });
    }

    /**
     * This is a place in Screenshot actions subclasses where main action's logic is put.
     */
    protected abstract void performLogic();

    private SourceDataLine sourceDataLine;
    private AudioInputStream audioInputStream;

    private void init() throws FileNotFoundException, LineUnavailableException {
        InputStream stream = ResourceHelper.getResourceAsStream(AUDIO_FILE_NAME);
        AudioFormat audioFormat = getAudioFormat();
        // The stream length is given in frames: for 16-bit stereo the frame size is 4 bytes, so a
        // 40000-byte file gives 10000 frames; integer division drops any remainder.
        audioInputStream = new AudioInputStream(stream, audioFormat, CLICK_FILE_SIZE / audioFormat.getFrameSize());

        DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class, audioFormat);
        // getLine only obtains the line; play or loop must open and start it before any write.
        sourceDataLine = (SourceDataLine)AudioSystem.getLine(dataLineInfo);
    }

    private AudioFormat getAudioFormat() {
        return new AudioFormat(SAMPLE_RATE,
                               SAMPLE_SIZE,
                               CHANNELS_NO,
                               SIGNED,
                               BIG_ENDIAN);
    }

    /**
     * Opens and starts the current line and starts whatever PlayerThread is held in playThread;
     * any exception is printed to standard error rather than logged.
     */
    public void loop() {
        try {
            sourceDataLine.open();
            sourceDataLine.start();
            playThread.loop = false;
            playThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PlayerThread playThread;

    private class PlayerThread extends Thread
    {
        /**
         * Chunk size for each read and write; a shorter final read writes only cnt bytes.
         */
        byte tempBuffer[] = new byte[9264];
        // Taken when the thread is created, so a later play() does not change what this one plays.
        AudioInputStream audioInputStream = BaseScreenshotAction.this.audioInputStream;
        SourceDataLine sourceDataLine = BaseScreenshotAction.this.sourceDataLine;

        boolean stop = false;
        boolean loop = false;

        public void run()
        {
            try
            {
                int cnt;
                // read runs before stop is tested, so a stop request takes effect only after the
                // current chunk; -1 marks the end of the stream.
                while((cnt = audioInputStream.read(tempBuffer,0,tempBuffer.length)) != -1&& ! stop)
                {
                    if(cnt > 0)
                    {
                        sourceDataLine.write(tempBuffer, 0, cnt);
                    }
                }

                // drain blocks until queued audio has played, so the click is not cut off before
                // the line and stream are closed.
                sourceDataLine.drain();
                sourceDataLine.close();
                audioInputStream.close();
            }
            catch (IOException e)
            {
                this.interrupt();
            }
        }

        /**
         * Overridden to set only the stop flag, so the loop ends at its next check; the thread's
         * interrupt status is not set and a blocked read is not woken.
         */
        @Override
        public void interrupt()
        {
            stop = true;
        }
    }

    public void play() {
        try {
            // init runs again because the previous PlayerThread closed its line and stream.
            // Failures, including an unavailable line, are logged only in debug mode and no sound
            // plays.
            init();
            sourceDataLine.open();
            sourceDataLine.start();
            playThread = new PlayerThread();
            playThread.start();
        }
        catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Exception: ", e);
            }
        }
    }

    /**
     * Affects only the thread from the most recent play; does nothing before the first play.
     */
    public void stop() {
        if (playThread != null) {
            playThread.interrupt();
        }
    }

}
