package global.blurphotoeditor.server_data;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row views of the more-apps lists; AppList_Adapter_splash1 keeps one per row as its tag.
 */
public class Applist_Adapter {

    /**
     * There is one holder per inflated row. A reused row keeps its holder and gets new contents.
     */
    public static class ViewHolder {
        public ImageView imgIcon;
        public TextView txtname;
    }
}
