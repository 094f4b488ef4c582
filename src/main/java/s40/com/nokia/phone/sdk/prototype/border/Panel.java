/*
 * Lays out up to two child items inside the view's area: slot 0 holds a text area created on
 * demand by setText, and slot 1 holds an image item set by setImages. The int layoutFlags packs
 * alignment bits (0xF, 0xF0) and a position field (0xF00). POS_FIRST, POS_SECOND or POS_BOTH in
 * that field decides which children count as visible. getChildCount, getChild, getSize and both
 * layout methods apply the same visibility test, so a present child masked out by the position is
 * skipped everywhere.
 */
package s40.com.nokia.phone.sdk.prototype.border;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import s40.com.nokia.phone.sdk.prototype.geometry.Dimension2;
import s40.com.nokia.phone.sdk.prototype.geometry.Rect;
import s40.com.nokia.phone.sdk.prototype.imageitem.ImageItem2;
import s40.com.nokia.phone.sdk.prototype.imageitem.ItemBase;
import s40.com.nokia.phone.sdk.prototype.imageitem.StateView;
import s40.com.nokia.phone.sdk.prototype.imageitem.TextArea;
import s40.com.nokia.phone.sdk.prototype.metrics.Padding;
import s40.com.nokia.phone.sdk.prototype.widget.Widget;

public class Panel extends StateView {
	private static final int MASK_ORIENTATION = 0x7;
	private static final int MASK_NIBBLE = 0xF;
	private static final int MASK_HIGH_NIBBLE = 0xF0;
	private static final int MASK_POSITION = 0xF00;
	public static final int ALIGN_TOP = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_BOTTOM = 2;
	public static final int ALIGN_FILL = 3;
	public static final int POS_NONE = 0;
	public static final int FLAG_SIXTEEN = 0x10;
	public static final int FLAG_THIRTY_TWO = 0x20;
	public static final int POS_FIRST = 0x100;
	public static final int POS_SECOND = 0x200;
	public static final int POS_BOTH = 0x300;
	protected Padding margins = new Padding();
	/**
	 * Two fixed slots, either of which may be null: index 0 is cast to TextArea by setText and
	 * getTextArea, and index 1 holds the image item.
	 */
	protected ItemBase[] children = new ItemBase[2];
	/**
	 * isHorizontal reads bits 0x7, and the visibility checks compare the 0xF00 field with 0x100,
	 * 0x200 and 0x300; each setter clears its own bits before ORing in the value.
	 */
	protected int layoutFlags;
	private int padding;

	/**
	 * layoutFlags starts at 0 and setPosition runs first, so a new panel shows both children with
	 * the alignment bits cleared.
	 */
	public Panel() {
		setState(0);
		setPosition(POS_BOTH);
		setHAlign(ALIGN_TOP);
		setVAlign(ALIGN_TOP);
		markDirty();
	}

	/**
	 * The cast below requires slot 0 to be a TextArea; the first call creates one with the default
	 * font and margins from the theme renderer, and later calls only replace the text.
	 */
	public void setText(String text) {
		ItemBase item;
		if ((item = children[0]) == null) {
			TextArea textArea = new TextArea();
			textArea.setFont(GDIFont.getDefaultFont());
			children[0] = textArea;
			Renderer r = ThemeLoader.getInstance();
			textArea.setMargins(r.getFlags(366), r.getFlags(367));
			item = children[0];
		}

		((TextArea) item).setText(text);
	}

	/**
	 * A null mainImage removes the image and relays out; a non-null one always builds a new
	 * ImageItem2, which gets a layout pass only when slot 1 was empty.
	 */
	public void setImages(GDIImage mainImage, GDIImage hoverImage) {
		if (mainImage != null) {
			ImageItem2 image = new ImageItem2();

			image.updateImages(mainImage, hoverImage);

			isShowing();
			image.update();

			if (children[1] == null) {
				children[1] = image;
				layoutChildren();
				return;
			}

			// The replacement reuses a copy of the old item's area, so it takes the same place
			// without a full relayout.
			Rect areaRect = new Rect(children[1].getArea());

			image.setSize(areaRect);

			children[1] = image;
		} else if (children[1] != null) {
			children[1] = null;
			layoutChildren();
		}
	}

	private void applyArea(Rect r) {
	}

