// Stand-in for leanback-v17 PageRow: a header whose page is a whole fragment (see BrowseFragment).
package android.support.v17.leanback.widget;

public class PageRow extends Row {

    public PageRow(HeaderItem headerItem) {
        super(headerItem);
    }
}
