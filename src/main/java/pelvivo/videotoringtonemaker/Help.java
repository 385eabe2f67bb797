package pelvivo.videotoringtonemaker;

/**
 * Screen size in pixels, stored by videoEditorActivity before its pages are made.
 */
public class Help {
    /**
     * Both stay 0 until set, so anything reading them earlier gets no size.
     */
    public static int width;
    public static int height;
}
