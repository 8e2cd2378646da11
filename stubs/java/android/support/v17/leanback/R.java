// Stand-in for leanback-v17's R: its resources live in the app's res, so each id is the app's own.
package android.support.v17.leanback;

public final class R {
    public static final class layout {
        public static final int lb_row_header = com.calletro.genericapp.R.layout.lb_row_header;
        public static final int lb_vertical_grid_fragment = com.calletro.genericapp.R.layout.lb_vertical_grid_fragment;
    }

    public static final class id {
        public static final int row_header = com.calletro.genericapp.R.id.row_header;
        public static final int browse_grid_dock = com.calletro.genericapp.R.id.browse_grid_dock;
        public static final int browse_headers_dock = com.calletro.genericapp.R.id.browse_headers_dock;
        public static final int browse_container_dock = com.calletro.genericapp.R.id.browse_container_dock;
    }
}
