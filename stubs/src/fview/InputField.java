// Stand-in for fview.InputField, a text field of an outside UI kit: a plain AppCompatEditText.
package fview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

public class InputField extends AppCompatEditText {
    public InputField(Context context) { super(context); }

    public InputField(Context context, AttributeSet attrs) { super(context, attrs); }

    public InputField(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
