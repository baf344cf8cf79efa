/*
 * Drives SwfBuilder through a key movie, a difference movie and a second key movie, using the
 * ApplicationCtx from getInstance for frame size and the key flag. After each endMovie the test
 * takes one SwfVO from ctx.getSwfs(), decodes its bytes with transform's Movie and checks the
 * tags. Width, height and the key flag are set before beginMovie, and then each frame runs
 * beginFrame, its rects or cursor move, and endFrame. decode, jpegId and assertFrames are the
 * helpers that read the decoded tags.
 */
package com.draravan.vnc2flash.swf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.vo.SwfVO;
import com.flagstone.transform.DoAction;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.Place2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.action.BasicAction;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.image.DefineImage2;
import com.flagstone.transform.image.DefineJPEGImage2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Movies built by SwfBuilder as DesktopShareThread drives it, read back by transform's decoder.
 */
public class SwfBuilderTest {

    /**
     * The context comes from getInstance rather than being made here, so each test sets the frame
     * size and key flag it relies on before building.
     */
    private final ApplicationCtx ctx = ApplicationCtx.getInstance();

    private static List<MovieTag> decode(SwfVO vo) throws Exception {
        Movie movie = new Movie();
        movie.decodeFromStream(new ByteArrayInputStream(vo.getSwfContent()));
        return movie.getObjects();
    }

    /**
     * Identifier of the first JPEG definition in the list; get() throws NoSuchElementException if
     * the movie holds none, which fails the test.
     */
    private static int jpegId(List<MovieTag> tags) {
        return tags.stream().filter(t -> t instanceof DefineJPEGImage2).map(t -> ((DefineJPEGImage2) t).getIdentifier())
                .findFirst().get();
    }

    /**
     * The header's frame count must equal the number of ShowFrame tags, and the movie must end
     * with a DoAction holding only STOP followed by a ShowFrame.
     */
    private static void assertFrames(List<MovieTag> tags, int frames) {
        assertEquals(frames, ((MovieHeader) tags.get(0)).getFrameCount());
        assertEquals(frames, tags.stream().filter(t -> t instanceof ShowFrame).count());
        // The stop action stands just before the last ShowFrame.
        assertTrue(tags.get(tags.size() - 1) instanceof ShowFrame);
        assertEquals(Arrays.asList(BasicAction.STOP), ((DoAction) tags.get(tags.size() - 2)).getActions());
    }

    @Test
    public void keyAndDifferenceMoviesDecode() throws Exception {
        ctx.setFbWidth(64);
        ctx.setFbHeight(48);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 64x48 image encoded as JPEG, whose bytes are reused for every rect in this test.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        SwfBuilder builder = new SwfBuilder();

        ctx.setKeySwf(true);
        builder.beginMovie();
        builder.beginFrame();
        builder.addJpegRect(jpeg.toByteArray(), 0, 0, 64, 48, false);
        // At 20 twips per pixel, the move to 10, 12 is expected to become 200, 240 in the Place2
        // transform.
        builder.moveCursor(10, 12);
        builder.endFrame();
        // One built frame plus ten empty ones gives the 11 frames asserted below.
        builder.addEmptyFrames(10);
        assertEquals(1, builder.endMovie());
        SwfVO key = ctx.getSwfs().take();
        assertTrue(key.isKey());
        List<MovieTag> tags = decode(key);
        // The frame size is in twips: 64 * 20 = 1280 wide, 48 * 20 = 960 high.
        assertEquals(new Bounds(0, 0, 64 * 20, 48 * 20), ((MovieHeader) tags.get(0)).getFrameSize());
        assertFrames(tags, 11);
        // The JPEG bytes must reach the DefineJPEGImage2 tag unchanged.
        assertTrue(tags.stream().anyMatch(t -> t instanceof DefineJPEGImage2
                && Arrays.equals(jpeg.toByteArray(), ((DefineJPEGImage2) t).getImage())));
        // The cursor shape (2) placed at the moved position, in twips.
        assertTrue(tags.stream().anyMatch(t -> t instanceof Place2 && ((Place2) t).getIdentifier() == 2
                && ((Place2) t).getTransform().getTranslateX() == 200
                && ((Place2) t).getTransform().getTranslateY() == 240));

        ctx.setKeySwf(false);
        builder.beginMovie();
        builder.beginFrame();
        builder.addJpegRect(jpeg.toByteArray(), 8, 8, 64, 48, false);
        builder.endFrame();
        assertEquals(1, builder.endMovie());
        SwfVO diff = ctx.getSwfs().take();
        assertEquals(false, diff.isKey());
        // The difference movie is expected to hold 10 frames, though only one frame was built and
        // no empty frames were added.
        assertFrames(decode(diff), 10);

        // The next key movie takes the same identifiers again, so they stay within 16 bits.
        ctx.setKeySwf(true);
        builder.beginMovie();
        builder.beginFrame();
        builder.addJpegRect(jpeg.toByteArray(), 0, 0, 64, 48, false);
        builder.endFrame();
        builder.addEmptyFrames(10);
        builder.endMovie();
        // tags still holds the first key movie, so its JPEG identifier is compared with that of
        // the third movie.
        assertEquals(jpegId(tags), jpegId(decode(ctx.getSwfs().take())));
    }

    @Test
    public void rawPixelKeepsItsColours() throws Exception {
        ctx.setFbWidth(16);
        ctx.setFbHeight(16);
        ctx.setKeySwf(false);
        SwfBuilder builder = new SwfBuilder();
        builder.beginMovie();
        builder.beginFrame();
        // Settings' pixel format puts red at bit 16, green at 8 and blue at 0.
        builder.addRawRect(new int[] {0x00AABBCC}, 3, 4, 1, 1);
        builder.endFrame();
        builder.endMovie();

        // The filter on width 1 picks the one-pixel image among any other DefineImage2 tags.
        DefineImage2 image = (DefineImage2) decode(ctx.getSwfs().take()).stream()
                .filter(t -> t instanceof DefineImage2 && ((DefineImage2) t).getWidth() == 1)
                .findFirst().get();
        // The lossless image data is zlib-compressed, so the first four inflated bytes are the
        // single pixel, with alpha first.
        Inflater inflater = new Inflater();
        inflater.setInput(image.getImage());
        byte[] argb = new byte[4];
        inflater.inflate(argb);
        // Alpha 0xFF, then red 0xAA, green 0xBB and blue 0xCC, taken from 0x00AABBCC.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC}, argb);
    }
}
