// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in calls, with no behaviour of the real program.
package com.nokia.phone.tools.designer.uidesigner.editors;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel in which an image file name, relative to the project's source folder, is edited.
 */
public class ImageCustomEditor extends JPanel {

	private JTextField fileNameField = new JTextField();

	private String sourcePath;

	public ImageCustomEditor() {
		super(new BorderLayout());
		add(fileNameField, BorderLayout.CENTER);
	}

	public void setFileName(String fileName) {
		fileNameField.setText(fileName);
	}

	public String getFileName() {
		return fileNameField.getText();
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
