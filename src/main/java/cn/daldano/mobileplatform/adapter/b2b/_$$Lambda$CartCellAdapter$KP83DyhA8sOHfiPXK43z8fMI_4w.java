/*
 * Forwards each editor action from a text field to a method on CartCellAdapter. Along with the
 * event's own view, action id and key event, it passes the adapter, two edit fields, an index, a
 * target text view, a double and a cart cell, all captured when the listener was built.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.daldano.mobileplatform.model.b2b.CartCell;

public final class _$$Lambda$CartCellAdapter$KP83DyhA8sOHfiPXK43z8fMI_4w implements TextView.OnEditorActionListener {
    public final CartCellAdapter adapter;
    public final CartCell cell;
    public final EditText editText;
    public final EditText secondEditText;
    public final TextView targetView;
    public final double value;
    public final int index;

    public _$$Lambda$CartCellAdapter$KP83DyhA8sOHfiPXK43z8fMI_4w(CartCellAdapter cartCellAdapter, EditText editText, int i, EditText editText2, TextView textView, double d, CartCell cartCell) {
        this.adapter = cartCellAdapter;
        this.editText = editText;
        this.index = i;
        this.secondEditText = editText2;
        this.targetView = textView;
        this.value = d;
        this.cell = cartCell;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The adapter method's boolean becomes this listener's result, which tells the framework
        // whether the editor action was handled.
        return this.adapter._lambda$onBindChildViewHolder$0$CartCellAdapter(this.editText, this.index, this.secondEditText, this.targetView, this.value, this.cell, textView, i, keyEvent);
    }
}
