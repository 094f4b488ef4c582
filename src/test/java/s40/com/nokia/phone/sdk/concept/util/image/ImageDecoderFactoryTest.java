/*
 * Builds images in memory and encodes them, mostly with javax.imageio and, for cases it does not
 * write, by hand as PNG or BMP bytes. It then checks that the decoder ImageDecoderFactory picks
 * from the bytes gives the same size and ARGB pixels as ImageIO.read. The codecs are registered
 * once from the shipped configuration before any test runs, so both tests depend on the class
 * names in that file. The hand-built files use fixed headers and a CRC per PNG chunk.
 */
package s40.com.nokia.phone.sdk.concept.util.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLParser;

/**
 * Images that javax.imageio writes are decoded through the codecs that the shipped
 * configuration names, and every pixel matches javax.imageio's own reading.
 */
public class ImageDecoderFactoryTest {

    /**
     * Runs once before the tests; getDecoder can find only decoders registered here, so without it
     * assertNotNull fails for every format.
     */
    @BeforeClass
    public static void addCodecsOfShippedConfig() throws Exception {
        XMLElement root = new XMLParser().parseXMLData(
                new java.io.FileInputStream(new File("home/bin/concept_config.xml")));
        XMLElement[] codecs = root.getChild("device_info").getChild("codecs").getChild("image").getChildren();
        for (int i = 0; i < codecs.length; i++) {
            // addCodec receives the class name as a string taken from each child's class
            // attribute.
            ImageDecoderFactory.addCodec(codecs[i].getAttributeValue("class"));
        }
    }

