/*
 * Shared static layout and color values for the UI. Most of the arrays have zero length, so any
 * indexed read of them throws ArrayIndexOutOfBoundsException, and only the three BEST_*_IMG_SIZE
 * arrays hold data. The color fields are not final and can be reassigned at run time by any
 * caller, while the sizes and array references are final.
 */
package s40.com.nokia.phone.sdk.concept.ui;

public class UIConstants {
    /**
     * Mutable shared flag that starts at 0; every reader sees the last value written.
     */
    public static int activeFlag;
    
    public static final int FONT_SIZE = 14;
    
    public static final int[] ITEM_PADDING = new int[0];
    public static final int[] ROW_PADDING = new int[0];
    
    public static final int[] BORDER_WIDTHS = new int[0];
    public static final int[] CORNER_RADII = new int[0];
    
    public static final int[] MARGIN_VALUES = new int[0];
    public static final int[] SPACING_VALUES = new int[0];
    
    public static final int[] ICON_OFFSETS = new int[0];
    public static final int[] TEXT_OFFSETS = new int[0];
    public static final int[] SCROLL_OFFSETS = new int[0];
    public static final int[] CURSOR_OFFSETS = new int[0];
    public static final int[] FOCUS_OFFSETS = new int[0];
    public static final int[] POPUP_OFFSETS = new int[0];
    public static final int[] MENU_OFFSETS = new int[0];
    public static final int[] TAB_OFFSETS = new int[0];
    public static final int[] LIST_OFFSETS = new int[0];
    public static final int[] GRID_OFFSETS = new int[0];
    public static final int[] SLIDER_OFFSETS = new int[0];
    public static final int[] PROGRESS_OFFSETS = new int[0];
    public static final int[] BUTTON_OFFSETS = new int[0];
    public static final int[] FIELD_OFFSETS = new int[0];
    public static final int[] TOOLBAR_OFFSETS = new int[0];
    public static final int[] DIALOG_OFFSETS = new int[0];
    public static final int[] STATUS_OFFSETS = new int[0];
    public static final int[] BADGE_OFFSETS = new int[0];
    public static final int[] HINT_OFFSETS = new int[0];
    public static final int[] TITLE_OFFSETS = new int[0];
    public static final int[] HEADER_OFFSETS = new int[0];
    public static final int[] FOOTER_OFFSETS = new int[0];
    public static final int[] SEPARATOR_OFFSETS = new int[0];
    public static final int[] ARROW_OFFSETS = new int[0];
    public static final int[] CHECK_OFFSETS = new int[0];
    public static final int[] RADIO_OFFSETS = new int[0];
    
    /**
     * 0x12 is 18; the three heights share that value.
     */
    public static final int SOFTKEY_HEIGHT = 0x12;
    public static final int TITLE_HEIGHT = 0x12;
    public static final int LIST_ITEM_HEIGHT = 0x12;
    
    /**
     * Colors are written as 0xAARRGGBB with an alpha byte of 0xff, the same form as OPAQUE_BLACK.
     * Several share a value, such as BORDER_COLOR and NORMAL_TEXT_COLOR at 0xff999999, yet
     * reassigning one leaves the other unchanged.
     */
    public static int BORDER_COLOR = 0xff999999;
    public static int DISABLED_COLOR = 0xffcccccc;
    public static int SHADOW_COLOR = 0xffdd00dd;
    public static int FOCUS_COLOR = 0xff000003;
    public static int LIGHT_TEXT_COLOR = 0xffffffff;
    public static int LINK_COLOR = 0xff0000ff;
    public static int SELECTED_TEXT_COLOR = 0xffffffff;
    public static int DIVIDER_COLOR = 0xff99aadd;
    public static int ERROR_COLOR = 0xffbbccee;
    public static int MUTED_COLOR = 0xffccddee;
    public static int OVERLAY_COLOR = 0xffaaaa00;
    public static int OPAQUE_OVERLAY_COLOR = 0xff777777;
    public static int NORMAL_TEXT_COLOR = 0xff999999;
    public static int HIGHLIGHT_TEXT_COLOR = 0xffffffff;
    public static int ACCENT_COLOR = 0xff99aadd;
    public static int ALT_BACKGROUND_COLOR = 0xffbbccee;
    public static int ICON_COLOR = 0xffffffff;
    
    public static final int[] TOOLTIP_OFFSETS = new int[0];
    public static final int[] LABEL_OFFSETS = new int[0];
    public static final int[] PANEL_OFFSETS = new int[0];
    public static final int[] WINDOW_OFFSETS = new int[0];
    public static final int[] CAPTION_OFFSETS = new int[0];
    public static final int[] POINTER_OFFSETS = new int[0];
    public static final int[] STRIP_OFFSETS = new int[0];
    public static final int[] THUMB_OFFSETS = new int[0];
    public static final int[] HANDLE_OFFSETS = new int[0];
    
    public static final int PADDING = 5;
    public static final int OPAQUE_BLACK = 0xff000000;
    
    /**
     * final fixes only the array reference, so any code can overwrite these two-entry arrays, and
     * every reader then sees the change.
     */
    public static final int[] BEST_CHOICE_IMG_SIZE = { 13, 13 };
    public static final int[] BEST_LIST_IMG_SIZE = { 44, 36 };
    public static final int[] BEST_ALERT_IMG_SIZE = { 44, 36 };
    
    /**
     * Returns its argument unchanged.
     */
    public static int identity(int i) { return i; } 
}
