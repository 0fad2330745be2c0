/*
 * Holds one int id, fixed at construction and read back through FilterId().
 */
package global.blurphotoeditor.model;

public class FilterModel {

    private int filterId;

    public FilterModel(int filterId) {
        this.filterId = filterId;
    }

    /**
     * Drawable id of the thumbnail.
     */
    public int FilterId() {
        return filterId;
    }
}