    /**
     * Red steps every three columns, green by row, and blue cycles with x+y; for example pixel (3,
     * 1) is red 3/3*40=40, green 1*30=30, blue (3+1)%4*60=0.
     */
    private static BufferedImage pattern(int type, IndexColorModel model) {
        // An indexed image needs the given IndexColorModel, and its setRGB stores the nearest
        // palette entry for each colour.
        BufferedImage image = model == null ? new BufferedImage(13, 7, type)
                : new BufferedImage(13, 7, type, model);
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 13; x++) {
                // runs of equal pixels, so RLE packs them
                image.setRGB(x, y, (x / 3 * 40) << 16 | (y * 30) << 8 | (x + y) % 4 * 60);
            }
        }
        return image;
    }

    /**
     * Each entry's channels are cast to byte, keeping only the low 8 bits, so with 256 entries the
     * values wrap; with alpha, every entry where i%3==0 is fully transparent and the others get
     * i*16+15, for example alpha 31 for entry 1.
     */
    private static IndexColorModel palette(int size, boolean alpha) {
        byte[] r = new byte[size], g = new byte[size], b = new byte[size], a = new byte[size];
        for (int i = 0; i < size; i++) {
            r[i] = (byte) (i * 16 + i / 16);
            g[i] = (byte) (255 - i * 16);
            b[i] = (byte) (i * 7);
            a[i] = (byte) (i % 3 == 0 ? 0 : i * 16 + 15);
        }
        // The constructor without an alpha array gives an opaque palette, the form the BMP cases
        // use.
        return alpha ? new IndexColorModel(8, size, r, g, b, a) : new IndexColorModel(8, size, r, g, b);
    }

    private static byte[] write(BufferedImage image, String format, String compression) throws Exception {
        // Writes without PNG transparency metadata.
        return write(image, format, compression, null);
    }

    /** @param transparent with a PNG, the colour its tRNS chunk makes transparent */
    private static byte[] write(BufferedImage image, String format, String compression, int[] transparent)
            throws Exception {
        // Encodes with the first ImageIO writer for the format; a named compression such as
        // BI_RLE8 is accepted only after the mode is set to MODE_EXPLICIT.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName(format).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (compression != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        IIOMetadata metadata = null;
        if (transparent != null) {
            // Reads the default metadata for this image type as the PNG native tree, appends a
            // tRNS node with an RGB colour, and merges it back, so the writer marks that exact
            // colour transparent in a truecolour PNG.
            metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_png_1.0");
            IIOMetadataNode trns = new IIOMetadataNode("tRNS");
            IIOMetadataNode rgb = new IIOMetadataNode("tRNS_RGB");
            rgb.setAttribute("red", "" + transparent[0]);
            rgb.setAttribute("green", "" + transparent[1]);
            rgb.setAttribute("blue", "" + transparent[2]);
            trns.appendChild(rgb);
            root.appendChild(trns);
            metadata.mergeTree("javax_imageio_png_1.0", root);
        }
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        writer.setOutput(stream);
        // The metadata travels in the IIOImage; with null the writer uses its own defaults and
        // writes no tRNS chunk.
        writer.write(null, new IIOImage(image, null, metadata), param);
        // Closing the cache stream flushes its bytes into out before they are copied.
        stream.close();
        return out.toByteArray();
    }

    /**
     * Assembles a minimal PNG from rows that already carry their filter-type byte: an IHDR with
     * the given size, depth and colour type, one deflated IDAT, and an empty IEND.
     */
    private static byte[] png(int width, int height, int bitDepth, int colourType, byte[] filteredRows)
            throws Exception {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(header);
        fields.writeInt(width);
        fields.writeInt(height);
        // The three zeros select deflate compression, the standard filter method and no
        // interlacing.
        fields.write(new byte[] {(byte) bitDepth, (byte) colourType, 0, 0, 0});
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib format that IDAT requires; close finishes the
        // stream before pixels is read.
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        deflater.write(filteredRows);
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Writes the length, the type, the body and a CRC that covers the type and body but not the
     * length, as PNG lays out a chunk.
     */
    private static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        // getValue holds the unsigned 32-bit CRC in a long; the int cast keeps the same 32 bits
        // for writeInt.
        out.writeInt((int) crc.getValue());
    }

    /**
     * With grey true, the expected pixels come from raw samples instead of getRGB, repeated into
     * red, green and blue with full alpha.
     */
    private static void assertDecodedAsImageIO(byte[] data, boolean grey) throws Exception {
        BufferedImage expected = ImageIO.read(new ByteArrayInputStream(data));
        int[] want = new int[expected.getWidth() * expected.getHeight()];
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                // 16-bit grey samples go down to 8 bits
                int s = expected.getRaster().getSample(x, y, 0) >> (expected.getSampleModel().getSampleSize(0) - 8);
                // a grey raster's getRGB converts linear grey; its samples are the file's values
                want[y * expected.getWidth() + x] = grey ? 0xff000000 | s << 16 | s << 8 | s
                        : expected.getRGB(x, y);
            }
        }
        // A null decoder means no registered codec claims these bytes.
        ImageDecoder decoder = ImageDecoderFactory.getDecoder(data);
        assertNotNull(decoder);
        int[] pixels = decoder.decode(data);
        assertEquals(expected.getWidth(), decoder.getWidth());
        assertEquals(expected.getHeight(), decoder.getHeight());
        // Both arrays are row-major at index y*width+x, the order in which want was filled.
        assertArrayEquals(want, pixels);
    }

    @Test
    public void decodesPngTruecolourPaletteWithTransparencyAndGrey() throws Exception {
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_INT_RGB, null), "png", null), false);
        // pixel (3, 1) of the pattern: (40, 30, 0)
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_INT_RGB, null), "png", null, new int[] {40, 30, 0}), false);
        // pattern's setRGB gives an ARGB image alpha 0 everywhere, so the decoder must keep that
        // alpha and not force the pixels opaque.
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_INT_ARGB, null), "png", null), false);
        // The 16-entry palette has translucent and transparent entries, so the file carries
        // palette transparency along with the palette.
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_BYTE_INDEXED, palette(16, true)), "png", null), false);
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_BYTE_GRAY, null), "png", null), true);
        // Only the high byte of a 16-bit sample is compared; in the Sub-filtered row below,
        // 0x22+0x12=0x34 and 0x90+0x80=0x110, kept as 0x10, so the pixel 0x3410 is expected as
        // grey 0x34.
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_USHORT_GRAY, null), "png", null), true);
        // javax.imageio writes no filtered rows: a 16-bit grey row whose second pixel (0x3410)
        // is Sub-filtered, so that the low byte's sum 0x90 + 0x80 passes 255
        assertDecodedAsImageIO(png(2, 1, 16, 0, new byte[] {1, 0x12, (byte) 0x80, 0x22, (byte) 0x90}), true);
    }

    @Test
    public void decodesBmp32Bit24Bit16Bit8BitRle8And4Bit() throws Exception {
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_3BYTE_BGR, null), "bmp", null), false);
        // A 256-colour opaque palette gives an 8-bit indexed BMP; the next case writes the same
        // image run-length coded.
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_BYTE_INDEXED, palette(256, false)), "bmp", null), false);
        // With BI_RLE8 the decoder must expand the runs back into one palette index for each
        // pixel.
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_BYTE_INDEXED, palette(256, false)), "bmp", "BI_RLE8"), false);
        // a palette of 16 gives a 4-bit file whose palette has 16 entries
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_BYTE_INDEXED, palette(16, false)), "bmp", null), false);
        // the pixel data starts at the offset the header gives, here 16 bytes after the header
        byte[] plain = write(pattern(BufferedImage.TYPE_3BYTE_BGR, null), "bmp", null);
        // Copies the 54-byte header, then the rest of the file 16 bytes later, leaving a gap of
        // zeros.
        byte[] gap = new byte[plain.length + 16];
        System.arraycopy(plain, 0, gap, 0, 54);
        System.arraycopy(plain, 54, gap, 70, plain.length - 54);
        // Bytes 2 and 3 are the low half of the little-endian file size; the file is well under
        // 65536 bytes, so the upper size bytes stay zero.
        gap[2] = (byte) gap.length;
        gap[3] = (byte) (gap.length >> 8);
        // Byte 10 is the low byte of the pixel-data offset, now 54+16=70; its other bytes were
        // already zero for 54.
        gap[10] = 70;
        assertDecodedAsImageIO(gap, false);
        // a 4x1 RLE4 bitmap: an absolute run of three pixels fills two bytes with no pad byte,
        // and the rest of its second byte is no pixel; then a run of one pixel
        assertDecodedAsImageIO(bmp(4, 4, 2, 16, new byte[] {0, 3, 0x12, 0x30, 1, 0x40, 0, 0, 0, 1}), false);
        // five bits a channel
        assertDecodedAsImageIO(write(pattern(BufferedImage.TYPE_USHORT_555_RGB, null), "bmp", null), false);
        // blue, green, red and an unused byte; the second blue has its top bit set
        assertDecodedAsImageIO(bmp(2, 32, 0, 0, new byte[] {0x10, 0x20, (byte) 0x90, (byte) 0xff, (byte) 0xc0, 5, 6, 0}), false);
    }

    /** A bitmap one row high, with a palette of the given number of colours. */
    private static byte[] bmp(int width, int bitCount, int compression, int colours, byte[] data) {
        // The pixel data follows the 14-byte file header, the 40-byte info header and 4 bytes for
        // each palette entry; for the 16-colour RLE4 case that gives 54+16*4=118.
        int offset = 54 + colours * 4;
        ByteBuffer bmp = ByteBuffer.allocate(offset + data.length).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(offset);
        // The info header gives height 1, one plane, the bit count, the compression (0 is BI_RGB
        // and 2 is BI_RLE4 in the BMP format), the data size, zero resolutions, the palette count
        // and zero important colours.
        bmp.putInt(40).putInt(width).putInt(1).putShort((short) 1).putShort((short) bitCount).putInt(compression)
                .putInt(data.length).putInt(0).putInt(0).putInt(colours).putInt(0);
        for (int i = 0; i < colours; i++) {
            // Each entry is stored little-endian as blue, green, red and a reserved byte; for
            // example, entry 1 is 0x110d07, giving blue 0x07, green 0x0d and red 0x11.
            bmp.putInt(i * 0x110d07);
        }
        // The buffer's capacity is exactly the offset plus the data length, so after put the
        // backing array is the whole file.
        return bmp.put(data).array();
    }
}
