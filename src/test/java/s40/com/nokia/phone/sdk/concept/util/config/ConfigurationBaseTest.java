/*
 * Exercises ConfigurationBase on a copy of home/bin/concept_config.xml in a temporary folder, so
 * save never touches the shipped file. One test edits an attribute, adds an element, saves, and
 * checks the result through a second instance built on the same path. Another writes an unclosed
 * document and expects the constructor to throw. A third builds a Configuration from the file's
 * bytes and checks its input mode.
 */
package s40.com.nokia.phone.sdk.concept.util.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * The shipped configuration is read, changed, saved and read back the same; a malformed one is
 * refused, and one read from bytes starts in alpha input.
 */
public class ConfigurationBaseTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void savedChangesReadBack() throws Exception {
        File bin = home.newFolder("bin");
        // The copy goes under a folder named bin, mirroring where the shipped file sits.
        Files.copy(new File("home/bin/concept_config.xml").toPath(), new File(bin, "concept_config.xml").toPath());

        ConfigurationBase config = new ConfigurationBase(bin.getPath(), "concept_config.xml");
        XMLElement image = config.getXMLElement("device_info").getChild("codecs").getChild("image");
        // The shipped file is expected to list exactly two image codecs; index 1 below is the
        // second.
        assertEquals(2, image.getChildCount("codec"));
        image.getChild("codec", 1).setAttributeValue("name", "Windows BMP");
        XMLElement audio = new XMLElement("audio");
        audio.setAttributeValue("enabled", "true");
        config.getXMLElement("device_info").getChild("codecs").addChild(audio);
        // save writes back to the copy, because this instance was built from that folder and file
        // name.
        config.save();

        ConfigurationBase reread = new ConfigurationBase(bin.getPath(), "concept_config.xml");
        XMLElement codecs = reread.getXMLElement("device_info").getChild("codecs");
        assertEquals("Windows BMP", codecs.getChild("image").getChild("codec", 1).getAttributeValue("name"));
        // getChild without an index gives the first codec, which the edit left alone, so its class
        // must survive the save unchanged.
        assertEquals("s40.com.nokia.phone.sdk.concept.util.image.png.PNGDecoder",
                codecs.getChild("image").getChild("codec").getAttributeValue("class"));
        assertEquals(true, codecs.getChild("audio").getBooleanAttribute("enabled"));
        // codecs must hold image and the added audio and nothing else, so the save and reread add
        // no duplicate children.
        assertEquals(2, codecs.getChildren().length);
    }

    @Test(expected = RuntimeException.class)
    public void malformedFileIsNotTakenForAConfiguration() throws Exception {
        File bin = home.newFolder("bin");
        // The opened elements are never closed, so parsing must fail and no partial tree may be
        // taken as a configuration.
        Files.write(new File(bin, "concept_config.xml").toPath(), "<config><device_info>".getBytes());
        new ConfigurationBase(bin.getPath(), "concept_config.xml");
    }

    @Test
    public void configurationFromBytesStartsInAlphaInput() throws Exception {
        Configuration config = new Configuration(Files.readAllBytes(new File("home/bin/concept_config.xml").toPath()));
        assertEquals(Configuration.INPUT_ALPHA, config.getInputMode());
    }
}
