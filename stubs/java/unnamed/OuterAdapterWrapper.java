// Stand-in for the unnamed adapter wrapper (unnamed.OuterAdapterWrapper) from no served library:
// a RecyclerView adapter that passes everything through to the adapter it wraps (callers give it an
// InnerAdapterWrapper).
package unnamed;

import android.support.v7.widget.RecyclerView;

public class OuterAdapterWrapper extends InnerAdapterWrapper {

    public OuterAdapterWrapper(RecyclerView.Adapter<?> adapter) {
        super(adapter);
    }
}
