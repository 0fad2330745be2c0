package global.blurphotoeditor.stickerviewNew;

/**
 * Callback the editor screens use to take the current sticker out of edit mode, so its border
 * and handles are hidden.
 */
public interface OnTouch {

    /**
     * No sticker is passed, so the implementer decides which sticker leaves edit mode.
     */
    void removeBorder();
}