	/**
	 * Example: area (0,0)-(100,50) with margins of 2 on each side and padding 3 gives
	 * (2,2)-(98,48), then (5,5)-(101,51), because padding shifts the rectangle rather than
	 * shrinking it.
	 */
	private void layoutChildren() {
		Rect areaRect = Layouts.toRect(getArea());

		areaRect.setBounds(areaRect.topLeft.x + this.margins.left,
				areaRect.topLeft.y + this.margins.top,
				areaRect.bottomRight.x - this.margins.right,
				areaRect.bottomRight.y - this.margins.bottom);

		areaRect.translate(this.padding, this.padding);

		// a single visible child takes the whole area
		if ((children[1] == null) || ((this.layoutFlags & 0xF00) == 256)) {
			if (children[0] != null)
				children[0].setSize(areaRect);
			return;
		}

		// Slot 1 takes the whole area when slot 0 is absent or the position selects the second
		// child only.
		if ((children[0] == null) || ((this.layoutFlags & 0xF00) == 512)) {
			children[1].setSize(areaRect);
			return;
		}

		applyArea(areaRect);
	}

	/**
	 * Orientation values 1 and 2 count as horizontal; any other value, including 0 from the
	 * constructor, does not.
	 */
	public boolean isHorizontal() {
		int o = this.layoutFlags & 0x7;
		return ((o == 1) || (o == 2));
	}

	public void setPosition(int position) {
		this.layoutFlags &= ~0xF00;
		this.layoutFlags |= position;
	}

	public TextArea getTextArea() {
		return ((children[0] == null) ? null : (TextArea) children[0]);
	}

	public void setVAlign(int align) {
		this.layoutFlags &= ~0xF;
		this.layoutFlags |= align;
	}

	public void setHAlign(int align) {
		this.layoutFlags &= ~0xF0;
		this.layoutFlags |= align;
	}

	public void setDragging(boolean dragging) {
		super.setDragging(dragging);

		if (children[0] != null) {
			children[0].setDragging(dragging);
		}

		if (children[1] == null)
			return;

		children[1].setDragging(dragging);
	}

	/**
	 * With both slots filled the count drops to 1 unless the position is exactly POS_BOTH; for
	 * example, both children with POS_FIRST give 1.
	 */
	public int getChildCount() {
		int count = 0;

		if (children[0] != null) {
			count++;
		}

		if (children[1] != null) {
			count++;
		}

		if (count == 2)
			if ((this.layoutFlags & 0xF00) != 768) {
				count = 1;
			}

		return count;
	}

	/**
	 * When both are visible, any idx other than 0 maps to slot 1; with one visible child idx is
	 * ignored, and the result is null when slot 0 is empty and slot 1 is absent or masked out.
	 */
	public Widget getChild(int idx) {
		if ((children[1] != null) && ((this.layoutFlags & 0xF00) != 256)) {
			return ((children[0] != null) && ((this.layoutFlags & 0xF00) != 512) ? children[(idx == 0 ? 0
					: 1)]
					: children[1]);
		}
		return children[0];
	}

	/**
	 * Example: margins of 2 on each side, A 10x5 and B 20x8, both visible, not horizontal: width
	 * 4+10+20 = 34 and height 4+max(5,8) = 12; when horizontal, the heights add and the larger
	 * width is taken.
	 */
	public Dimension2 getSize() {
		Dimension2 empty = new Dimension2();

		Dimension2 sizeA = children[0] == null ? empty : children[0].getSize();
		Dimension2 sizeB = children[1] == null ? empty : children[1].getSize();

		Dimension2 size = new Dimension2(margins.left + margins.right,
				margins.top + margins.bottom);
		if ((children[1] == null) || ((this.layoutFlags & 0xF00) == 256)) {
			size = Dimension2.add(size, sizeA);
			return size;
		}
		if ((children[0] == null) || ((this.layoutFlags & 0xF00) == 512)) {
			size = Dimension2.add(size, sizeB);
			return size;
		}

		if (isHorizontal()) {
			size.height += sizeA.height + sizeB.height;
			size.width += Math.max(sizeA.width, sizeB.width);
		} else {
			size.width += sizeA.width + sizeB.width;
			size.height += Math.max(sizeA.height, sizeB.height);
		}

		return size;
	}

	/**
	 * Repeats the margin, padding and visibility steps of layoutChildren, so a change to one must
	 * be mirrored in the other.
	 */
	protected void onBoundsChanged() {
		Rect areaRect = Layouts.toRect(getArea());

		areaRect.setBounds(areaRect.topLeft.x + this.margins.left,
				areaRect.topLeft.y + this.margins.top,
				areaRect.bottomRight.x - this.margins.right,
				areaRect.bottomRight.y - this.margins.bottom);

		areaRect.translate(this.padding, this.padding);

		if ((children[1] == null) || ((this.layoutFlags & 0xF00) == 256)) {
			if (children[0] != null)
				children[0].setSize(areaRect);
			return;
		}

		if ((children[0] == null) || ((this.layoutFlags & 0xF00) == 512)) {
			children[1].setSize(areaRect);
			return;
		}

		applyArea(areaRect);
	}
}
