// Stand-in for the unnamed feed item animator (unnamed.FeedItemAnimator), a RecyclerView item animator
// from no served library: it animates items as the support library's DefaultItemAnimator does.
package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

public class FeedItemAnimator extends DefaultItemAnimator {
}
