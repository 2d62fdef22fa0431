// Stand-in for fview.Label, a text view of an outside UI kit: a plain AppCompatTextView.
package fview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class Label extends AppCompatTextView {
    public Label(Context context) { super(context); }

    public Label(Context context, AttributeSet attrs) { super(context, attrs); }

    public Label(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
