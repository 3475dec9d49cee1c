// Stand-in for view binding's android.viewbinding.ViewBinding (not served): the type every generated binding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
