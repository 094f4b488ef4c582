package s40.javax.microedition.lcdui.beaninfo.editors;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import javax.swing.JSpinner;

import org.junit.Test;

/**
 * A date typed into the designer's property editor becomes its value.
 */
public class DateFieldEditorTest {

    @Test
    public void dateSetAsTextIsTheValue() throws Exception {
        DateFieldEditor editor = new DateFieldEditor();
        // the editor's own patterns are hidden texts, so the test gives the spinner one
        JSpinner spinner = editor.customEditor.spinner;
        spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));

        editor.setAsText("2020-05-17");

        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-05-17"), editor.getValue());
    }
}
