package global.blurphotoeditor.Activity;

/**
 * One entry of Glob.listshape: the drawable ids of a shape's thumbnail and frame and, for the PIP
 * frames, of the mask that fills the frame. A shape entry has no mask, so maskid() gives 0.
 */
public class List {

    private int thumbID;
    private int frameID;
    private int maskID;

    public List(int thumbID, int frameID) {
        this.thumbID = thumbID;
        this.frameID = frameID;
    }

    public List(int thumbID, int frameID, int maskID) {
        // Chains to the two-argument constructor, so the shared ids are set in one place.
        this(thumbID, frameID);
        this.maskID = maskID;
    }

    public int getThumbID() {
        return thumbID;
    }

    public int getFrameID() {
        return frameID;
    }

    public int maskid() {
        return maskID;
    }
}
